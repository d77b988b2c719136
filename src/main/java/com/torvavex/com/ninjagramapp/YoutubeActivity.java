/*
 * Searches YouTube for videos matching a submitted query and lists the results. initialize wires
 * the views and builds a Retrofit client for the YouTube Data API. Submitting a query hides the
 * list, shows the progress bar and enqueues getYoutubeDetails with the activity itself as the
 * callback. onResponse rebuilds youtubeList from the items array and installs a new adapter. A
 * load-more listener on the adapter built in initialize re-sends a clone of youtubecall and
 * appends its items after a null placeholder row, so it relies on a search having run first.
 */
package com.torvavex.com.ninjagramapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.YoutubeAdapter;
import com.torvavex.com.ninjagramapp.model.Youtube;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class YoutubeActivity extends AppCompatActivity implements Callback<String>{
    SearchView searchView;
    RecyclerView mRecyclerView;
    ApiInterface apiInterface;
    List<Youtube> youtubeList;
    YoutubeAdapter youtubeAdapter;
    /**
     * Holds the last search call; load-more clones it because a Retrofit Call can be executed only
     * once.
     */
    Call<String> youtubecall;
    ProgressBar progressBar;
    ImageView imgback;
    Button btndone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        initialize();



    }

    private void searchYoutube(String query){
        youtubecall = apiInterface.getYoutubeDetails(query);
        youtubecall.enqueue(this);


    }

    private void initialize(){
        searchView = findViewById(R.id.search_view);
        progressBar=findViewById(R.id.progressBar);
        imgback=findViewById(R.id.imagback);
        btndone=findViewById(R.id.button2);
        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Toast.makeText(YoutubeActivity.this, "" + query, Toast.LENGTH_SHORT).show();
                mRecyclerView.setVisibility(View.GONE);
                searchYoutube(query);
                progressBar.setVisibility(View.VISIBLE);


                // Returning false leaves the SearchView free to perform its default action after
                // the search is started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.googleapis.com/youtube/v3/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        // The list is created before the adapter, which is given this same list instance.
        youtubeList = new ArrayList<>();
        apiInterface = retrofit.create(ApiInterface.class);
        mRecyclerView = findViewById(R.id.recylerview);
        youtubeAdapter = new YoutubeAdapter(this,youtubeList,mRecyclerView);
        youtubeAdapter.setOnLoadMoreListener(new YoutubeAdapter.OnLoadMoreListener(){
            @Override
            public void onLoadMore() {
                // The null entry is the loading placeholder row, announced at the last index.
                youtubeList.add(null);
                youtubeAdapter.notifyItemInserted(youtubeList.size()-1);
                // The clone repeats the same request with the same query.
                youtubecall.clone().enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The placeholder is removed before parsing. Example: 5 results plus the
                        // placeholder make 6 entries; removing index 5 leaves size 5, and
                        // notifyItemRemoved(5) names the old position.
                        youtubeList.remove(youtubeList.size()-1);
                        youtubeAdapter.notifyItemRemoved(youtubeList.size());
                        try{
                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                            JSONArray jsonArray = jsonObject.getJSONArray("items");
                            for (int i=0;i<=jsonArray.length()-1;i++){

                                Youtube youtube = new Youtube();


                                JSONObject youtubeobject = jsonArray.getJSONObject(i).getJSONObject("snippet");

                                youtube.setId(jsonArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                                youtube.setUrl("https://www.youtube.com/embed/"+jsonArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                                youtube.setTitle(youtubeobject.getString("title"));
                                // Appended rows use the "default" thumbnail, while onResponse uses
                                // "high".
                                youtube.setImageurl(youtubeobject.getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                youtubeList.add(youtube);
                                // Each appended item is announced on its own, so existing rows
                                // keep their positions.
                                youtubeAdapter.notifyItemInserted(youtubeList.size()-1);

                            }
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // The placeholder is removed in the same way as on success, so the list
                        // does not keep a loading row after an error.
                        youtubeList.remove(youtubeList.size()-1);
                        youtubeAdapter.notifyItemRemoved(youtubeList.size());
                        Toast.makeText(YoutubeActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                    }
                });
                System.out.println("load");


            }
        });


    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // Earlier results are cleared first. If parsing then fails, the list stays empty and the
        // RecyclerView stays hidden, because it is shown again only after the loop finishes.
        youtubeList.clear();
        youtubeAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        try{
            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i=0;i<=jsonArray.length()-1;i++){
                Youtube youtube = new Youtube();
                JSONObject youtubeobject = jsonArray.getJSONObject(i).getJSONObject("snippet");

                youtube.setId(jsonArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                // An item whose id object has no videoId makes getString throw, which stops
                // parsing at that item.
                youtube.setUrl("https://www.youtube.com/embed/"+jsonArray.getJSONObject(i).getJSONObject("id").getString("videoId"));
                youtube.setTitle(youtubeobject.getString("title"));
                youtube.setImageurl(youtubeobject.getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                youtubeList.add(youtube);


            }
            mRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter and a new LinearLayoutManager are installed on every successful
            // search, replacing those set before.
            youtubeAdapter= new YoutubeAdapter(this,youtubeList,mRecyclerView);
            final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);


            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(youtubeAdapter);


        }
        catch (JSONException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // Reverses the progress and visibility changes made when the query was submitted.
        progressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        Toast.makeText(YoutubeActivity.this, "Network error", Toast.LENGTH_SHORT).show();
    }
}
