/*
 * Shows a grid of library items held as plain Objects and chooses each cell's look from the
 * element's class. getItemViewType maps each element to a view type, onCreateViewHolder picks a
 * holder for that type, and onBindViewHolder fills it. MyFile elements show their image or a video
 * mark, VideoModel elements always show the video mark, and String elements get a cell that binds
 * nothing. The adapter holds the caller's list by reference, so changes to that list appear once
 * the caller notifies the adapter.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elyeproj.loaderviewlibrary.LoaderImageView;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.MyFile;
import com.torvavex.com.ninjagramapp.model.VideoModel;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AttachmentGriedviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are view type codes. getItemViewType returns only USER, IMAGE or VIDEO, or -1 for an
     * element of any other class.
     */
    private final int USER = 1, IMAGE = 2, VIDEO = 3, YOUTUBE = 4;
    ArrayList<Object> filieobjectlist;
    Activity fileActivity;
    ApiInterface apiInterface;
    String send_to;
    String type;

    public AttachmentGriedviewAdapter(Activity activity, ArrayList<Object> fileList, String type) {
        filieobjectlist = fileList;
        fileActivity = activity;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // USER and VIDEO show the library item; any other view type (IMAGE or an unmapped element)
        // gets a ViewHolder2 on the same layout, which binds nothing.
        switch (viewType) {
            case USER:
                View v1 = inflater.inflate(R.layout.liberoryitemdesign, parent, false);
                viewHolder = new ViewHolder1(v1);
                break;
            case VIDEO:
                View v4 = inflater.inflate(R.layout.liberoryitemdesign, parent, false);
                viewHolder = new ViewHolder1(v4);
                break;
            default:
                viewHolder = new ViewHolder2(inflater.inflate(R.layout.liberoryitemdesign, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A -1 type matches no case, so such a cell keeps whatever the inflated layout shows.
        switch (holder.getItemViewType()) {
            case USER:
                ViewHolder1 vh1 = (ViewHolder1) holder;
                configureViewHolder1(vh1, position);
                break;
            case IMAGE:
                ViewHolder2 vh2 = (ViewHolder2) holder;
                configureViewHolder2(vh2, position);
                break;
            case VIDEO:
                // VIDEO shares ViewHolder1 with USER; a VideoModel is no MyFile, so it shows the
                // video mark directly.
                ViewHolder1 vh4 = (ViewHolder1) holder;
                Picasso.with(fileActivity).load(R.drawable.ic_action_ic_video).into(vh4.loaderImageView);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return filieobjectlist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order: a MyFile gives 1, a String 2, a VideoModel 3, and anything else
        // -1. A null element also gives -1, because instanceof is false for null.
        return filieobjectlist.get(position) instanceof MyFile ? USER : filieobjectlist.get(position) instanceof String ? IMAGE : filieobjectlist.get(position) instanceof VideoModel ? VIDEO : -1;
    }

    public class ViewHolder2 extends RecyclerView.ViewHolder {

        public ViewHolder2(View v) {
            super(v);
        }
    }

    private void configureDefaultViewHolder(ViewHolder1 vh, int position) {
    }


    public class ViewHolder1 extends RecyclerView.ViewHolder {
        private LoaderImageView loaderImageView;

        public ViewHolder1(View v) {
            super(v);
            loaderImageView = v.findViewById(R.id.imgyoutube);
        }
    }

    /**
     * An image shows itself; a video or YouTube video shows the video mark.
     */
    private void configureViewHolder1(ViewHolder1 vh1, int position) {
        MyFile myFileobj = (MyFile) filieobjectlist.get(position);
        // This is a suffix match, so both video and youtube_video take this branch; a null
        // filetype throws here.
        if (myFileobj.getFiletype().endsWith("video")) {
            Picasso.with(fileActivity).load(R.drawable.ic_action_ic_video).into(vh1.loaderImageView);
        } else {
            Picasso.with(fileActivity).load(myFileobj.getFileurl()).into(vh1.loaderImageView);
        }
    }


    private void configureViewHolder2(ViewHolder2 vh2, int position) {
    }
}
