package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Contact list of TorvaVexContactLeadActivity. The lists are the host's own list objects.
 */
public class TorvavexContactLeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity conActivity;
    ArrayList nameArrayList;
    ArrayList emailArrayList;
    ArrayList phoneArrayList;
    ArrayList conIdArrayList;
    ArrayList userIdArrayList;
    AdapterCallback callback4;

    /**
     * bs true adds the contact to the host's selection; false removes index pos4 of it.
     */
    public interface AdapterCallback {
        void onItemClicked(String contactid, String Email, String phone, String pageurl, int pos, boolean bs, int pos4);
    }

    public TorvavexContactLeadAdapter(Activity context, ArrayList nameArrayList, ArrayList emailArrayList, ArrayList phoneArrayList, ArrayList conIdArrayList, ArrayList userIdArrayList, AdapterCallback callback) {
        this.conActivity = context;
        this.nameArrayList = nameArrayList;
        this.emailArrayList = emailArrayList;
        this.phoneArrayList = phoneArrayList;
        this.conIdArrayList = conIdArrayList;
        this.userIdArrayList = userIdArrayList;
        this.callback4 = callback;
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
