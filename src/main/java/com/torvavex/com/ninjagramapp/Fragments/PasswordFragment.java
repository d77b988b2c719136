/*
 * Sends a new password with the stored login token when Save is tapped; an empty box only gets an
 * inline error and sends nothing. The reply goes to ToastReply, and its onSuccess override clears
 * the box once the server reports success.
 */
package com.torvavex.com.ninjagramapp.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * "Password" tab of MyProfileActivity: the new password is sent with change_my_password; an empty
 * one is refused here.
 */
public class PasswordFragment extends Fragment {
    EditText edtnewpass;
    ApiInterface apiInterface;

    public PasswordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        edtnewpass = view.findViewById(R.id.edtnewpass);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        view.findViewById(R.id.btnsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty refuses only a zero-length string, so a password of spaces is
                // sent.
                if (TextUtils.isEmpty(edtnewpass.getText().toString())) {
                    edtnewpass.setError("password required");
                } else {
                    changePassword();
                }
            }
        });
        return view;
    }

    /**
     * change_my_password body: token and new_pass.
     */
    private void changePassword() {
        // The token is the value LoginActivity stored as the user id after login.
        JSONObject body = new JSONObject();
        try {
            body.put("token", PreferenceUtils.getUserId(getContext()));
            body.put("new_pass", edtnewpass.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The earlier "password required" error is cleared before the call, so it does not stay
        // shown during the request.
        edtnewpass.setError(null);
        apiInterface.changePassword(body.toString()).enqueue(new ToastReply(this) {
            @Override
            void onSuccess(JSONObject jsonObject) {
                // Runs only when success is true. After a refusal the typed password stays in the
                // box for another try.
                edtnewpass.setText("");
            }
        });
    }
}
