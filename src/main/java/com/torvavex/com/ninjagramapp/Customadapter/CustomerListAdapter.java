package com.torvavex.com.ninjagramapp.Customadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torvavex.com.ninjagramapp.model.Customer;
import com.torvavex.com.ninjagramapp.utils.OnCustomerListChangedListener;
import com.torvavex.com.ninjagramapp.utils.OnStartDragListener;

import java.util.Collections;
import java.util.List;

/**
 * Reorderable page list of ShuffleACtivity. SimpleItemTouchHelperCallback reports drags through
 * onItemMove.
 */
public class CustomerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Customer> mCustomers;
    Context mContext;
    OnStartDragListener mDragStartListener;
    OnCustomerListChangedListener mListChangedListener;

    public CustomerListAdapter(List<Customer> customers, Context context, OnStartDragListener dragStartListener, OnCustomerListChangedListener listChangedListener) {
        this.mCustomers = customers;
        this.mContext = context;
        this.mDragStartListener = dragStartListener;
        this.mListChangedListener = listChangedListener;
    }

    /**
     * Swaps the two rows and hands the new order to the host.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mCustomers, fromPosition, toPosition);
        mListChangedListener.onNoteListChanged(mCustomers);
        notifyItemMoved(fromPosition, toPosition);
        return true;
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
