package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Canned messages grid of MycannedMessageFragment.
 */
public class CannedMessageadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity cannedActivity;

    public CannedMessageadapter(Activity context) {
        this.cannedActivity = context;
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
