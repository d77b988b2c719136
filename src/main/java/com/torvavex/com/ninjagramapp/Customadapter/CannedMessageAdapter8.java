/*
 * Shows a RecyclerView of mixed entries: Cannedmodel objects become message rows with a checkbox
 * and a popup menu, and String entries become a plus tile that opens CannedAdditem.
 * getItemViewType picks the row kind from each element's runtime type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills it in. Checking a message row hands its text to
 * the AdapterCallback. The row menu can open TeamSelectionActivity with the message id, or call
 * makeDelete, which posts a JSON body and removes the matching entry from the shared cannedList
 * only after the server reports success.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.CannedAdditem;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.TeamSelectionActivity;
import com.torvavex.com.ninjagramapp.model.Cannedmodel;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class CannedMessageAdapter8 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds both Cannedmodel and String entries. The constructor keeps the caller's list
     * reference, so removals made in makeDelete also change the caller's list.
     */
    ArrayList<Object> cannedList;
    Activity cannedActivity;
    ApiInterface apiInterface;
    /**
     * View type codes returned by getItemViewType; any other element type yields -1, which both
     * switch statements send to their default branch.
     */
    private final int USER = 1, IMAGE = 2;
    /**
     * Receives a message's text when that row's checkbox turns checked.
     */
    AdapterCallback callback;
    /**
     * Written by the OK button of the dialog in showDialouge with the text typed into it.
     */
    String send_to;

    public interface AdapterCallback {
        void onItemClicked(String msg);
    }

    public CannedMessageAdapter8(Activity context, ArrayList<Object> cannedList, AdapterCallback callback) {
        this.cannedList = cannedList;
        this.cannedActivity = context;
        this.callback = callback;
    }

    /**
     * Holder for String entries: tapping the plus image starts CannedAdditem, and nothing from the
     * list is bound to it.
     */
    public class ViewHolder2 extends RecyclerView.ViewHolder {
        private ImageView imgadd;


        public ViewHolder2(View itemView) {
            super(itemView);
            imgadd = itemView.findViewById(R.id.imgplus);
            imgadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cannedActivity.startActivity(new Intent(cannedActivity, CannedAdditem.class));
                }
            });

        }
    }

    /**
     * Holder for Cannedmodel rows; its listeners read the entry at getAdapterPosition() at event
     * time rather than at bind time.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder {

        private TextView txttitle;
        private TextView txtmsg;
        private ImageView imgmenu;
        CheckBox checkBox;

        public ViewHolder1(View itemView) {
            super(itemView);
            txttitle = itemView.findViewById(R.id.txttile);
            txtmsg = itemView.findViewById(R.id.txtmsg);
            imgmenu = itemView.findViewById(R.id.imgmenu);
            checkBox = itemView.findViewById(R.id.checkBox3);


            imgmenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    PopupMenu popup = new PopupMenu(cannedActivity, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu8, popup.getMenu());
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // Actions are matched by exact title text, so these strings must equal
                            // the item titles defined in R.menu.menu8.
                            if (item.getTitle().equals("Edit")) {

                            }
                            if (item.getTitle().equals("Share With Team")) {

                                                                    // The cast relies on this holder sitting on a
                                                                    // Cannedmodel entry; the message id is what
                                                                    // TeamSelectionActivity receives as the "id" extra.
                                                                    Cannedmodel cannedmodel = (Cannedmodel) cannedList.get(getAdapterPosition());
                                                                    Intent i = new Intent(cannedActivity, TeamSelectionActivity.class);
                                                                    i.putExtra("id", cannedmodel.getCan_id());
                                                                    cannedActivity.startActivity(i);

                            }
                            if (item.getTitle().equals("Delete")) {


                                                                    Cannedmodel cannedmodel = (Cannedmodel) cannedList.get(getAdapterPosition());
                                                                    makeDelete(cannedmodel.getCan_id());
                            }

                            if (item.getTitle().equals("New Page")) {


                            }

                            // Returning false reports the click to PopupMenu as not consumed.
                            return false;
                        }
                    });

                }
            });
            // Only a change to checked calls back; unchecking does nothing. Because
            // configureViewHolder1 resets the box to false on every bind, a rebind never fires the
            // callback.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked == true) {
                        Cannedmodel cannedmodel = (Cannedmodel) cannedList.get(getAdapterPosition());
                        callback.onItemClicked(cannedmodel.getCan_msg());
                    }
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType of -1 (neither Cannedmodel nor String) falls to the default branch, which
        // puts a ViewHolder1 on the cannedmessagedesign layout.
        RecyclerView.ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        switch (viewType) {
            case USER:
                v = inflater.inflate(R.layout.cannedmessagewithcheckbox, parent, false);
                vh = new ViewHolder1(v);
                break;
            case IMAGE:
                v = inflater.inflate(R.layout.cannedmessagedesign, parent, false);
                vh = new ViewHolder2(v);
                break;
            default:
                v = inflater.inflate(R.layout.cannedmessagedesign, parent, false);
                vh = new ViewHolder1(v);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's type is the one it was created for, so each cast below matches the class
        // chosen in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case USER:
                ViewHolder1 vh = (ViewHolder1) holder;
                configureViewHolder1(vh, position);
                break;
            case IMAGE:
                ViewHolder2 vh2 = (ViewHolder2) holder;
                configureViewHolder2(vh2, position);
                break;
            default:
                ViewHolder1 vh1 = (ViewHolder1) holder;
                configureDefaultViewHolder(vh1, position);
                break;
        }
    }

    private void configureDefaultViewHolder(ViewHolder1 vh1, int position) {
    }

    @Override
    public int getItemCount() {
        return cannedList.size();
    }

    /**
     * Example: for the list [Cannedmodel, "add"], position 0 returns USER (1) and position 1
     * returns IMAGE (2).
     */
    @Override
    public int getItemViewType(int position) {
        if (cannedList.get(position) instanceof Cannedmodel) {
            return USER;
        } else if (cannedList.get(position) instanceof String) {
            return IMAGE;
        }
        return -1;
    }

    private void configureViewHolder1(ViewHolder1 vh1, int position) {
        Cannedmodel cannedmodel = (Cannedmodel) cannedList.get(position);
        vh1.txttitle.setText(cannedmodel.getCan_title());
        vh1.txtmsg.setText(cannedmodel.getCan_msg());
        // Clears any checked state left on a recycled holder; the listener ignores false, so no
        // message is sent here.
        vh1.checkBox.setChecked(false);
    }


    private void configureViewHolder2(ViewHolder2 vh2, int position) {

    }

    /**
     * Shows a title-less dialog built from the addteam layout. OK dismisses it and stores the
     * typed text in send_to; Cancel only dismisses it.
     */
    private void showDialouge() {
        final Dialog dialog = new Dialog(cannedActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.addteam);

        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtoncancel = dialog.findViewById(R.id.dialogButtonCancel);
        final EditText txtEditText = dialog.findViewById(R.id.txtteamemail);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                send_to = txtEditText.getText().toString();
            }
        });
        dialogButtoncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void makeShare() {
    }

    /**
     * Builds a new Retrofit client for each delete. The scalars converter is registered first, so
     * String request bodies and String responses pass as plain text instead of through Gson.
     */
    private void makeDelete(int can_id) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);


        Call<String> cannedDeleteCall = apiInterface.deleteCanned(prepPareJsonobject(can_id));
        cannedDeleteCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {


                try {

                    // A null body becomes the text "null", and JSONObject rejects that with a
                    // JSONException. That exception is also thrown when "success" is missing. Both
                    // are caught below, so the list stays unchanged.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        Toast.makeText(cannedActivity, "Deleteed", Toast.LENGTH_SHORT).show();
                        // Searches by id rather than by position, because rows may have moved
                        // while the request was pending; only the first Cannedmodel with that id
                        // is removed.
                        for (int i = 0; i < cannedList.size(); i++) {
                            if (cannedList.get(i) instanceof Cannedmodel && ((Cannedmodel) cannedList.get(i)).getCan_id() == can_id) {
                                cannedList.remove(i);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed request leaves the list unchanged and shows nothing.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });


    }

    /**
     * Serializes a fresh Cannedmodel with only the token (the user id from PreferenceUtils) and
     * can_id set; this JSON string is the delete request body.
     */
    private String prepPareJsonobject(int can_id) {
        Cannedmodel cannedmodel = new Cannedmodel();
        cannedmodel.setToken(PreferenceUtils.getUserId(cannedActivity));
        cannedmodel.setCan_id(can_id);
        Gson gson = new Gson();
        String json = gson.toJson(cannedmodel);
        return json;
    }
}
