/*
 * Shows a list of SendQueryModel support queries in a RecyclerView and opens
 * SupportQuestionReplyActivity for the tapped row. onCreateViewHolder inflates the row layout, and
 * the holder looks up its three text views once and attaches a click listener. onBindViewHolder
 * then fills those views from the list entry at the bound position. The list is stored by
 * reference, so the caller must notify the adapter after changing it.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.SupportQuestionReplyActivity;
import com.torvavex.com.ninjagramapp.model.SendQueryModel;

import java.util.ArrayList;

public class SupportQuestionAdapter extends RecyclerView.Adapter<SupportQuestionAdapter.MyViewHolder> {
    /**
     * Held as given and not copied; getItemCount, every bind and every click read it at the moment
     * they run.
     */
    ArrayList<SendQueryModel> sendQueryModels;
    Activity supportActivity;

    public SupportQuestionAdapter(Activity activity, ArrayList<SendQueryModel> sendQueryModels)
    {
        this.sendQueryModels = sendQueryModels;
        supportActivity  = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.supportquestiondesignitem, parent, false);

        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txtques.setText(sendQueryModels.get(position).getQ_subject());
        holder.txtdate.setText(sendQueryModels.get(position).getQ_date());
        // A status of exactly "0" shows Read with a normal subject; any other value, e.g. "1",
        // shows Unread in bold. equals is called on the status itself, so a null status throws a
        // NullPointerException.
        if(sendQueryModels.get(position).getQ_status().equals("0"))
        {
            holder.txtstatus.setText("Status:Read");
            // The typeface is set in both branches because holders are recycled; without the
            // reset, a row once bound as bold would stay bold when reused for a read query.
            holder.txtques.setTypeface(null, Typeface.NORMAL);
        }
        else
        {
            holder.txtques.setTypeface(null, Typeface.BOLD);
            holder.txtstatus.setText("Status:Unread");

        }

    }

    @Override
    public int getItemCount() {
        return  sendQueryModels.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtques;
        TextView txtdate;
        public ImageView imgprofile;;
        TextView txtstatus;

        public MyViewHolder(View view) {
            super(view);
            txtques = view.findViewById(R.id.txtques);
            txtdate = view.findViewById(R.id.txtdate);
            txtstatus = view.findViewById(R.id.txtstatus);
            // The listener is attached once per holder and reads getAdapterPosition when clicked,
            // so it follows whichever row the holder is bound to at that moment.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(supportActivity,SupportQuestionReplyActivity.class);

                    // The reply screen receives the id, the query text under the key "name", the
                    // date and the status as extras.
                    i.putExtra("id",sendQueryModels.get(getAdapterPosition()).getQ_id());
                    i.putExtra("name",sendQueryModels.get(getAdapterPosition()).getQ_query());
                    i.putExtra("date",sendQueryModels.get(getAdapterPosition()).getQ_date());
                    i.putExtra("status",sendQueryModels.get(getAdapterPosition()).getQ_status());

                    supportActivity.startActivity(i);
                }
            });
        }
    }


}
