/*
 * Renders a list of MessageRecord objects as chat rows built in code, with no layout file.
 * onCreateViewHolder makes a vertical LinearLayout row, and the ViewHolder adds a message TextView
 * and a smaller time TextView to it. onBindViewHolder then aligns and colours the row according to
 * the record's side. The adapter keeps the caller's list reference, so the caller changes that
 * list and then notifies the adapter.
 */
package com.pelvemex.chatkit;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Lists a conversation's messages: the user's on the right, the other side's on the left, each with
 * its time below the text.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {
    /**
     * Held by reference, as given to the constructor, so the row count and contents follow
     * whatever the owner puts in this list.
     */
    private final List<? extends MessageRecord> messageRecords;

    public ConversationAdapter(List<? extends MessageRecord> messageRecords) {
        this.messageRecords = messageRecords;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // Plain setPadding takes pixels, not dp.
        row.setPadding(24, 12, 24, 12);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageRecord record = messageRecords.get(position);
        // Gravity on the row moves both the message and its time to one side: END for the user's
        // messages, START for the other side's.
        holder.row.setGravity(record.isRight() ? Gravity.END : Gravity.START);
        // Fully opaque ARGB colours: one for right-hand messages and another for left-hand ones.
        holder.txtmessage.setBackgroundColor(record.isRight() ? 0xFFC5CAE9 : 0xFFDCEDC8);
        holder.txtmessage.setText(record.getText());
        holder.txttime.setText(record.getTimeText());
    }

    @Override
    public int getItemCount() {
        return messageRecords.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout row;
        public final TextView txtmessage;
        public final TextView txttime;

        ViewHolder(LinearLayout row) {
            super(row);
            this.row = row;
            txtmessage = new TextView(row.getContext());
            txtmessage.setTextColor(Color.BLACK);
            txtmessage.setTextSize(16);
            txtmessage.setPadding(20, 12, 20, 12);
            txttime = new TextView(row.getContext());
            txttime.setTextSize(12);
            row.addView(txtmessage);
            row.addView(txttime);
        }
    }

    /**
     * Click listener for the conversation list (OnConversationFragmentListener.getItemClickListener).
     */
    public interface ItemClickListener {
    }
}
