/*
 * Lists canned messages with an add tile, and lets the user edit, share or delete each message
 * from a popup menu. Elements of cannedList are either Cannedmodel rows or a String for the add
 * tile. getItemViewType maps them to USER and IMAGE, and the holder and layout follow from that
 * type. Edit and the add tile open CannedAdditem, Share opens TeamSelectionActivity, and Delete
 * sends the message id to the server through makeDelete while dropping the row locally at once.
 * The adapter holds the caller's list by reference, so its removals change that list too.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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

public class CannedMessageAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity cannedActivity;
    /**
     * These are view type codes: USER for a Cannedmodel and IMAGE for a String; anything else gets
     * -1.
     */
    private final int USER = 1, IMAGE = 2;
    ArrayList<Object> cannedList;
    ApiInterface apiInterface;
    /**
     * In this adapter, send_to is written only by showDialouge, from the text typed into its
     * dialog.
     */
    String send_to;

    public CannedMessageAdapter4(Activity activity, ArrayList<Object> cannedList) {
        this.cannedList = cannedList;
        cannedActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // An element of neither class gets a ViewHolder1 on the cannedmessagedesign layout, so
        // that layout must also contain the ids ViewHolder1 looks up.
        switch (viewType) {
            case USER:
                View v1 = inflater.inflate(R.layout.canneditemwithoutbuttton, parent, false);
                viewHolder = new ViewHolder1(v1);
                break;
            case IMAGE:
                View v2 = inflater.inflate(R.layout.cannedmessagedesign, parent, false);
                viewHolder = new ViewHolder2(v2);
                break;
            default:
                View v4 = inflater.inflate(R.layout.cannedmessagedesign, parent, false);
                viewHolder = new ViewHolder1(v4);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case USER:
                ViewHolder1 vh1 = (ViewHolder1) holder;
                configureViewHolder1(vh1, position);
                break;
            case IMAGE:
                ViewHolder2 vh2 = (ViewHolder2) holder;
                configureViewHolder2(vh2, position);
                break;
            // Such rows bind nothing, because configureDefaultViewHolder is empty.
            default:
                ViewHolder1 vh = (ViewHolder1) holder;
                configureDefaultViewHolder(vh, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return cannedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For a list of two Cannedmodel objects followed by a String, the types are 1, 1, 2; a
        // null element gives -1.
        return cannedList.get(position) instanceof Cannedmodel ? USER : cannedList.get(position) instanceof String ? IMAGE : -1;
    }

    public class ViewHolder2 extends RecyclerView.ViewHolder {
        private ImageView imgadd;

        public ViewHolder2(View v) {
            super(v);
            imgadd = v.findViewById(R.id.imgplus);
            imgadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens CannedAdditem with no extras, whereas Edit passes caneid, title and
                    // message.
                    cannedActivity.startActivity(new Intent(cannedActivity, CannedAdditem.class));
                }
            });
        }
    }

    public class ViewHolder1 extends RecyclerView.ViewHolder {
        private TextView txttitle, txtmsg;
        private ImageView imgmenu;

        public ViewHolder1(View v) {
            super(v);
            txttitle = v.findViewById(R.id.txttile);
            txtmsg = v.findViewById(R.id.txtmsg);
            imgmenu = v.findViewById(R.id.imgmenu);
            imgmenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Creating the instance of PopupMenu
                    final PopupMenu popup = new PopupMenu(cannedActivity, v);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater().inflate(R.menu.menu8, popup.getMenu());
                    popup.show();
                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            // Items are matched by their visible title, so these strings must
                            // equal the titles in menu8 exactly; a title that matches none does
                            // nothing and falls through to return false.
                            if (item.getTitle().equals("Edit")) {
                                Intent i = new Intent(cannedActivity, CannedAdditem.class);
                                Cannedmodel cannedmodel = (Cannedmodel) cannedList.get(getAdapterPosition());
                                i.putExtra("caneid", cannedmodel.getCan_id());
                                i.putExtra("title", cannedmodel.getCan_title());
                                i.putExtra("message", cannedmodel.getCan_msg());
                                cannedActivity.startActivity(i);
                            }

                            if (item.getTitle().equals("Share With Team")) {
                                Cannedmodel cannedmodel = (Cannedmodel) cannedList.get(getAdapterPosition());
                                Intent i = new Intent(cannedActivity, TeamSelectionActivity.class);
                                i.putExtra("id", cannedmodel.getCan_id());
                                cannedActivity.startActivity(i);
                            }

                            if (item.getTitle().equals("Delete")) {
                                Cannedmodel cannedmodel = (Cannedmodel) cannedList.get(getAdapterPosition());
                                // The row is removed as soon as the request is queued. The
                                // server's reply only decides whether the Deleted toast appears.
                                makeDelete(cannedmodel.getCan_id());
                                cannedList.remove(getAdapterPosition());
                                notifyDataSetChanged();
                            }

                            if (item.getTitle().equals("New Page")) {

                            }
                            // Returns false for every item, reporting the click as not handled.
                            return false;
                        }
                    });
                }
            });
        }
    }


    /**
     * Deletes the message on the server by id. success true only shows a toast; a failure is
     * silent, and this method never changes the list.
     */
    private void makeDelete(int canid) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // A new client is built on each call. The scalars converter comes first, so the String
        // reply is the raw body.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/api/app/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        Call<String> cannedDeleteCall = apiInterface.deleteCanned(prepPareJsonobject(canid));

        cannedDeleteCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body parses as the text null and fails; the exception is logged and
                    // no toast appears.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(cannedActivity, "Deleted", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }


    private void makeShare() {

    }

    private void configureDefaultViewHolder(ViewHolder1 vh, int position) {
    }

    /**
     * Only USER rows reach here, so the cast matches the class getItemViewType found at this
     * position.
     */
    private void configureViewHolder1(ViewHolder1 vh1, int position) {
        Cannedmodel cannedmodel = (Cannedmodel) cannedList.get(position);
        vh1.txttitle.setText(cannedmodel.getCan_title());
        vh1.txtmsg.setText(cannedmodel.getCan_msg());

    }


    private void configureViewHolder2(ViewHolder2 vh2, int position) {
    }

    /**
     * Shows a dialog with no title that asks for a team email. OK stores the typed text in send_to
     * and closes; Cancel closes and leaves send_to as it was.
     */
    private void showDialouge() {
        final Dialog dialog = new Dialog(cannedActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.addteam);
        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtoncancel = dialog.findViewById(R.id.dialogButtonCancel);
        final EditText txtEditText = dialog.findViewById(R.id.txtteamemail);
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


    /**
     * Builds a fresh Cannedmodel carrying only the token and can_id. Any field left null is
     * omitted from the JSON, as Gson does by default.
     */
    private String prepPareJsonobject(int canid) {
        Cannedmodel cannedmodel = new Cannedmodel();
        cannedmodel.setToken(PreferenceUtils.getUserId(cannedActivity));
        cannedmodel.setCan_id(canid);

        Gson gson = new Gson();
        String json = gson.toJson(cannedmodel);
        return json;

    }
}
