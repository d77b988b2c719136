/*
 * Shows team members, each with a checkbox, and reports tick changes by invitation id to an
 * AdapterCallback. invid is the adapter's own record of ticked ids: onBindViewHolder sets each
 * checkbox from it, and the checkbox listener updates it. The callback is called only when a tick
 * really changes. The list is typed Object, but every item is cast to TeaqmClass, so it must hold
 * only those.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.TeaqmClass;

import java.util.ArrayList;

public class TeamSelectionAdapter extends RecyclerView.Adapter<TeamSelectionAdapter.MyViewHolder> {
    ArrayList<Object> teaqmClasses;
    Activity conActivity;
    /**
     * Ids of ticked rows. It starts empty, so every box starts unchecked whatever the list holds.
     */
    ArrayList<Integer>invid;
SQLiteDatabase sqLiteDatabase;
    AdapterCallback callback;


    public TeamSelectionAdapter(Activity activity, ArrayList<Object> teaqmClasses,AdapterCallback callback) {
        // Opens, or creates if absent, the private database named quickpage each time an adapter
        // is constructed.
        sqLiteDatabase =activity.openOrCreateDatabase("quickpage", Context.MODE_PRIVATE,null);
        conActivity = activity;
        this.callback = callback;
        this.teaqmClasses = teaqmClasses;
         invid =new ArrayList<>();
    }

    /**
     * Implemented by the caller passed to the constructor, and called once per real tick change.
     */
    public interface AdapterCallback {
        void onItemClicked(int id);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teamselectionitem, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TeaqmClass teaqmClass = (TeaqmClass) teaqmClasses.get(position);
        holder.txtemail.setText(teaqmClass.getSend_to());
        holder.txtrole.setText(teaqmClass.getTeam_role());
        // setChecked on a recycled holder fires the listener. For example, binding id 7 with invid
        // [7] sets true; the listener sees isChecked equal to contains and returns.
        holder.checkBox.setChecked(invid.contains(teaqmClass.getInv_id()));

    }

    @Override
    public int getItemCount() {
        return teaqmClasses.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtemail;
        TextView txtrole;


        CheckBox checkBox;

        public MyViewHolder(View v) {
            super(v);

            txtemail = v.findViewById(R.id.txtemail);
            txtrole = v.findViewById(R.id.txtrole);
            checkBox = v.findViewById(R.id.checkBox2);
            // Fires on both check and uncheck with the same inv_id and no checked state, so the
            // callback has to track toggling itself. invid holds the ticked ids, so the state
            // onBindViewHolder restores on a recycled row reports nothing.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    TeaqmClass teaqmClass = (TeaqmClass) teaqmClasses.get(getAdapterPosition());
                    // For example, with invid empty, a user tick on id 5 finds isChecked true and
                    // contains false, so 5 is added and the callback gets 5. Unticking removes 5
                    // and calls the callback again with 5.
                    if (isChecked == invid.contains(teaqmClass.getInv_id())) return;
                    // Boxing to Integer makes remove delete that value rather than the element at
                    // that index.
                    if (isChecked) invid.add(teaqmClass.getInv_id()); else invid.remove((Integer) teaqmClass.getInv_id());
                    callback.onItemClicked(teaqmClass.getInv_id());

                }
            });


        }
    }

}
