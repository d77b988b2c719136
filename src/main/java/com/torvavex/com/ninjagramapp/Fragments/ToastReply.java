package com.torvavex.com.ninjagramapp.Fragments;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply handler of the profile and settings tabs: toasts the reply's "message" ("error" when it has
 * none). onSuccess runs first when "success" is true. A reply to a fragment no longer shown is
 * dropped.
 */
class ToastReply implements Callback<String> {
    private final Fragment fragment;

    ToastReply(Fragment fragment) {
        this.fragment = fragment;
    }

    void onSuccess(JSONObject jsonObject) throws JSONException {
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        try {
            JSONObject jsonObject = new JSONObject(response.body().toString());
            if (!fragment.isAdded()) {
                return;
            }
            if (jsonObject.getBoolean("success")) {
                onSuccess(jsonObject);
            }
            Toast.makeText(fragment.getContext(), jsonObject.optString("message", "error"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        if (fragment.isAdded()) {
            Toast.makeText(fragment.getContext(), "error", Toast.LENGTH_SHORT).show();
        }
    }
}
