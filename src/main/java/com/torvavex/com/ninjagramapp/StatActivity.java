/*
 * Builds a SinglePageDetails request from the stored user token and the page id and posts it with
 * Retrofit. Each element of page_statistics in the reply becomes a StatModel. When the list is
 * complete, it is handed with the column titles to StatTableADapter, and FixTableLayout renders
 * it. A malformed reply is only logged, and a failed call leaves the table empty.
 */
package com.torvavex.com.ninjagramapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.app.feng.fixtablelayout.FixTableLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.StatTableADapter;
import com.torvavex.com.ninjagramapp.model.SinglePageDetails;
import com.torvavex.com.ninjagramapp.model.StatModel;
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

/**
 * Page statistics; gets the page id in the extra "id" and shows one table row per visitor.
 */
public class StatActivity extends AppCompatActivity {
    /** In the order StatTableADapter.convertData fills the cells. */
    static final String[] TITLES = {"Name", "Views", "Last visit", "Time spent", "First visit"};
    /**
     * Gets its adapter only after the reply arrives, so it shows nothing until then.
     */
    FixTableLayout fixTableLayout;
    /**
     * Filled only in onResponse and never cleared; one request runs per onCreate.
     */
    ArrayList<StatModel> statModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat);
        fixTableLayout = findViewById(R.id.fixTableLayout);
        findViewById(R.id.imagback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        SinglePageDetails singlePageDetails = new SinglePageDetails();
        singlePageDetails.setToken(PreferenceUtils.getUserId(this));
        // The extra is a String parsed as an int, e.g. "42" becomes 42; a missing or non-numeric
        // extra makes parseInt throw here, and onCreate fails.
        singlePageDetails.setPage_id(Integer.parseInt(getIntent().getStringExtra("id")));
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        // The body is the Gson JSON of singlePageDetails, passed to getPageStat as a String.
        Call<String> statCall = retrofit.create(ApiInterface.class).getPageStat(new Gson().toJson(singlePageDetails));
        statCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // String.valueOf turns a null body into the text "null", which fails
                    // conversion to a JSONObject and lands in the catch below.
                    JSONArray jsonArray = new JSONObject(String.valueOf(response.body())).getJSONArray("page_statistics");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into text and read by Gson, so StatModel's
                        // field names must match the JSON keys.
                        statModels.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), StatModel.class));
                    }
                    // Set once, after the loop, so the table receives all rows together.
                    fixTableLayout.setAdapter(new StatTableADapter(TITLES, statModels));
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
