/*
 * Adapts a list of Customer slides for drag reordering. A touch-down on a row's handle asks the
 * host to start the drag. Each move reported through onItemMove swaps the rows in the list and
 * passes that list to OnCustomerListChangedListener. The adapter works on the caller's list
 * itself, so the host sees the new order without a copy.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.Customer;
import com.torvavex.com.ninjagramapp.utils.OnCustomerListChangedListener;
import com.torvavex.com.ninjagramapp.utils.OnStartDragListener;

import java.util.Collections;
import java.util.List;

/**
 * Reorderable slide list of ShuffleACtivity. SimpleItemTouchHelperCallback reports drags through
 * onItemMove; touching a row's handle starts a drag.
 */
public class CustomerListAdapter extends RecyclerView.Adapter<CustomerListAdapter.ItemViewHolder> {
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
        // For neighbouring rows a swap is the same as a move: moving from 2 to 3 turns [A,B,C,D]
        // into [A,B,D,C].
        Collections.swap(mCustomers, fromPosition, toPosition);
        // The listener gets the reordered list before the view is told to animate the move.
        mListChangedListener.onNoteListChanged(mCustomers);
        notifyItemMoved(fromPosition, toPosition);
        // Returning true reports the move as accepted.
        return true;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shuffleitemdesign, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Customer customer = mCustomers.get(position);
        holder.name.setText(customer.getName());
        // Picasso loads the image asynchronously into the row's ImageView.
        Picasso.with(mContext).load(customer.getImagePath()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mCustomers.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public ItemViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.slideimage);
            name = view.findViewById(R.id.slidename);
            view.findViewById(R.id.handle).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the finger-down event starts a drag; the move and up events that follow
                    // do nothing here.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(ItemViewHolder.this);
                    }
                    // Returning false leaves the touch unconsumed, so it still goes on to the
                    // view's other handling.
                    return false;
                }
            });
        }
    }
}
