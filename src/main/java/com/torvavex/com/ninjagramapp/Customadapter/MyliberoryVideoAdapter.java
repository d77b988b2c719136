/*
 * Shows one library category as tiles built from three lists that must stay index-aligned. urlList
 * holds the picture, fileIdList the server id and shareWithTeamList the "yes"/"no" share flag. The
 * close icon calls removeFile and the checkbox calls shareFile, both with the tile's file id.
 * Their callbacks find the file again by id, then either remove it from all three lists or store
 * the server's flag, and notify only that tile.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.elyeproj.loaderviewlibrary.LoaderImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.RemoveLiberoryFile;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Library grid of MyLiberoryImages, MyliberoryVideo and MyliberyYutubeVideo. type is "image",
 * "video" or "youtubevideo"; the lists may be null. urlList holds what each tile shows (the image,
 * or the video's thumbnail), entry i of each list is the same file. Each tile removes its file
 * (remove_library_file) and shares or unshares it with the team (share_unshare_lib_file).
 */
public class MyliberoryVideoAdapter extends RecyclerView.Adapter<MyliberoryVideoAdapter.MyViewHolder> {
    Activity liberoryActivity;
    ArrayList<String> urlList;
    String type;
    ArrayList<String> fileIdList;
    ArrayList<String> shareWithTeamList;
    ApiInterface apiInterface;

    public MyliberoryVideoAdapter(Activity context, ArrayList<String> urlList, String type, ArrayList<String> fileIdList, ArrayList<String> shareWithTeamList) {
        // The three list references are kept as given, so the caller's lists change when files are
        // removed here.
        this.liberoryActivity = context;
        this.urlList = urlList;
        this.type = type;
        this.fileIdList = fileIdList;
        this.shareWithTeamList = shareWithTeamList;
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

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.libraryfileitem, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A video without a thumbnail yet shows the default video picture.
        if (urlList.get(position).isEmpty()) {
            Picasso.with(liberoryActivity).load(R.drawable.defaultvideo).into(holder.imgcontent);
        } else {
            Picasso.with(liberoryActivity).load(urlList.get(position)).into(holder.imgcontent);
        }
        // Any value other than exactly "yes" shows unchecked. Rebinding is what brings a tile's
        // box back in line with the stored flag.
        holder.checkshare.setChecked(shareWithTeamList.get(position).equals("yes"));
    }

    @Override
    public int getItemCount() {
        // A null urlList means no tiles; onBindViewHolder then never runs, so the other lists are
        // never read.
        return urlList == null ? 0 : urlList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LoaderImageView imgcontent;
        ImageView imgclose;
        CheckBox checkshare;

        public MyViewHolder(View view) {
            super(view);
            imgcontent = view.findViewById(R.id.imgyoutube);
            imgclose = view.findViewById(R.id.imgcloase);
            checkshare = view.findViewById(R.id.checkshare);
            imgclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read at click time through getAdapterPosition, so it matches the
                    // tile even after earlier tiles were removed.
                    removeFile(fileIdList.get(getAdapterPosition()));
                }
            });
            checkshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click has already toggled the box, so isChecked gives the requested new
                    // state: unchecking a shared file sends "no".
                    shareFile(fileIdList.get(getAdapterPosition()), checkshare.isChecked() ? "yes" : "no");
                }
            });
        }
    }

    private void removeFile(final String fileId) {
        RemoveLiberoryFile removeLiberoryFile = new RemoveLiberoryFile();
        // The stored user id is set through the model's setTokedn, and Gson turns the model into
        // the request body.
        removeLiberoryFile.setTokedn(PreferenceUtils.getUserId(liberoryActivity));
        removeLiberoryFile.setFile_id(fileId);
        apiInterface.removeLiberaryFile(new Gson().toJson(removeLiberoryFile)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.getBoolean("success")) {
                        // Found again by id: other tiles may have gone meanwhile.
                        int pos = fileIdList.indexOf(fileId);
                        // Removing the same index from all three lists keeps them aligned: with
                        // ids [a,b,c], removing b drops entry 1 of each list, and c moves to 1.
                        urlList.remove(pos);
                        fileIdList.remove(pos);
                        shareWithTeamList.remove(pos);
                        // Animates just that tile away and shifts the later tiles up.
                        notifyItemRemoved(pos);
                    }
                    // The server's message is shown for both outcomes.
                    Toast.makeText(liberoryActivity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(liberoryActivity, "Network  problem", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the new flag; the tile's box shows the flag the server keeps (unchanged on a refusal).
     */
    private void shareFile(final String fileId, final String share) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", PreferenceUtils.getUserId(liberoryActivity));
            jsonObject.put("file_id", fileId);
            jsonObject.put("share_with_team", share);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiInterface.shareUnsharelib(jsonObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Looked up by id when the reply arrives, since removals may have shifted
                // positions after the click.
                int pos = fileIdList.indexOf(fileId);
                try {
                    JSONObject reply = new JSONObject(String.valueOf(response.body()));
                    if (reply.getBoolean("success")) {
                        // The stored flag is the one the server returns, not the one that was
                        // sent.
                        shareWithTeamList.set(pos, reply.getString("share_with_team"));
                    }
                    Toast.makeText(liberoryActivity, reply.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rebinds on success, on refusal and on an unreadable reply alike. On refusal the
                // list still holds the old flag, so the box flips back to it.
                notifyItemChanged(pos);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // After a network failure the rebind likewise resets the box to the stored flag.
                notifyItemChanged(fileIdList.indexOf(fileId));
                Toast.makeText(liberoryActivity, "Network  problem", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
