/*
 * Lists SendQueryModel entries in a RecyclerView, rendering each query as HTML with its date and
 * hiding the status field. The holder caches its views once, and a click on a row opens
 * SupportQuestionReplyActivity for that entry, using getAdapterPosition at click time.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.SupportQuestionReplyActivity;
import com.torvavex.com.ninjagramapp.model.SendQueryModel;

import java.util.ArrayList;

public class SupportReplyAdapter extends RecyclerView.Adapter<SupportReplyAdapter.MyViewHolder> {
    /**
     * Stored by reference; the caller must notify the adapter after changing it.
     */
    ArrayList<SendQueryModel> sendQueryModels;
    Activity supportActivity;

    public SupportReplyAdapter(Activity activity, ArrayList<SendQueryModel> sendQueryModels)
    {
        this.sendQueryModels = sendQueryModels;
        supportActivity  = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.supportitemdesignreply, parent, false);

        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Html.fromHtml parses the query string, so markup such as <b> shows as styling rather
        // than as literal tags.
        holder.txtques.setText(Html.fromHtml(sendQueryModels.get(position).getQ_query()));
      
        holder.txtdate.setText(sendQueryModels.get(position).getQ_date());
        // INVISIBLE hides the status text but keeps its space in the layout, unlike GONE, so the
        // row layout does not shift.
        holder.txtstatus.setVisibility(View.INVISIBLE);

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
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(supportActivity,SupportQuestionReplyActivity.class);

                    // Only the id and status are passed here, whereas the question list also sends
                    // the query text and date.
                    i.putExtra("id",sendQueryModels.get(getAdapterPosition()).getQ_id());
                    i.putExtra("status",sendQueryModels.get(getAdapterPosition()).getQ_status());
                    supportActivity.startActivity(i);
                }
            });
        }
    }


}
