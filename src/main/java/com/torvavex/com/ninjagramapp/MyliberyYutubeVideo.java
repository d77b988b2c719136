/*
 * Shows a grid of the library's YouTube entries from lists passed in the launching Intent.
 * onCreate reads the share list, the URL list and the YouTube file ids from the extras
 * sharewithteam, list and youtubefileid, and sets the type to youtubevideo. intialize looks up the
 * views and builds a Retrofit client. getData then hands the lists to MyliberoryVideoAdapter in a
 * 3-column grid, the same layout the image and video screens use.
 */
package com.torvavex.com.ninjagramapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.MyliberoryVideoAdapter;
import com.torvavex.com.ninjagramapp.utils.EqualSpacingItemDecoration;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.ArrayList;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MyliberyYutubeVideo extends AppCompatActivity {

    ApiInterface apiInterface;
    RecyclerView mRecyclerView;
    MyliberoryVideoAdapter liberoryAdapter;
    AppBarLayout appBarLayout;
    ProgressDialog progressDialog;
    ImageView imgback;
    /**
     * Set in onCreate to youtubevideo, spelled without the underscore that MyLiberaryGriedView
     * uses for the youtube_video file type.
     */
    String type;
    ArrayList<String>imageArrayList=new ArrayList<>();
    ArrayList<Object>fileObjectArrayList=new ArrayList<>();
    ArrayList<String>urlList=new ArrayList<>();
    /**
     * Overwritten in onCreate by the youtubefileid extra.
     */
    ArrayList<String>youtubefileidarraylist=new ArrayList<>();
    ArrayList<String>shareArrayList=new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_liberary_gried_view);
        progressDialog=new ProgressDialog(this);
        imgback=findViewById(R.id.imagback);
        // getSerializableExtra returns null for an absent key, so a missing extra leaves that
        // field null and the adapter receives null. The raw casts do not check element types.
        shareArrayList = (ArrayList) getIntent().getSerializableExtra("sharewithteam");
        urlList = (ArrayList) getIntent().getSerializableExtra("list");
        youtubefileidarraylist=(ArrayList)getIntent().getSerializableExtra("youtubefileid");
        type="youtubevideo";
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressDialog.setMessage("Please wait");
        // Order matters: getData uses mRecyclerView, which intialize finds.
        intialize();
        setToolbar();
        getData();

    }

    private void getData() {


        // The YouTube ids take the id slot of the shared adapter. Spacing 16 and three columns
        // match the image and video screens.
        liberoryAdapter = new MyliberoryVideoAdapter(this, urlList, type,youtubefileidarraylist,shareArrayList);
        mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(16, EqualSpacingItemDecoration.GRID));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(liberoryAdapter);

    }

    private void intialize() {
        appBarLayout =  findViewById(R.id.appbar);
        mRecyclerView = findViewById(R.id.mrecylerview);
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app-backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
    };


    private void setToolbar() {
    }

    private void setAppBar() {
        // Logs every offset change and invalidates the options menu, whatever the offset.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //  Vertical offset == 0 indicates appBar is fully expanded.
                Log.d(MainActivity.class.getSimpleName(), "onOffsetChanged: verticalOffset: " + verticalOffset);

                if (Math.abs(verticalOffset) > 200) {
                    invalidateOptionsMenu();
                } else {
                    invalidateOptionsMenu();
                }
            }
        });
    }
}
