/*
 * Lists chat visitors, one row each, showing the visitor name and an online indicator that is
 * visible only when the status reads "online". Tapping a row opens ChatMessageList8 for that
 * visitor's room.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavex.com.ninjagramapp.ChatMessageList8;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.ChatUserModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChatUserListAdapter extends RecyclerView.Adapter<ChatUserListAdapter.MyViewHolder> {
    ArrayList<ChatUserModel> chatUserModels;
    Activity chatListActivity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtusrName, txtemail, txtuserid, txtphone, txtconidid;
        public ImageView imgprofile;
        CircleImageView circularImageView;


        public MyViewHolder(View view) {
            super(view);
            txtusrName = view.findViewById(R.id.txtchatUsername);
            circularImageView = view.findViewById(R.id.iv_camera);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(chatListActivity, ChatMessageList8.class);
                    // Both "myid" and "roomid" carry the room id. The entry is looked up by the
                    // holder's current adapter position at tap time.
                    intent.putExtra("myid", chatUserModels.get(getAdapterPosition()).getRoom_id());
                    intent.putExtra("myname", chatUserModels.get(getAdapterPosition()).getVisitor_name());
                    intent.putExtra("roomid", chatUserModels.get(getAdapterPosition()).getRoom_id());
                    chatListActivity.startActivity(intent);
                }
            });

        }
    }

    public ChatUserListAdapter(Activity myListActivity, ArrayList<ChatUserModel> chatUserModels) {

        this.chatUserModels = chatUserModels;
        chatListActivity = myListActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatitemdesign, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txtusrName.setText(chatUserModels.get(position).getVisitor_name());
        // The comparison is case-sensitive, and getOnline_status() must not be null, since equals
        // is called on it; any other value hides the indicator.
        if (chatUserModels.get(position).getOnline_status().equals("online")) {
            // recycled holders may still carry an earlier hidden state
            holder.circularImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not
            // shift.
            holder.circularImageView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return chatUserModels.size();
    }
}
