package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torvavex.com.ninjagramapp.model.Youtube;

import java.util.List;

/**
 * YouTube search results of YoutubeActivity. The list may hold null (a loading row).
 */
public class YoutubeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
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
