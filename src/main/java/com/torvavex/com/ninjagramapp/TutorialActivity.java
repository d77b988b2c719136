/*
 * Two parallel lists carry the tutorial data: titles feeds the ArrayAdapter, and videoUrls holds
 * the matching URL at the same index. The single request in onCreate appends to both in one loop.
 * The item click uses the row position to pick the URL passed to MainPreview as "path", so the two
 * lists must stay aligned.
 */
package com.torvavex.com.ninjagramapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
 * Video tutorials, opened from MainActivity's menu "Tutorial": the titles from video_tutorials; a
 * tap plays that video in MainPreview.
 */
public class TutorialActivity extends AppCompatActivity {
    /**
     * Shown by the adapter; index i here matches index i in videoUrls.
     */
    ArrayList<String> titles = new ArrayList<>();
    /**
     * Never displayed; only the click handler reads it.
     */
    ArrayList<String> videoUrls = new ArrayList<>();
    ArrayAdapter<String> adapter;
    ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        findViewById(R.id.imagback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.listview);
        // The adapter wraps the titles list itself, so adding to that list and calling
        // notifyDataSetChanged updates the rows.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(TutorialActivity.this, MainPreview.class);
                // position indexes videoUrls, e.g. tapping the third row passes videoUrls.get(2).
                i.putExtra("path", videoUrls.get(position));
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
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(this));
        // The body is the JSON of a Token holding the stored user id; the reply is read as the
        // tutorial list.
        apiInterface.setVideoTutorials(new Gson().toJson(token)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("video_tutorials");
                        // The title and URL of one element are added in the same iteration, so
                        // their indexes stay paired.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            titles.add(jsonArray.getJSONObject(i).getString("title"));
                            videoUrls.add(jsonArray.getJSONObject(i).getString("video_url"));
                        }
                        // Called once after the loop; when success is false, neither list changes.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
