/*
 * Shows the user's notifications in a list backed by NotiFicationAdapter. onCreateView sets up the
 * adapter over a shared list and builds the Retrofit client. onResume then requests the
 * notifications on every resume and replaces the list's contents with the reply. Because
 * onCreateView runs before onResume, apiInterface is ready when the request is made.
 */
package com.torvavex.com.ninjagramapp.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.NotiFicationAdapter;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.NotificationModel;
import com.torvavex.com.ninjagramapp.model.Token;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The user's notifications, newest first, reloaded on every resume; loading them marks them read.
 * Shown by NotificationActivity and as the "Notifications" tab of MyProfileActivity.
 */
public class NotificationFragment extends Fragment {
    RecyclerView mRecyclerView;
    NotiFicationAdapter notiFicationAdapter;
    /**
     * Owned here and shared with the adapter; it is refilled in place, so the adapter keeps the
     * same list object.
     */
    ArrayList<NotificationModel> notificationModels = new ArrayList<>();
    ApiInterface apiInterface;

    public NotificationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message__fraagment, container, false);
        mRecyclerView = view.findViewById(R.id.recylerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        notiFicationAdapter = new NotiFicationAdapter(getActivity(), notificationModels);
        mRecyclerView.setAdapter(notiFicationAdapter);
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(getActivity()));
        // Only the user id from preferences is sent, as the token.
        Call<String> notificationCall = apiInterface.loadNotifications(new Gson().toJson(token));
        notificationCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // No success flag is checked. A reply without a notifications array, or a null
                    // body turned into the text null, throws JSONException before the list is
                    // cleared, so the old rows stay.
                    JSONArray jsonArray = new JSONObject(String.valueOf(response.body())).getJSONArray("notifications");
                    notificationModels.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Gson maps each notification object onto NotificationModel by field name.
                        notificationModels.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), NotificationModel.class));
                    }
                    // Because the list is cleared, refilled and then refreshed once, returning to
                    // the screen shows the latest set once, not appended to the previous one.
                    notiFicationAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
