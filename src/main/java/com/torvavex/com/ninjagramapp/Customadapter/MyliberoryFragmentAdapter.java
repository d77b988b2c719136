/*
 * Fetches the user's whole library in the constructor and shows one thumbnail tile per file.
 * getData posts the token. On success it calls add for the image, video and youtube_video arrays
 * in that order, and each call appends one URL string per file to thumbnailList. The adapter is
 * notified once after all three arrays. Images contribute their file_url and both kinds of video
 * their thumbnail, so the grid reads images first, then videos, then YouTube videos.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elyeproj.loaderviewlibrary.LoaderImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.torvavex.com.ninjagramapp.R;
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
 * Library grid of MyLiberoryFragment. Loads the library itself (my_Liberory) and shows each image,
 * then each video's and YouTube video's thumbnail.
 */
public class MyliberoryFragmentAdapter extends RecyclerView.Adapter<MyliberoryFragmentAdapter.MyViewHolder> {
    Activity liberoryActivity;
    /**
     * One flat list for all three file kinds; a position alone does not tell which kind a tile is.
     */
    ArrayList<String> thumbnailList = new ArrayList<>();
    ApiInterface apiInterface;

    /**
     * The Retrofit client is built before getData, since the request goes through apiInterface.
     */
    public MyliberoryFragmentAdapter(Activity context) {
        this.liberoryActivity = context;
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app-backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        getData();
    }

    private void getData() {
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(liberoryActivity));
        apiInterface.getLiberoryDetails(new Gson().toJson(token)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(String.valueOf(response.body()));
                    // A reply without success leaves the grid empty. A missing library object or
                    // array throws JSONException, which is handled in the catch.
                    if (obj.getBoolean("success")) {
                        JSONObject library = obj.getJSONObject("library");
                        add(library.getJSONArray("image"), "file_url");
                        add(library.getJSONArray("video"), "thumbnail");
                        add(library.getJSONArray("youtube_video"), "thumbnail");
                        // Runs once after all three arrays, so all the tiles appear together.
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure only a toast is shown, and the grid keeps what it had, which is
                // nothing for a new adapter.
                Toast.makeText(liberoryActivity, "Network  problem", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends the key's string from each object in order. An empty array adds nothing, and an
     * object without the key throws.
     */
    private void add(JSONArray jsonArray, String key) throws JSONException {
        // Same bounds as i < length: for a length of 3, i runs 0, 1, 2; for 0 the loop never runs.
        for (int i = 0; i <= jsonArray.length() - 1; i++) {
            thumbnailList.add(jsonArray.getJSONObject(i).getString(key));
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.liberoryitemdesign, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A video without a thumbnail yet shows the default video picture.
        if (thumbnailList.get(position).isEmpty()) {
            Picasso.with(liberoryActivity).load(R.drawable.defaultvideo).into(holder.imgcontent);
        } else {
            // Picasso loads the URL asynchronously into the LoaderImageView.
            Picasso.with(liberoryActivity).load(thumbnailList.get(position)).into(holder.imgcontent);
        }
    }

    @Override
    public int getItemCount() {
        return thumbnailList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LoaderImageView imgcontent;

        public MyViewHolder(View view) {
            super(view);
            imgcontent = view.findViewById(R.id.imgyoutube);
        }
    }
}
