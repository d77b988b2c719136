/*
 * Shows the visitors currently online on one page. onCreate reads the page id from the "myid"
 * extra, binds an empty list to the RecyclerView and builds the Retrofit client. Every onResume
 * clears the shared list and calls loadData. loadData posts the stored token and page id, keeps
 * each visitor that has a real name, and binds a new adapter over the refilled list.
 */
package com.torvavex.com.ninjagramapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.ChatUserListAdapter;
import com.torvavex.com.ninjagramapp.model.ChatUserModel;
import com.torvavex.com.ninjagramapp.model.SinglePageDetails;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ChatActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    ChatUserListAdapter chatUserListAdapter;
    /**
     * Every adapter this screen builds shares this list; it is filled only in loadData's reply and
     * emptied on each resume.
     */
    ArrayList<ChatUserModel>chatUserModels = new ArrayList<>();
    String Mypageid;
    ImageView imgback;
    ApiInterface apiInterface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        mRecyclerView = findViewById(R.id.mrecylerview);
        imgback = findViewById(R.id.imagback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The page id is kept as a string and parsed to an int only when the request is built.
        Mypageid = getIntent().getStringExtra("myid");
        setupRecylerView();
        intialize();

    }

    private void loadData(){

        Call<String> onlineUsersCall = apiInterface.getOnlineUserList(prepPareJsonobject());
        onlineUsersCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        // No success flag is checked. A reply without online_visitors throws a
                        // JSONException that is caught below, and the current list stays bound.
                        JSONArray jsonArray = jsonObject.getJSONArray("online_visitors");

                    // An empty array shows the toast and still falls through to bind an empty
                    // list.
                    if(jsonArray.length() == 0){
                        Toast.makeText(ChatActivity.this,"No user online  on  this page",Toast.LENGTH_SHORT).show();
                    }
                        for(int i=0;i<=jsonArray.length() -1;i++){
                         String visitorName = jsonArray.getJSONObject(i).getString("visitor_name");
                         // visitors without a name are skipped
                         if(visitorName != null && !visitorName.isEmpty() && !visitorName.equals("null") ){
                             ChatUserModel chatUserModel = new ChatUserModel();
                             chatUserModel.setRoom_id(jsonArray.getJSONObject(i).getString("room_id"));
                             chatUserModel.setVisitor_emai(jsonArray.getJSONObject(i).getString("visitor_email"));
                             chatUserModel.setVisitor_name(jsonArray.getJSONObject(i).getString("visitor_name"));
                             chatUserModel.setOnline_status(jsonArray.getJSONObject(i).getString("online_status"));
                             chatUserModels.add(chatUserModel);
                         }
                        }
                    // Each reply creates a new adapter over the same list rather than reusing the
                    // earlier one.
                    chatUserListAdapter = new ChatUserListAdapter(ChatActivity.this,chatUserModels);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ChatActivity.this);
                    // This reply adds a vertical divider, whereas setupRecylerView adds a
                    // horizontal one.
                    mRecyclerView.addItemDecoration(new DividerItemDecoration(ChatActivity.this, DividerItemDecoration.VERTICAL));
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.setAdapter(chatUserListAdapter);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.setAdapter(chatUserListAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });

    }


    private String prepPareJsonobject() {
        SinglePageDetails singlePageDetails = new SinglePageDetails();
        singlePageDetails.setToken(PreferenceUtils.getUserId(ChatActivity.this));
        // page_id is sent as an int, so the "myid" extra must hold a numeric string.
        singlePageDetails.setPage_id(Integer.parseInt(Mypageid));
        Gson g = new Gson();
        String json = g.toJson(singlePageDetails);
        return json;
    }
    /**
     * This must run before the first loadData call, which onResume makes right after onCreate.
     */
    private void intialize() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);

    }
    /**
     * Binds an adapter over the still-empty list so the view has one before the first reply
     * arrives.
     */
    private void setupRecylerView(){
        chatUserListAdapter = new ChatUserListAdapter(this,chatUserModels);
        mRecyclerView.setAdapter(chatUserListAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ChatActivity.this);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.HORIZONTAL));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(chatUserListAdapter);

    }

    @Override
    protected void onResume() {
        // Clearing before loadData means each return to the screen shows only the latest online
        // visitors instead of adding them to earlier ones.
        chatUserModels.clear();
        loadData();
        super.onResume();
    }
}
