/*
 * Signs the user in, or sends a lost-password request, using the same email box. Both buttons
 * share one click listener: it checks the fields, enqueues the call and shows a progress dialog,
 * and each call's callback dismisses that dialog. A successful login stores the token, display
 * name and user ID through PreferenceUtils, sets the state to "main" and replaces this screen with
 * MainActivity. The stored token is what the profile and settings tabs later send as "token".
 */
package com.torvavex.com.ninjagramapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.model.ForgetPasswordModel;
import com.torvavex.com.ninjagramapp.model.UserLogin;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Login screen. The activity itself is the Retrofit callback for the login call; the
 * lost-password call has its own callback.
 */
public class LoginActivity extends AppCompatActivity implements retrofit2.Callback<String> {
    /**
     * Filled by ButterKnife.bind in onCreate; null before that call.
     */
    @BindView(R.id.loginemail)
    EditText loginemail;

    @BindView(R.id.loginpass)
    EditText loginpass;
    @BindView(R.id.email_sign_in_button)
    Button emailSignButtton;
    @BindView(R.id.signup)
    TextView signup;
    @BindView(R.id.forgotpass)
    TextView forgotpass;
    ApiInterface apiInterface;
    ProgressDialog progress;
    /**
     * Holds only the outcome of the most recent sign-in check and is read right after being set.
     */
    boolean validate;
    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // This file holds "regId", which is sent as the device id with the login.
        pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        // Must follow setContentView, because the bound views are looked up in that layout;
        // intialize must follow this call, because it attaches listeners to those views.
        ButterKnife.bind(this);
        intialize();
    }

    /**
     * Login body: email, pass and android_device_id, built as Signupactivity builds it.
     */
    private String prepPareJsonobjectUser() {

        // The fields are read at the moment of the tap.
        UserLogin userLogin = new UserLogin();
        userLogin.setEmail(loginemail.getText().toString());
        userLogin.setPass(loginpass.getText().toString());
        // regId is null if nothing was stored; Gson then leaves android_device_id out of the body.
        userLogin.setAndroid_device_id(pref.getString("regId", null));
        Gson gson = new Gson();
        String json = gson.toJson(userLogin);
        return json;
    }

    /**
     * Lost-password body: user_login is the typed email.
     */
    private String prepPareJsonobjectForget() {
        // Only the email box is used, so the password field may be empty for this request.
        ForgetPasswordModel forgetPasswordModel = new ForgetPasswordModel();
        forgetPasswordModel.setUser_login(loginemail.getText().toString());
        Gson gson = new Gson();
        String json = gson.toJson(forgetPasswordModel);
        return json;
    }

    /**
     * The Retrofit client and progress dialog are created here once and reused for every call.
     */
    private void intialize()
    {
        emailSignButtton.setOnClickListener(onClickListener);
        forgotpass.setOnClickListener(onClickListener);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, Signupactivity.class);
                startActivity(i);
            }
        });
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // The scalars converter is registered before Gson, so String bodies pass as raw text.
        apiInterface = retrofit.create(ApiInterface.class);

        // One dialog serves both calls. Each callback's first step dismisses it.
        progress=new ProgressDialog(this);
        progress.setMessage("Please wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Dispatches on view id; only the sign-in button and the forgot link use this listener, while
     * signup has its own.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.email_sign_in_button:
                    // Fields are checked in order (email, password), and only the first empty one
                    // gets an error.
                    if (TextUtils.isEmpty(loginemail.getText().toString())) {
                        loginemail.setError("email required");
                        validate = false;
                    } else if (TextUtils.isEmpty(loginpass.getText().toString())) {
                        // Clears an email error left from an earlier tap, now that the email is
                        // filled.
                        loginemail.setError(null);
                        loginpass.setError("password required");
                        validate = false;
                    } else {
                        // With both fields filled, any remaining errors are cleared in logIn
                        // before the call is enqueued.
                        validate = true;
                    }
                    if (validate) {
                        logIn();
                        // Shown after enqueue. Retrofit delivers callbacks on the Android main
                        // thread, so the reply cannot dismiss the dialog before this handler
                        // returns.
                        progress.show();
                    }
                    break;
                case R.id.forgotpass:
                    // Only the email is required for a lost-password request.
                    if (TextUtils.isEmpty(loginemail.getText().toString())) {
                        loginemail.setError("email required");
                    } else {
                        lostPassword();
                        progress.show();
                    }
                    break;
            }
        }
    };

    private void logIn() {

        try {
            // The activity is passed as the callback, so the reply arrives in onResponse or
            // onFailure below.
            Call<String> userlogincall = apiInterface.getValidUser(prepPareJsonobjectUser());
            loginemail.setError(null);
            loginpass.setError(null);
            userlogincall.enqueue(this);
        }
        catch (Exception Ex)
        {
            Ex.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // Dismissed first, so the dialog closes on every outcome, including a reply that fails to
        // parse.
        progress.dismiss();
        try {
            // A non-2xx reply has a null body and ends in the catch below.
            JSONObject obj = new JSONObject(String.valueOf(response.body()));

            // On success, the token, display name and user ID from user_data.data are stored and
            // the home screen replaces this one.
            if (obj.getBoolean("success")) {

                // Stored as the user id preference; this is the value the profile and settings
                // screens send under "token".
                String token = obj.getString("token");
                PreferenceUtils.setUserId(LoginActivity.this, token);
                PreferenceUtils.setNickname(LoginActivity.this, obj.getJSONObject("user_data").getJSONObject("data").getString("display_name"));
                // If user_data.data lacks a key, the JSONException lands in the catch after the
                // earlier preferences are already written. This screen then stays open with the
                // invalid-credentials toast.
                PreferenceUtils.setNotificationUserid(LoginActivity.this, obj.getJSONObject("user_data").getJSONObject("data").getString("ID"));

                // Recorded before MainActivity starts, so the app treats the user as logged in.
                PreferenceUtils.setState(LoginActivity.this, "main");

                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(i);
                // finish removes the login screen, so Back from MainActivity does not return here.
                finish();
            } else {
                // The server's message is shown when the reply has one; otherwise the default text
                // is used.
                Toast.makeText(LoginActivity.this, obj.optString("message", "Invalid email or password"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Toast.makeText(LoginActivity.this, "Invalid email or password", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // Covers only the login call; the lost-password call has its own failure handler.
        progress.dismiss();
        Toast.makeText(LoginActivity.this, "error", Toast.LENGTH_SHORT).show();
    }

    private void lostPassword() {
        // The lost-password request body carries user_login, set to the email typed in the login
        // box.
        Call<String> lostpasswordcall = apiInterface.lostPassword(prepPareJsonobjectForget());
        loginemail.setError(null);
        lostpasswordcall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progress.dismiss();
                try {
                    // A null body turns into the string "null", which JSONObject rejects. Such a
                    // reply is only logged, and no toast is shown.
                    JSONObject obj = new JSONObject(String.valueOf(response.body()));
                    // getString throws when the reply has no message, so that reply also ends in
                    // the catch with no toast.
                    Toast.makeText(LoginActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The dialog is dismissed here too, because this call does not go through the
                // activity's own onFailure.
                progress.dismiss();
                Toast.makeText(LoginActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
