package com.torvavex.com.ninjagramapp.utils;

import android.support.v7.widget.RecyclerView;

/**
 * Asked to start dragging a row, e.g. from a drag handle.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
