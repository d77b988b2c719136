/*
 * Lists chat rooms from a list the caller owns, one row each with the visitor's name, the last
 * message and its time. A tap on a row starts ChatMessageList8 with that room's id and visitor
 * name as extras, which that activity reads when it is created.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvavex.com.ninjagramapp.ChatMessageList8;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.ChatUserModel;

import java.util.ArrayList;

/**
 * Message list of Message_Fraagment: one row per chat room with the visitor's name, the last
 * message and its time. Tapping a row opens that room's chat.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    /**
     * Held by reference, not copied; rows read it at bind time and again at click time.
     */
    ArrayList<ChatUserModel> chatUserModels;
    /**
     * Used as the Context for the Intent and to start the chat screen.
     */
    Activity chatListActivity;

    public MessageAdapter(Activity myListActivity, ArrayList<ChatUserModel> chatUserModels) {
        this.chatUserModels = chatUserModels;
        chatListActivity = myListActivity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtusrName, txtlastmsg, txtdatetime;

        public MyViewHolder(View view) {
            super(view);
            txtusrName = view.findViewById(R.id.txtchatUsername);
            txtlastmsg = view.findViewById(R.id.txtchatMessage);
            txtdatetime = view.findViewById(R.id.txtdatetime);
            // The listener is set once per holder, so it finds its row through getAdapterPosition
            // at click time instead of keeping a position from bind time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(chatListActivity, ChatMessageList8.class);
                    // The room id goes into both myid and roomid; ChatMessageList8 reads roomid.
                    intent.putExtra("myid", chatUserModels.get(getAdapterPosition()).getRoom_id());
                    intent.putExtra("myname", chatUserModels.get(getAdapterPosition()).getVisitor_name());
                    intent.putExtra("roomid", chatUserModels.get(getAdapterPosition()).getRoom_id());
                    chatListActivity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notificationitemdesign, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txtusrName.setText(chatUserModels.get(position).getVisitor_name());
        holder.txtlastmsg.setText(chatUserModels.get(position).getLastMessage());
        // The time is shown as the model's string, with no formatting here.
        holder.txtdatetime.setText(chatUserModels.get(position).getDatetime());
    }

    @Override
    public int getItemCount() {
        return chatUserModels.size();
    }
}
