/*
 * Shows a grid of library images whose data comes entirely from the launching Intent, with no
 * request of its own. onCreate reads the URL, file id and share lists from the extras. intialize
 * then finds the views and builds a Retrofit client, and getData binds the lists to
 * MyliberoryVideoAdapter in a 3-column grid with the type image. intialize must run before
 * getData, since getData uses the RecyclerView that intialize looks up.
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

public class MyLiberoryImages extends AppCompatActivity {
    ApiInterface apiInterface;
    RecyclerView mRecyclerView;
    MyliberoryVideoAdapter liberoryAdapter;
    AppBarLayout appBarLayout;
    ProgressDialog progressDialog;
    ImageView imgback;
    /**
     * Set to image in onCreate and passed to the shared adapter, which the video and YouTube
     * screens also use with their own type strings.
     */
    String type;

    ArrayList<String> imageArrayList = new ArrayList<>();
    ArrayList<Object> fileObjectArrayList = new ArrayList<>();
    /**
     * These start empty but are replaced by the Intent extras in onCreate.
     */
    ArrayList<String> urlList = new ArrayList<>();
    ArrayList<String>imagefilearraylist=new ArrayList<>();
    ArrayList<String>shareArrayList=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_liberary_gried_view);
        progressDialog = new ProgressDialog(this);
        imgback = findViewById(R.id.imagback);
        type = "image";
        // getSerializableExtra returns null when the extra is absent, so a missing list leaves the
        // field null and not the empty list it started with. The raw ArrayList cast is unchecked,
        // so element types are not verified here.
        urlList = (ArrayList) getIntent().getSerializableExtra("list");
        // The image ids travel under the key imgfileid. The caller must use the same keys as these
        // reads.
        imagefilearraylist = (ArrayList) getIntent().getSerializableExtra("imgfileid");
        shareArrayList = (ArrayList) getIntent().getSerializableExtra("sharewithteam");

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressDialog.setMessage("Please wait");
        intialize();
        setToolbar();
        getData();

    }

    private void getData() {


        // The adapter receives the URLs, the type, the image ids and the share list. Spacing 16
        // and three columns match the success layout of MyLiberaryGriedView.
        liberoryAdapter = new MyliberoryVideoAdapter(this, urlList, type,imagefilearraylist,shareArrayList);
        mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(16, EqualSpacingItemDecoration.GRID));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(liberoryAdapter);

    }

    private void intialize() {
        appBarLayout = findViewById(R.id.appbar);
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
    }


    private void setToolbar() {
    }

    private void setAppBar() {
        // Logs each offset change and invalidates the options menu, whatever the offset.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //  Vertical offset == 0 indicates appBar is fully expanded.
                Log.d(com.torvavex.com.ninjagramapp.MainActivity.class.getSimpleName(), "onOffsetChanged: verticalOffset: " + verticalOffset);

                if (Math.abs(verticalOffset) > 200) {
                    invalidateOptionsMenu();
                } else {
                    invalidateOptionsMenu();
                }
            }
        });
    }

}
