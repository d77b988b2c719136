/*
 * Shows YouTube results as rows with a title and thumbnail, and a spinner row wherever the list
 * holds null. getItemViewType picks the row kind for each position, and onCreateViewHolder builds
 * a ProgressBar or an inflated item view to match. onBindViewHolder then fills only the item rows.
 * A tap on an item row saves that video to the local database and to the shared preferences.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.Youtube;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;

import java.util.List;

/**
 * YouTube search results of YoutubeActivity. The list may hold null (a loading row). Tapping a
 * video adds it to table youtube of database quickpage and sets the YouTube key, which the page
 * editors read on resume.
 */
public class YoutubeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: getItemViewType returns VIEW_LOADING for a null entry and VIEW_ITEM
     * otherwise, and onCreateViewHolder branches on the same codes.
     */
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_LOADING = 0;
    Activity youtubeActivity;
    List<Youtube> youtubeList;
    RecyclerView recyclerView;
    OnLoadMoreListener onLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public YoutubeAdapter(Activity context, List<Youtube> youtubeList, RecyclerView recyclerView) {
        this.youtubeActivity = context;
        this.youtubeList = youtubeList;
        this.recyclerView = recyclerView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        return youtubeList.get(position) == null ? VIEW_LOADING : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_LOADING) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // bare ProgressBar; nothing is ever bound to it.
            return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {
            };
        }
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtubeitemdesign, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows are skipped here, so a null entry is never dereferenced.
        if (holder instanceof MyViewHolder) {
            Youtube youtube = youtubeList.get(position);
            ((MyViewHolder) holder).title.setText(youtube.getTitle());
            // Picasso fetches the thumbnail from the video's image URL off the main thread and
            // sets it into the row's ImageView when it arrives.
            Picasso.with(youtubeActivity).load(youtube.getImageurl()).into(((MyViewHolder) holder).thumb);
        }
    }

    @Override
    public int getItemCount() {
        return youtubeList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView title;

        public MyViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.youtubethumb);
            title = view.findViewById(R.id.youtubetitle);
            // The click listener is attached once per holder and looks up the position at tap
            // time, so a recycled holder acts on whichever video it shows now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Youtube youtube = youtubeList.get(getAdapterPosition());
                    // Opens the app-private quickpage database on each tap, creating the file if
                    // it is absent.
                    SQLiteDatabase sqLiteDatabase = youtubeActivity.openOrCreateDatabase("quickpage", Context.MODE_PRIVATE, null);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("attach_url", youtube.getImageurl());
                    contentValues.put("type", "youtube");
                    contentValues.put("id", youtube.getId());
                    contentValues.put("videourl", youtube.getUrl());
                    // Each tap writes one row, so tapping the same video twice inserts two rows.
                    // The preference is then overwritten and holds the id of the last tapped
                    // video.
                    sqLiteDatabase.insert("youtube", null, contentValues);
                    PreferenceUtils.setPreferenceYoutubekey(youtubeActivity, youtube.getId());
                    Toast.makeText(youtubeActivity, "Video added", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
