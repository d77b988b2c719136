package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Library grid of MyLiberoryImages, MyliberoryVideo and MyliberyYutubeVideo. type is "image",
 * "video" or "youtubevideo"; the lists may be null.
 */
public class MyliberoryVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity liberoryActivity;
    ArrayList<String> urlList;
    String type;
    ArrayList<String> fileIdList;
    ArrayList<String> shareWithTeamList;

    public MyliberoryVideoAdapter(Activity context, ArrayList<String> urlList, String type, ArrayList<String> fileIdList, ArrayList<String> shareWithTeamList) {
        this.liberoryActivity = context;
        this.urlList = urlList;
        this.type = type;
        this.fileIdList = fileIdList;
        this.shareWithTeamList = shareWithTeamList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Smallest form: no rows yet.
     */
    @Override
    public int getItemCount() {
        return 0;
    }
}
