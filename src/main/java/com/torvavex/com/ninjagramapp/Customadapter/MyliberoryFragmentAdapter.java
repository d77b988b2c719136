package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Library grid of MyLiberoryFragment.
 */
public class MyliberoryFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity liberoryActivity;

    public MyliberoryFragmentAdapter(Activity context) {
        this.liberoryActivity = context;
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
