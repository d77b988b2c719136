/*
 * Loads the user's general page settings into three switches and a first-chat-message box, and
 * posts them back when Save is tapped. OPTIONS and switches are parallel arrays, so the load loop
 * and the save loop both walk them index by index. The views and the API client are created in
 * onCreateView before loadSettings runs, because the load reply writes into those views. Replies
 * to Save are handled by ToastReply.
 */
package com.torvavex.com.ninjagramapp.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.Token;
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
 * General page settings, hosted by MainPageSetting: the user's defaults for pages, shown from
 * my_profile's settings_general and saved with settings_general. The switches send "1"/"0" under
 * the same option keys as a page's own settings (PageSeeetingActivity).
 */
public class PagesSettingFragments extends Fragment {
    /**
     * Order must match the switches array: index 0 is disablechat, 1 is disablepagenotifications
     * and 2 is disableshare.
     */
    static final String[] OPTIONS = {"option_disable_chat", "option_disable_page_notifications", "option_disable_share_option"};
    Switch[] switches;
    EditText textmessage;
    ApiInterface apiInterface;

    public PagesSettingFragments() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pages_setting, container, false);
        // Kept in the same order as OPTIONS. A switch added here without a key at the same index,
        // or the reverse, makes one loop run past the shorter array.
        switches = new Switch[]{view.findViewById(R.id.disablechat),
                view.findViewById(R.id.disablepagenotifications), view.findViewById(R.id.disableshare)};
        textmessage = view.findViewById(R.id.textmessage);
        // The scalars converter comes first, so String request and reply bodies pass as raw text
        // instead of being JSON-encoded by Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/app/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body is built at tap time, so it reflects the switches as they are now.
                apiInterface.saveMainPagesetting(prepPareJsonobject()).enqueue(new ToastReply(PagesSettingFragments.this));
            }
        });
        loadSettings();
        return view;
    }

    /**
     * Produces token, the three options as "1" or "0", and option_first_chat_message. For example,
     * with only chat disabled it gives option_disable_chat "1" and the other two "0". A
     * JSONException is only logged, and whatever was put so far is still returned.
     */
    private String prepPareJsonobject() {
        JSONObject body = new JSONObject();
        try {
            body.put("token", PreferenceUtils.getUserId(getContext()));
            for (int i = 0; i < OPTIONS.length; i++) {
                body.put(OPTIONS[i], switches[i].isChecked() ? "1" : "0");
            }
            body.put("option_first_chat_message", textmessage.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    private void loadSettings() {
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(getContext()));
        apiInterface.getMyProfile(new Gson().toJson(token)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // The reply can arrive after the fragment has left its activity; isAdded skips
                    // writing into views in that case.
                    if (isAdded() && jsonObject.getBoolean("success")) {
                        JSONObject general = jsonObject.getJSONObject("my_profile").getJSONObject("data").getJSONObject("settings_general");
                        for (int i = 0; i < OPTIONS.length; i++) {
                            // Only the exact string "1" turns a switch on. A missing key throws,
                            // which stops the loop and leaves later switches and the message
                            // unchanged.
                            switches[i].setChecked(general.getString(OPTIONS[i]).equals("1"));
                        }
                        textmessage.setText(general.getString("option_first_chat_message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On a network failure the controls keep their layout defaults.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
