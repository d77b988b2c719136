/*
 * Registers a new account, then signs it in. The button listener checks that name, email and
 * password are non-empty, and signIn posts them as JSON with the device time zone; the activity
 * itself is the Retrofit callback for that call. On success it stores the returned token and
 * nickname and opens MainActivity. It then sends a login request with the same email and password
 * plus the stored device registration ID. That reply overwrites the token and nickname and sets
 * the notification user ID before the activity finishes. On a rejected signup, per-field error
 * messages from the reply are shown on the matching inputs.
 */
package com.torvavex.com.ninjagramapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.model.UserLogin;
import com.torvavex.com.ninjagramapp.model.Users;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Implements Callback<String> so the signup request can enqueue this activity directly; the
 * follow-up login request uses its own anonymous callback.
 */
public class Signupactivity extends AppCompatActivity implements retrofit2.Callback<String> {
    @BindView(R.id.username)
    AutoCompleteTextView signupuser;

    @BindView(R.id.signupemail)
    EditText signupemail;

    @BindView(R.id.signuppass)
    EditText signuppass;
    @BindView(R.id.email_sign_in_button)
    Button emailSignButtton;
    @BindView(R.id.signup)
    TextView signup;
    ApiInterface apiInterface;
    ProgressDialog progress;
    /**
     * Result of the latest validation pass; it is recomputed on every click before signIn is
     * chosen.
     */
    boolean validate;
    /**
     * Preferences file "ah_firebase"; its "regId" value is sent as the Android device ID at login.
     */
    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signupactivity);
        getSupportActionBar().hide();
         pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        // Binds the @BindView fields. It must follow setContentView and precede intialize, which
        // attaches listeners to those fields.
        ButterKnife.bind(this);
        intialize();
    }
    /**
     * Builds the signup body: name, email and password exactly as typed, a fixed "yes" coupon
     * opt-in, and the device's default time-zone ID such as "Europe/Berlin".
     */
    private String prepPareJsonobject() {


        Users usersobj = new Users();
        usersobj.setName(signupuser.getText().toString());
        usersobj.setEmail(signupemail.getText().toString());
        usersobj.setPass(signuppass.getText().toString());
        usersobj.setRec_coupons("yes");

        TimeZone tz = TimeZone.getDefault();
        String Timezoneid = tz.getID();
        usersobj.setTimezone(Timezoneid);

        Gson gson = new Gson();
        String json = gson.toJson(usersobj);
        return json;
    }
    private void intialize()
    {
        emailSignButtton.setOnClickListener(onClickListener);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens LoginActivity without finishing this one, so going back returns
                // to the form.
                Intent i = new Intent(Signupactivity.this, LoginActivity.class);
                startActivity(i);
            }
        });
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        apiInterface = retrofit.create(ApiInterface.class);

        // Created once and reused: it is shown when a signup is sent and dismissed in either
        // callback of the signup call.
        progress=new ProgressDialog(this);
        progress.setMessage("Please wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.email_sign_in_button:
                    validate = true;
                    // Checks the fields in order and stops at the first empty one, so at most one
                    // new error appears per click. Whitespace-only input counts as filled, because
                    // TextUtils.isEmpty checks length only. With the name filled and the email
                    // empty, the username error is cleared and the email error is set.
                    if (TextUtils.isEmpty(signupuser.getText().toString())) {
                        signupuser.setError("username required");
                        validate = false;
                    } else if (TextUtils.isEmpty(signupemail.getText().toString())) {
                        signupuser.setError(null);
                        signupemail.setError("email required");
                        validate = false;
                    }
                    else if (TextUtils.isEmpty(signuppass.getText().toString())) {
                        signuppass.setError("password required");
                        validate = false;
                    }
                    else {
                        validate = true;
                    }
                    if (validate) {
                        // enqueue returns at once and the reply is delivered on the main thread
                        // later, so showing the dialog after the call still comes before it is
                        // dismissed.
                        signIn();
                        progress.show();
                    }
                    break;
            }
        }
    };
    private void signIn() {

        try {
            Call<String> userCall=apiInterface.getUser(prepPareJsonobject());
            // Earlier field errors are cleared once the request has been built, before it is sent.
            signupuser.setError(null);
            signupemail.setError(null);
            signuppass.setError(null);
            userCall.enqueue(this);
        }
        catch (Exception Ex)
        {
            Ex.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {

        try{
            // A null body becomes the text "null", which fails to parse and leads to the "Email
            // already exist" toast in the catch below. The same toast follows whenever a key read
            // here, such as "success", "token", "user_nicename" or "errors", is missing.
            JSONObject obj = new JSONObject(String.valueOf(response.body()));
            progress.dismiss();
            if (obj.getBoolean("success")) {
                Toast.makeText(Signupactivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                // The signup token and nickname are stored first; a successful login reply below
                // replaces them with its own values.
                PreferenceUtils.setUserId(Signupactivity.this, obj.getString("token"));
                PreferenceUtils.setNickname(Signupactivity.this, obj.getString("user_nicename"));
                Intent i = new Intent(Signupactivity.this, MainActivity.class);
                startActivity(i);
                // State is set to "main " with a trailing space here and to "main" after login,
                // and the two values differ as strings.
                PreferenceUtils.setState(Signupactivity.this, "main ");

                // log the new account in to get its session data
                Call<String> userlogincall=apiInterface.getValidUser(prepPareJsonobjectUser());
                // The login reply is parsed the same way. A false success, a parse error or a
                // network failure leaves the signup values in place and keeps this activity open.
                userlogincall.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        try {
                            JSONObject obj = new JSONObject(String.valueOf(response.body()));

                            if (obj.getBoolean("success")) {

                                String token = obj.getString("token");
                                PreferenceUtils.setUserId(Signupactivity.this, token);
                                // display_name and ID are read from the nested user_data.data
                                // object. If either is missing, the JSONException is printed and
                                // finish is skipped.
                                PreferenceUtils.setNickname(Signupactivity.this, obj.getJSONObject("user_data").getJSONObject("data").getString("display_name"));
                                PreferenceUtils.setNotificationUserid(Signupactivity.this, obj.getJSONObject("user_data").getJSONObject("data").getString("ID"));

                                PreferenceUtils.setState(Signupactivity.this, "main");


                                finish();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
            }
            else {
                JSONObject jsonerrorobject = obj.getJSONObject("errors");
                try {
                    // Each field error has its own try, so a key absent from "errors", where
                    // getString throws, only skips that field. Only non-empty messages are shown.
                    if(jsonerrorobject.getString("err_name")!=null && !jsonerrorobject.getString("err_name").isEmpty())
                        signupuser.setError(jsonerrorobject.getString("err_name"));
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                try {
                    if(jsonerrorobject.getString("err_email")!=null && !jsonerrorobject.getString("err_email").isEmpty())
                        signupemail.setError(jsonerrorobject.getString("err_email"));
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                try {
                    if(jsonerrorobject.getString("err_pass")!=null && !jsonerrorobject.getString("err_pass").isEmpty())
                        signuppass.setError(jsonerrorobject.getString("err_pass"));
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        catch (JSONException e) {
            progress.dismiss();
            Toast.makeText(Signupactivity.this, "Email already exist", Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }
    }
    /**
     * The login body reuses the typed email and password; regId is null when that preference was
     * never set.
     */
    private String prepPareJsonobjectUser() {

        UserLogin userLogin = new UserLogin();
        userLogin.setEmail(signupemail.getText().toString());
        userLogin.setPass(signuppass.getText().toString());
        userLogin.setAndroid_device_id(pref.getString("regId", null));
        Gson gson = new Gson();
        String json = gson.toJson(userLogin);
        return json;
    }
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // Network-level failure of the signup call: the dialog is closed and a generic toast is
        // shown, while the field errors were already cleared in signIn.
        progress.dismiss();
        Toast.makeText(Signupactivity.this,"error", Toast.LENGTH_SHORT).show();
    }


}
