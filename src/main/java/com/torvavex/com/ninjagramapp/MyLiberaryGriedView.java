/*
 * Fetches the media library for the user id kept in preferences and shows it as a grid. onCreate
 * shows the progress dialog, intialize builds the Retrofit client, and getData posts a JSON token
 * body with this activity as the callback. onResponse merges the reply's image, video and
 * youtube_video arrays into one list of MyFile entries and binds it to the RecyclerView. intialize
 * has to run before getData, because getData calls the client that intialize stores in
 * apiInterface.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.AttachmentGriedviewAdapter;
import com.torvavex.com.ninjagramapp.model.MyFile;
import com.torvavex.com.ninjagramapp.model.Token;
import com.torvavex.com.ninjagramapp.utils.EqualSpacingItemDecoration;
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
 * The activity is its own Retrofit callback, so the reply arrives in onResponse or onFailure
 * below. Retrofit on Android delivers these on the main thread, which is why they can touch views
 * directly.
 */
public class MyLiberaryGriedView extends AppCompatActivity implements Callback<String> {

    ApiInterface apiInterface;
    RecyclerView mRecyclerView;
    AttachmentGriedviewAdapter attachmentGriedviewAdapter;
    AppBarLayout appBarLayout;
    ProgressDialog progressDialog;
    ImageView imgback;

    ArrayList<String>imageArrayList=new ArrayList<>();
    /**
     * Holds MyFile objects in reply order: all images first, then videos, then YouTube entries.
     * Only onResponse appends to it.
     */
    ArrayList<Object>fileObjectArrayList=new ArrayList<>();
    /**
     * One type string is handed to the adapter for the whole list, while each MyFile carries its
     * own file type.
     */
    String type="image";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_liberary_gried_view);
        progressDialog=new ProgressDialog(this);
        imgback=findViewById(R.id.imagback);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressDialog.setMessage("Please wait");
        // The dialog is shown before the request is queued and is hidden in onResponse or onFailure.
        progressDialog.show();
        intialize();
        setToolbar();
        getData();
    }

    private void getData() {
        try{
        // The body is the plain JSON string from prepPareJsonobject. Because the scalars converter
        // is registered first, a String body and a String reply pass through as raw text and not
        // through Gson.
        Call<String> liberaryApicall = apiInterface.getMylibrary(prepPareJsonobject());

            liberaryApicall.enqueue(this);
        }   catch (Exception ex)
        {
            ex.printStackTrace();
            Toast.makeText(MyLiberaryGriedView.this,""+ex.toString(),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the request body from a Token whose token field is the user id from PreferenceUtils.
     * Gson serializes the Token's fields, so the JSON key names follow that class. The result is
     * also logged under the tag myresponse.
     */
    private String prepPareJsonobject() {
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(MyLiberaryGriedView.this));
        Gson gson = new Gson();
        String json = gson.toJson(token);
        Log.d("myresponse", json);
        return json;
    }


    private void initialize() {
    }

    private void intialize() {
        appBarLayout =  findViewById(R.id.appbar);
        mRecyclerView = findViewById(R.id.mrecylerview);
        // Lenient parsing lets Gson accept JSON that strict mode rejects, such as unquoted names.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Converters are tried in the order they are added, so the scalars converter claims String
        // and primitive types and Gson handles the rest.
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
        // Each offset change logs the offset and invalidates the options menu, so the system calls
        // onPrepareOptionsMenu again.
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

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        progressDialog.hide();
        try{
        // A null body becomes the text null, which JSONObject rejects with JSONException, so that
        // case also ends in the catch block below.
        JSONObject obj=new JSONObject(String.valueOf(response.body()));
        // getBoolean throws JSONException when success is missing or not a boolean. When it is
        // false, nothing is bound and the grid stays empty.
        if(obj.getBoolean("success")){

            // The library object must contain all three arrays. A missing one throws and jumps to
            // the catch with the entries parsed so far. For example, two images and no video key
            // leave a list of two images, shown in the catch's 2-column grid.
            JSONArray jsonArray=obj.getJSONObject("library").getJSONArray("image");

            // Runs i from 0 to length minus 1, the same as i < length, so an empty array adds
            // nothing. Every element needs file_id and file_url, or getString throws.
            for(int i=0;i<=jsonArray.length()-1;i++) {
                MyFile myFile=new MyFile();
                myFile.setFileid(jsonArray.getJSONObject(i).getString("file_id"));
                myFile.setFiletype("image");
                myFile.setFileurl(jsonArray.getJSONObject(i).getString("file_url"));
                fileObjectArrayList.add(myFile);
            }
            JSONArray jsonArrayvideo=obj.getJSONObject("library").getJSONArray("video");
            if(jsonArrayvideo.length()>0){
                for(int i=0;i<=jsonArrayvideo.length()-1;i++){
                    MyFile myFile=new MyFile();
                    myFile.setFileid(jsonArrayvideo.getJSONObject(i).getString("file_id"));
                    myFile.setFiletype("video");
                    myFile.setFileurl(jsonArrayvideo.getJSONObject(i).getString("file_url"));
                    fileObjectArrayList.add(myFile);
                }
            }


            JSONArray jsonArrayyoutubevideo=obj.getJSONObject("library").getJSONArray("youtube_video");
            if(jsonArrayyoutubevideo.length()>0){
                for(int i=0;i<=jsonArrayyoutubevideo.length()-1;i++){
                    MyFile myFile=new MyFile();
                    myFile.setFileid(jsonArrayyoutubevideo.getJSONObject(i).getString("file_id"));
                    myFile.setFiletype("youtube_video");
                    myFile.setFileurl(jsonArrayyoutubevideo.getJSONObject(i).getString("file_url"));
                    fileObjectArrayList.add(myFile);
                }
            }

            // A successful parse binds the full list in a 3-column grid with spacing 16.
            // addItemDecoration adds to any decorations already present and does not replace them.
            attachmentGriedviewAdapter = new AttachmentGriedviewAdapter(MyLiberaryGriedView.this, fileObjectArrayList, type);
            mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(16, EqualSpacingItemDecoration.GRID));
            mRecyclerView.setLayoutManager(new GridLayoutManager(MyLiberaryGriedView.this, 3));
            mRecyclerView.setAdapter(attachmentGriedviewAdapter);
        }
        } catch (JSONException e) {
            // On a parse error the list may be partly filled. It is still bound, but in a 2-column
            // grid with spacing 10.
            attachmentGriedviewAdapter = new AttachmentGriedviewAdapter(MyLiberaryGriedView.this, fileObjectArrayList, type);
            mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(10, EqualSpacingItemDecoration.GRID));
            mRecyclerView.setLayoutManager(new GridLayoutManager(MyLiberaryGriedView.this, 2));
            mRecyclerView.setAdapter(attachmentGriedviewAdapter);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {

        // A transport failure hides the dialog and shows a generic toast. Nothing is retried.
        progressDialog.hide();
        Toast.makeText(MyLiberaryGriedView.this,"error",Toast.LENGTH_SHORT).show();

    }
}
