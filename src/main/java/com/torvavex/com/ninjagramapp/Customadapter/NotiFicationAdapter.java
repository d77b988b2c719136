/*
 * Lists notifications in a RecyclerView and opens the matching chat when a row is tapped. Binding
 * fills each row's message and time text from its NotificationModel. The click listener in each
 * holder reads the tapped item through getAdapterPosition. Every tap starts ChatMessageList8 for
 * the notification's room, and a notification of type "user_offline" first starts ChatActivity for
 * its page, so ChatMessageList8 opens on top of it.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavex.com.ninjagramapp.ChatActivity;
import com.torvavex.com.ninjagramapp.ChatMessageList8;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.NotificationModel;

import java.util.ArrayList;

public class NotiFicationAdapter extends RecyclerView.Adapter<NotiFicationAdapter.MyViewHolder> {
    ArrayList<NotificationModel> notificationModels;
    Activity chatListActivity;

    public NotiFicationAdapter(Activity activity, ArrayList<NotificationModel> notificationModels) {
        this.notificationModels=notificationModels;
        chatListActivity=activity;
    }

    @Override
    public NotiFicationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notificationitemdesign, parent, false);

        return new NotiFicationAdapter.MyViewHolder(itemLayoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(NotiFicationAdapter.MyViewHolder holder, int position) {

        // The message and the time are set together, and only when the message has text; a
        // notification with an empty or null message sets neither.
        if(!TextUtils.isEmpty(notificationModels.get(position).getNoti_message())){
            holder.txtlastmsg.setText(notificationModels.get(position).getNoti_message());
            holder.txtdatetime.setText(notificationModels.get(position).getNoti_duration());
        }


    }

    // inner class to hold a reference to each item of RecyclerView
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtusrName,txtuserid,txtemail,txtphone,txtconidid,txtlastmsg,txtdatetime;
        public ImageView imgprofile;
        public MyViewHolder(View view) {
            super(view);

            // Only these three views are looked up for this layout.
            txtusrName = view.findViewById(R.id.txtchatUsername);
            txtlastmsg = view.findViewById(R.id.txtchatMessage);
            txtdatetime = view.findViewById(R.id.txtdatetime);
          // The listener is set once per holder on the whole row and reads the position at click
          // time, so a recycled holder opens the item it now shows.
          view.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

                  Intent intent =new Intent(chatListActivity, ChatMessageList8.class);
                  // The room id is passed under both "myid" and "roomid".
                  intent.putExtra("myid",notificationModels.get(getAdapterPosition()).getRoom_id());
                  intent.putExtra("roomid",notificationModels.get(getAdapterPosition()).getRoom_id());

                  // For "user_offline", ChatActivity receives the page id, not the room id, as
                  // "myid".
                  if(notificationModels.get(getAdapterPosition()).getNoti_type().equals("user_offline")){
                      Intent i =new Intent(chatListActivity, ChatActivity.class);
                      i.putExtra("myid",notificationModels.get(getAdapterPosition()).getPage_id());
                      chatListActivity.startActivity(i);
                  }



                  // Runs on every tap, after the optional ChatActivity start, so ChatMessageList8
                  // is the activity left in front.
                  chatListActivity.startActivity(intent);

              }
          });

        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list given to the constructor, which is kept without copying.
        return notificationModels.size();
    }

}
