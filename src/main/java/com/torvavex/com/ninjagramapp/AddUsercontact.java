/*
 * Screen that collects a name, email and phone number, validates them, and posts them as a new
 * contact to the backend. onCreate binds the views, prepares a spinner dialog and builds the
 * Retrofit client in initialize before wiring the buttons. The save button runs a chain of checks,
 * serializes a ContactModel with Gson and sends it through apiInterface. It closes the screen only
 * when the JSON reply reports success. Both the back arrow and a successful save store the state
 * "contact" through PreferenceUtils before finishing with the same slide-down animation.
 */
package com.torvavex.com.ninjagramapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.model.ContactModel;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AddUsercontact extends AppCompatActivity {
    SQLiteDatabase db;
    ApiInterface apiInterface;
    ProgressDialog progressDialog;
    /**
     * Recomputed on every save click; it ends true only when no check in the chain failed.
     */
    boolean validate;

    @BindView(R.id.btnsave)
    Button btnsave;
    @BindView(R.id.edtname)
    EditText editName;
    @BindView(R.id.edtemail)
    EditText editEmail;
    @BindView(R.id.edtphone)
    EditText editPhone;
    @BindView(R.id.imagback)
    ImageView imgback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_usercontact);
        // Must follow setContentView, because binding looks the annotated views up in the inflated
        // layout.
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Builds apiInterface, which the save handler needs; the handler can only fire after
        // onCreate returns.
        initialize();
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.setState(AddUsercontact.this,"contact");
                AddUsercontact.this.finish();
                AddUsercontact.this.overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        });
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and the first failure wins, so a click shows at
                // most one new error: empty name, empty email, empty phone, bad email format, then
                // bad phone format.
                validate  = true;

                if(TextUtils.isEmpty(editName.getText().toString())) {

                    editName.setError("Name Required");
                    validate  = false;

                }
                else if(TextUtils.isEmpty(editEmail.getText().toString()))
                {
                    // The name is filled on this branch, so an error left on it by an earlier
                    // click is cleared.
                    editName.setError(null);
                    editEmail.setError("email required");
                    validate  = false;
                }else if(TextUtils.isEmpty(editPhone.getText().toString()))
                {

                    editPhone.setError("phone number required");
                    validate  = false;
                }
                else if (!emailValidator(editEmail.getText().toString())) {
                    validate  = false;
                    editEmail.setError("invalid email");
                }
                else if (!isValidMobile(editPhone.getText().toString())) {
                    if(validate )
                    {
                        editPhone.setError("please enter  valid number");
                        validate  = false;
                    }

                }
                else
                {
                    validate  = true;
                }

                if(validate)
                {
                    ContactModel contactModel  = new ContactModel();
                    contactModel.setEmail(editEmail.getText().toString());
                    contactModel.setName(editName.getText().toString());
                    // The stored user id is sent as the request's token field.
                    contactModel.setToken(PreferenceUtils.getUserId(AddUsercontact.this));
                    contactModel.setPhone(editPhone.getText().toString());
                    prepPareJsonobject(contactModel);
                    progressDialog.show();
                    Call<String> addContactCall = apiInterface.addUSerContact(prepPareJsonobject(contactModel));
                    addContactCall.enqueue(new retrofit2.Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {

                            try {
                                // String.valueOf turns a null body into the text "null", which
                                // JSONObject rejects with a JSONException, so that case ends in
                                // the catch below.
                                JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                                progressDialog.dismiss();
                                // getBoolean throws JSONException when "success" is missing; the
                                // catch then dismisses the dialog without a message.
                                if(jsonObject.getBoolean("success"))
                                {
                                    Toast.makeText(AddUsercontact.this, "Contact Added", Toast.LENGTH_SHORT).show();
                                    PreferenceUtils.setState(AddUsercontact.this,"contact");
                                    AddUsercontact.this.finish();
                                    AddUsercontact.this.overridePendingTransition(R.anim.stay, R.anim.slide_down);

                                }
                                else {
                                    // Shows the whole reply object, so any server error text
                                    // reaches the user.
                                    Toast.makeText(AddUsercontact.this, "error"+jsonObject.toString(), Toast.LENGTH_SHORT).show();
                                }


                            } catch (JSONException e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // Transport failures, such as no connection, arrive here instead of
                            // onResponse.
                            progressDialog.dismiss();
                            Toast.makeText(AddUsercontact.this, "Network error", Toast.LENGTH_SHORT).show();
                        }
                    });


                }



            }
        });
    }

    private void initialize() {

        // Lenient Gson tolerates loosely formed JSON. The scalars converter is registered first,
        // so String request and response bodies are passed as raw text rather than handled by
        // Gson.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/app/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
    }

    private void initializeDatabase() {
        db = openOrCreateDatabase("ninja", Context.MODE_WORLD_READABLE, null);
        try {
            db.execSQL("create  table contact (name varchar,email varchar,phone varchar)");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * Rejects a string made only of letters; otherwise it checks only the length, 6 to 13
     * characters inclusive. For example, "9876543210" (10) passes, "12345" (5) fails and "abcdef"
     * fails as all letters.
     */
    private boolean isValidMobile(String phone) {

        boolean check = false;
        if (!Pattern.matches("[a-zA-Z]+", phone)) {
            if (phone.length() < 6 || phone.length() > 13) {
                check = false;
            } else {
                check = true;

            }
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Gson writes the model's non-null fields into one JSON object string, which becomes the
     * request body.
     */
    private String prepPareJsonobject(ContactModel contactModel) {
        Gson gson = new Gson();
        String json = gson.toJson(contactModel);

        return json;

    }
    public boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
