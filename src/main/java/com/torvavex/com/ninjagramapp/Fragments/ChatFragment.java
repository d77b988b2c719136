/*
 * Builds a form for the user's chat availability: a schedule switch, one check box per day, and
 * from, to and time zone fields. onCreateView adds the day boxes, builds the Retrofit client,
 * wires the save button and calls loadSettings, which fills the form from the profile reply.
 * Saving turns the current form into JSON in prepPareJsonobject, posts it and hands the reply to
 * ToastReply. The day names link the two paths: loading ticks boxes by name, and saving sends the
 * names of the ticked boxes.
 */
package com.torvavex.com.ninjagramapp.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.ChatSettingModel;
import com.torvavex.com.ninjagramapp.model.Token;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * "Chat" tab of MyProfileActivity: when visitors may chat (days, from, to, time zone), shown from
 * my_profile's chat_settings and saved with settings_chat.
 */
public class ChatFragment extends Fragment {
    /**
     * This order sets both the on-screen order of the boxes and the order of names in the saved
     * chat_days list. The same names are the values matched when loading.
     */
    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    Switch chatschedule;
    /**
     * Filled in onCreateView; prepPareJsonobject and loadSettings read it afterwards.
     */
    CheckBox[] days = new CheckBox[DAYS.length];
    EditText edtfrom, edtto, edttimezone;
    ApiInterface apiInterface;

    public ChatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_setting, container, false);
        chatschedule = view.findViewById(R.id.chatschedule);
        LinearLayout daylayout = view.findViewById(R.id.daylayout);
        // One check box per day, below the switch.
        for (int i = 0; i < DAYS.length; i++) {
            days[i] = new CheckBox(getContext());
            days[i].setText(DAYS[i]);
            // Index i + 1 leaves child 0 in place: Monday goes to 1, Tuesday to 2, and so on up to
            // Sunday at 7, which keeps the DAYS order.
            daylayout.addView(days[i], i + 1);
        }
        edtfrom = view.findViewById(R.id.edtfrom);
        edtto = view.findViewById(R.id.edtto);
        edttimezone = view.findViewById(R.id.edttimezone);
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        view.findViewById(R.id.btnsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiInterface.setChatSetting(prepPareJsonobject()).enqueue(new ToastReply(ChatFragment.this));
            }
        });
        loadSettings();
        return view;
    }

    private String prepPareJsonobject() {
        ChatSettingModel chatSettingModel = new ChatSettingModel();
        chatSettingModel.setToken(PreferenceUtils.getUserId(getContext()));
        // The switch is sent as the string yes or no, the same values loadSettings compares
        // against.
        chatSettingModel.setChat_schedule(chatschedule.isChecked() ? "yes" : "no");
        chatSettingModel.setChat_time_from(edtfrom.getText().toString());
        chatSettingModel.setChat_time_to(edtto.getText().toString());
        chatSettingModel.setChat_time_zone(edttimezone.getText().toString());
        ArrayList<String> chatDays = new ArrayList<>();
        // Walks the boxes in DAYS order, so ticking Friday and then Monday still sends [Monday,
        // Friday]. With no box ticked, an empty list is sent.
        for (CheckBox day : days) {
            if (day.isChecked()) {
                chatDays.add(day.getText().toString());
            }
        }
        chatSettingModel.setChat_days(chatDays);
        return new Gson().toJson(chatSettingModel);
    }

    private void loadSettings() {
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(getContext()));
        // The settings come from the profile request, under my_profile, data, chat_settings.
        apiInterface.getMyProfile(new Gson().toJson(token)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // isAdded skips the update when the reply arrives after the fragment has left
                    // its activity.
                    if (isAdded() && jsonObject.getBoolean("success")) {
                        JSONObject chat = jsonObject.getJSONObject("my_profile").getJSONObject("data").getJSONObject("chat_settings");
                        chatschedule.setChecked(chat.getString("chat_schedule").equals("yes"));
                        edtfrom.setText(chat.getString("chat_time_from"));
                        edtto.setText(chat.getString("chat_time_to"));
                        edttimezone.setText(chat.getString("chat_time_zone"));
                        JSONArray chatDays = chat.getJSONArray("chat_days");
                        for (CheckBox day : days) {
                            // A box is ticked when its quoted name appears in the array's JSON
                            // text. For ["Monday","Friday"] only those two boxes are ticked, and
                            // every other box is cleared.
                            day.setChecked(chatDays.toString().contains("\"" + day.getText() + "\""));
                        }
                    }
                } catch (Exception e) {
                    // A null body, a missing key or a wrong type lands here. Filling stops at that
                    // point, and fields not yet set keep their old values.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
