/*
 * Wires drag-to-reorder into a RecyclerView that uses CustomerListAdapter. ItemTouchHelper asks
 * this callback which gestures are allowed and hands each drag step to onMove, which forwards both
 * positions to the adapter. The adapter's return value decides whether the helper treats the step
 * as done.
 */
package com.torvavex.com.ninjagramapp.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.torvavex.com.ninjagramapp.Customadapter.CustomerListAdapter;

/**
 * Lets the user reorder rows by long-press and drag up or down; swiping is off. Each move is
 * passed to the adapter's onItemMove.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final CustomerListAdapter mAdapter;

    public SimpleItemTouchHelperCallback(CustomerListAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press anywhere on a row starts the drag, so no drag handle is needed.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only up and down are allowed, which fits a vertical list.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Swipe flags are 0, so no row can be swiped away.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Called for each row the dragged item passes. A true result tells ItemTouchHelper that
        // the item now sits at the target's position.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    /**
     * Left empty because swiping is disabled, so this is never called for a swipe.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
