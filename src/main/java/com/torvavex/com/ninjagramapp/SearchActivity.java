/*
 * Searches published pages by keyword and lists the results. The keyword comes first from the
 * launching intent and then from each query submitted in the search box. For each search, a token
 * object is serialized to JSON and posted through the Retrofit interface. Four parallel lists
 * (page models, IDs, URLs and first images) are then filled from the reply's "all_pages" array and
 * handed, index for index, to a new PagesAdapter. initialize creates that interface and binds the
 * views, so it has to run before any search is issued.
 */
package com.torvavex.com.ninjagramapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.PagesAdapter;
import com.torvavex.com.ninjagramapp.model.Publishpage;
import com.torvavex.com.ninjagramapp.model.Token;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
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

public class SearchActivity extends AppCompatActivity  {
    RecyclerView mRecyclerView;
    ProgressBar progressBar;
    ImageView imgback;
    SearchView searchView;
    List<String> lst = new ArrayList<>();
    /**
     * Parallel lists: adapter row i takes entry i from each of these four. They are cleared
     * together before every request so their indexes stay aligned.
     */
    List<Publishpage> publishpageLIst = new ArrayList<>();
    List<String> publishimagelist = new ArrayList<>();
    List<String> publishpageid = new ArrayList<>();
    List<String> publishpageURL = new ArrayList<>();
    PagesAdapter pagesAdapter;
    ApiInterface apiInterface;
    /**
     * Starts as the intent extra "searchkey4", which is null if absent, and is replaced by each
     * submitted query. It is read each time the request body is built.
     */
    String searchkeywords;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchkeywords=getIntent().getStringExtra("searchkey4");

        // initialize must come first because it creates apiInterface and binds the views that
        // setupRecyclerView and its callback use.
        initialize();
        prepPareJsonobject();

            setupRecyclerView();




    }

    private void setupRecyclerView() {
        // Cleared before the call is enqueued, so a new search replaces the earlier results
        // instead of appending to them.
        publishpageLIst.clear();
        publishpageid.clear();
        publishpageURL.clear();
        publishimagelist.clear();
        Call<String> pageListCall = apiInterface.getPublishPageList(prepPareJsonobject());
        pageListCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Hidden before parsing, so the spinner goes away even when the body cannot be
                    // parsed.
                    progressBar.setVisibility(View.INVISIBLE);
                    // A null body becomes the string "null", which JSONObject rejects; the
                    // JSONException is handled by the catch at the end of this method.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));

                    JSONArray jsonArray = jsonObject.getJSONArray("all_pages");

                    // If any entry lacks "post_title", "ID", "guid" or "post_author", getString
                    // throws a JSONException. The rest of the array is abandoned and no adapter is
                    // set for that response.
                    for (int i = 0; i <= jsonArray.length()-1 ; i++) {

                        Publishpage publishpage = new Publishpage();
                        publishpage.setTitle(jsonArray.getJSONObject(i).getString("post_title"));
                        publishpageid.add(jsonArray.getJSONObject(i).getString("ID"));
                        publishpageURL.add(jsonArray.getJSONObject(i).getString("guid"));
                        publishpage.setPost_author(jsonArray.getJSONObject(i).getString("post_author"));

                        // One image per row (the page's first), as the adapter reads it by row; a
                        // page with no "attachments" or "page_application" image gets "" (no image).
                        try {
                            JSONObject attatchmnts = jsonArray.getJSONObject(i).getJSONObject("attachments");
                            JSONArray array = attatchmnts.getJSONArray("page_application");
                            publishimagelist.add(array.get(0).toString());
                            publishpage.setPublishimagelist(publishimagelist);

                        } catch (Exception ex) {
                            publishimagelist.add("");

                        }
                        publishpageLIst.add(publishpage);
                    }

                    // A fresh adapter wraps the refilled lists on each response, so the list shows
                    // only this search's rows.
                    pagesAdapter = new PagesAdapter(SearchActivity.this,publishpageLIst,publishpageid,publishpageURL,publishimagelist);
                    mRecyclerView.setAdapter(pagesAdapter);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(SearchActivity.this);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.setAdapter(pagesAdapter);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(SearchActivity.this, "Error", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Toast.makeText(SearchActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds the request body from a Token holding a fixed keys value, the stored user token from
     * PreferenceUtils and the current keyword, serialized by Gson. Gson skips null fields by
     * default, so a null keyword is left out of the JSON.
     */
    private String prepPareJsonobject(){

        Token token=new Token();
        token.setKeys("(*");
        token.setToken(PreferenceUtils.getUserId(SearchActivity.this));
        token.setSearch_keyword(searchkeywords);

        Gson gson=new Gson();
        String json=gson.toJson(token);
        return json;
    }
    private void initialize() {
        mRecyclerView = findViewById(R.id.recylerview);
        progressBar = findViewById(R.id.pageProgressBar);
        imgback = findViewById(R.id.imagback);
        searchView = findViewById(R.id.search_view);
        searchView.setIconifiedByDefault(false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The keyword is set before setupRecyclerView reads it. The call runs
                // asynchronously and its callback is delivered on the main thread, so hiding the
                // list and showing the spinner after enqueueing still happens before the callback
                // reverses both.
                searchkeywords = query;
                setupRecyclerView();
                mRecyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Returning false leaves the SearchView to carry out its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        // The Scalars converter is registered first, so String request and response bodies travel
        // as raw text. The lenient Gson converter handles any other types.
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        apiInterface = retrofit.create(ApiInterface.class);
        publishimagelist.clear();
    }




}
