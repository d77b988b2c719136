/*
 * Shows one row per contact, with the name as the check box text and the email and phone below it,
 * all read by position from parallel lists. Ticks are kept only in tickedPositions. Binding
 * restores each box from that list, and a tick or untick updates it and then calls
 * AdapterCallback. The callback gets the contact id, email, phone, the stored share page URL, the
 * row position and the selection index. The lists are read at the same positions, so each must be
 * at least as long as nameArrayList, which sets the row count.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * Contact list of TorvaVexContactLeadActivity, one check box per contact. The lists are the host's
 * own list objects. tickedPositions holds the ticked rows in the order they were ticked, the same
 * order as the host's selection, so an untick reports its index there.
 */
public class TorvavexContactLeadAdapter extends RecyclerView.Adapter<TorvavexContactLeadAdapter.MyViewHolder> {
    Activity conActivity;
    ArrayList nameArrayList;
    ArrayList emailArrayList;
    ArrayList phoneArrayList;
    ArrayList conIdArrayList;
    ArrayList userIdArrayList;
    AdapterCallback callback;
    /**
     * Row positions in the order they were ticked, not sorted; empty until the first tick.
     */
    ArrayList<Integer> tickedPositions = new ArrayList<>();

    /**
     * checked true adds the contact to the host's selection; false removes index selectionIndex of
     * it.
     */
    public interface AdapterCallback {
        void onItemClicked(String contactid, String email, String phone, String pageurl, int pos, boolean checked, int selectionIndex);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CheckBox chkcontact;
        public TextView txtemail, txtphone;

        public MyViewHolder(View view) {
            super(view);
            chkcontact = view.findViewById(R.id.chkcontact);
            txtemail = view.findViewById(R.id.txtemail);
            txtphone = view.findViewById(R.id.txtphone);
        }
    }

    public TorvavexContactLeadAdapter(Activity context, ArrayList nameArrayList, ArrayList emailArrayList, ArrayList phoneArrayList, ArrayList conIdArrayList, ArrayList userIdArrayList, AdapterCallback callback) {
        this.conActivity = context;
        this.nameArrayList = nameArrayList;
        this.emailArrayList = emailArrayList;
        this.phoneArrayList = phoneArrayList;
        this.conIdArrayList = conIdArrayList;
        this.userIdArrayList = userIdArrayList;
        this.callback = callback;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contactleaditem, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.chkcontact.setText(nameArrayList.get(position).toString());
        holder.txtemail.setText(emailArrayList.get(position).toString());
        holder.txtphone.setText(phoneArrayList.get(position).toString());
        // A recycled row must not report its old box state as a tick.
        holder.chkcontact.setOnCheckedChangeListener(null);
        holder.chkcontact.setChecked(tickedPositions.contains(position));
        holder.chkcontact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The listener is built at bind time but runs later, so it reads the holder's
                // current position rather than the bind-time position, which may have moved since.
                int pos = holder.getAdapterPosition();
                int selectionIndex;
                if (checked) {
                    tickedPositions.add(pos);
                    // A new tick goes to the end of the selection, so its index is always the last
                    // one.
                    selectionIndex = tickedPositions.size() - 1;
                } else {
                    // Example: ticking rows 4, 1 and 7 gives [4, 1, 7]. Unticking row 1 finds it
                    // at index 1 and removes that entry, by index since selectionIndex is an int,
                    // to leave [4, 7]; it then reports 1.
                    selectionIndex = tickedPositions.indexOf(pos);
                    tickedPositions.remove(selectionIndex);
                }
                callback.onItemClicked(conIdArrayList.get(pos).toString(), emailArrayList.get(pos).toString(),
                        phoneArrayList.get(pos).toString(), PreferenceUtils.getPreferenceKeySharepageurl(conActivity),
                        pos, checked, selectionIndex);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from the name list alone; the other lists are read at the same
        // positions.
        return nameArrayList.size();
    }
}
