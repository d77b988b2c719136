/*
 * Loads the user's recent conversations from the server as soon as the view is created and lists
 * them in a RecyclerView. onCreateView sets the static MainActivity.global_var to "M" and binds
 * the view, then setupRecyclerView attaches an adapter over the still-empty chatUserModels list
 * and enqueues the request. The response handler refills that same list from the recent_messages
 * array and notifies the adapter, so the rows appear only after the reply arrives.
 */
package com.torvavex.com.ninjagramapp.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.MessageAdapter;
import com.torvavex.com.ninjagramapp.MainActivity;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.ChatUserModel;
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
 * Messages tab: the recent chat rooms, newest message first.
 */
public class Message_Fraagment extends Fragment {
    @BindView(R.id.recylerview)
    RecyclerView mRecyclerView;
    MessageAdapter messageAdapter;
    /**
     * Kept as one list object for the fragment's lifetime; the response handler clears and refills
     * it instead of replacing it, since the adapter was constructed with it.
     */
    ArrayList<ChatUserModel> chatUserModels = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Static field shared with MainActivity, written on every view creation.
        MainActivity.global_var = "M";
        View view = inflater.inflate(R.layout.fragment_message__fraagment, container, false);
        try{
            ButterKnife.bind(this, view);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        setupRecyclerView();
        return view;
    }

    private void setupRecyclerView() {
        messageAdapter = new MessageAdapter(getActivity(), chatUserModels);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(messageAdapter);

        // A new Retrofit instance is built on each call; ScalarsConverterFactory comes first so
        // the String request body and response stay plain text.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(getActivity()));
        Call<String> recentCall = retrofit.create(ApiInterface.class).recentMesages(new Gson().toJson(token));
        recentCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body becomes the string "null", which the JSONObject constructor
                    // rejects, so the list keeps its previous rows.
                    JSONArray jsonArray = new JSONObject(String.valueOf(response.body())).getJSONArray("recent_messages");
                    // Cleared only after the array has been parsed, so a malformed reply leaves
                    // the old rows, while a good one replaces them rather than appending.
                    chatUserModels.clear();
                    // A JSONException on any item stops the loop with a partly refilled list and
                    // skips notifyDataSetChanged.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ChatUserModel chatUserModel = new ChatUserModel();
                        chatUserModel.setRoom_id(jsonArray.getJSONObject(i).getString("room_id"));
                        chatUserModel.setVisitor_name(jsonArray.getJSONObject(i).getString("visitor_name"));
                        chatUserModel.setVisitor_emai(jsonArray.getJSONObject(i).getString("visitor_email"));
                        chatUserModel.setOnline_status(jsonArray.getJSONObject(i).getString("online_status"));
                        chatUserModel.setLastMessage(jsonArray.getJSONObject(i).getString("last_message"));
                        chatUserModel.setDatetime(jsonArray.getJSONObject(i).getString("datetime"));
                        chatUserModels.add(chatUserModel);
                    }
                    messageAdapter.notifyDataSetChanged();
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
