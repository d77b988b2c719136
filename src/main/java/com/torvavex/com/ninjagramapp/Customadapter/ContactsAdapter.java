/*
 * Shows contacts from five parallel lists that share one index per contact. onBindViewHolder
 * copies each list's value into the row and draws a round avatar from the name's first two
 * characters. Tapping a row stores its contact id in preferences and opens EditContactActivity.
 * The row menu opens NewPagesActivity, sends call or SMS requests to the AdapterCallback, deletes
 * the contact, or fetches a profile link and copies it to the clipboard. Delete and copy-link post
 * JSON built from a ContactModel holding the user's token and the contact id.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.EditContactActivity;
import com.torvavex.com.ninjagramapp.NewPagesActivity;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.ContactModel;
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

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> {
    private static final int REQUEST_PHONE_CALL = 1;
    /**
     * Parallel lists: index i in each describes the same contact, so a removal must hit all five
     * at the same index, as Delete does. getItemCount counts nameArrayList only.
     */
    ArrayList nameArrayList, emailArrayList, phoneArrayList, useridArrayList, conidArrayList;
    Activity conActivity;
    AdapterCallback callback;

    ApiInterface apiInterface;

    /**
     * For "Call" the first argument is the phone number and the second is empty. For "Send sms"
     * the first is the literal "sms" and the second is the phone number.
     */
    public interface AdapterCallback {
        void onItemClicked(String call, String msg);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtusrName, txtemail, txtuserid, txtphone, txtconidid;
        public ImageView imgprofile;

        public MyViewHolder(View view) {
            super(view);
            imgprofile = view.findViewById(R.id.image_view);
            txtusrName = view.findViewById(R.id.txtcusername);
            txtuserid = view.findViewById(R.id.txtuserid);
            txtemail = view.findViewById(R.id.txtemail);
            txtphone = view.findViewById(R.id.txtphone);
            txtconidid = view.findViewById(R.id.txtconid);
            ImageView imagemenu = itemView.findViewById(R.id.imgmenu);
            view.setOnClickListener(new View.OnClickListener() {
                int pos = getAdapterPosition();

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(conActivity, EditContactActivity.class);
                    // The contact id comes from the text onBindViewHolder put in txtconidid, so it
                    // matches the contact currently bound to this row.
                    PreferenceUtils.setPreferenceKeyNotesid(conActivity, txtconidid.getText().toString());
                    conActivity.startActivity(new Intent(conActivity, EditContactActivity.class));
                }
            });
            imagemenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PopupMenu popup = new PopupMenu(conActivity, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.conatctmenu, popup.getMenu());
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // Titles are compared exactly and are case-sensitive, e.g. "New page"
                            // with a lowercase p; they must match the R.menu.conatctmenu titles.
                            if (item.getTitle().equals("New page")) {

                                // Empties the stored share page URL, then starts NewPagesActivity
                                // with this contact's id as "con_id".
                                PreferenceUtils.setPreferenceKeySharepageurl(conActivity, "");
                                Intent newPageIntent = new Intent(conActivity, NewPagesActivity.class);
                                newPageIntent.putExtra("con_id", conidArrayList.get(getAdapterPosition()).toString());
                                conActivity.startActivity(newPageIntent);


                            } else if (item.getTitle().equals("Call")) {
                                callback.onItemClicked(phoneArrayList.get(getAdapterPosition()).toString(), "");
                            } else if (item.getTitle().equals("Send sms")) {
                                callback.onItemClicked("sms", phoneArrayList.get(getAdapterPosition()).toString());
                            } else if (item.getTitle().equals("Delete")) {

                                // Each Delete builds its own Retrofit client. The scalars
                                // converter goes first so the String body and response travel as
                                // raw text.
                                Gson gson = new GsonBuilder()
                                        .setLenient()
                                        .create();
                                Retrofit retrofit = new Retrofit.Builder()
                                        .baseUrl("https://backend.example/api/ninja/")
                                        .addConverterFactory(ScalarsConverterFactory.create())
                                        .addConverterFactory(GsonConverterFactory.create(gson))
                                        .build();
                                apiInterface = retrofit.create(ApiInterface.class);
                                ContactModel contactModel = new ContactModel();
                                contactModel.setToken(PreferenceUtils.getUserId(conActivity));
                                // The contact id is copied into the request before the rows are
                                // removed below.
                                contactModel.setCon_id(txtconidid.getText().toString());
                                Call<String> deleteCall = apiInterface.deleteUSerContact(prepPareJsonobject(contactModel));
                                // The contact is removed locally before the request is enqueued.
                                // getAdapterPosition() returns an int, so these calls use
                                // remove(int index) on the raw lists, not remove(Object).
                                // onFailure only shows a toast and does not restore the row.
                                nameArrayList.remove(getAdapterPosition());
                                emailArrayList.remove(getAdapterPosition());
                                phoneArrayList.remove(getAdapterPosition());
                                useridArrayList.remove(getAdapterPosition());
                                conidArrayList.remove(getAdapterPosition());
                                notifyItemRemoved(getAdapterPosition());
                                // Rebinds the rows from this position onward so their positions
                                // reflect the shift.
                                notifyItemRangeChanged(getAdapterPosition(), nameArrayList.size());
                                deleteCall.enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {


                                        try {

                                            // A null body becomes "null", and a missing "success"
                                            // key also fails. Both throw JSONException, which is
                                            // caught, so no toast appears.
                                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                                            boolean success = jsonObject.getBoolean("success");
                                            if (success) {
                                                Toast.makeText(conActivity, "Contact Deleted", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        Toast.makeText(conActivity, "Network error", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else if (item.getTitle().equals("Copy link to profile")) {
                                Gson gson = new GsonBuilder()
                                        .setLenient()
                                        .create();
                                Retrofit retrofit = new Retrofit.Builder()
                                        .baseUrl("https://backend.example/api/ninja/")
                                        .addConverterFactory(ScalarsConverterFactory.create())
                                        .addConverterFactory(GsonConverterFactory.create(gson))
                                        .build();
                                // Same client setup as Delete; only the endpoint differs, and no
                                // local data changes.
                                apiInterface = retrofit.create(ApiInterface.class);
                                ContactModel contactModel = new ContactModel();
                                contactModel.setToken(PreferenceUtils.getUserId(conActivity));
                                contactModel.setCon_id(txtconidid.getText().toString());
                                Call<String> copyLinkCall = apiInterface.CopyLinktoprofile(prepPareJsonobject(contactModel));
                                copyLinkCall.enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {


                                        try {

                                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                                            boolean success = jsonObject.getBoolean("success");
                                            if (success) {
                                                ClipboardManager clipboard = (ClipboardManager) conActivity.getSystemService(conActivity.CLIPBOARD_SERVICE);
                                                // Copies the server's "profile_link" value under the
                                                // clip label "quickpage". If that key is missing, a
                                                // JSONException is thrown and caught, and nothing is
                                                // copied.
                                                clipboard.setPrimaryClip(ClipData.newPlainText("quickpage", jsonObject.getString("profile_link")));
                                                Toast.makeText(conActivity, "link  profile copy", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        Toast.makeText(conActivity, "Network error", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            // Returning true reports the menu click as handled, whichever title
                            // matched.
                            return true;
                        }
                    });
                }
            });
        }
    }


    /**
     * Keeps the caller's list references, so the removals made by Delete also change the caller's
     * lists.
     */
    public ContactsAdapter(Activity myListActivity, ArrayList contsctArrayList, ArrayList emailArrayList, ArrayList phoneArrayList, ArrayList useridArrayList, ArrayList cont_idArrayList, AdapterCallback callback) {

        nameArrayList = contsctArrayList;
        conActivity = myListActivity;
        this.emailArrayList = emailArrayList;
        this.phoneArrayList = phoneArrayList;
        this.useridArrayList = useridArrayList;
        conidArrayList = cont_idArrayList;
        this.callback = callback;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contactsitemdesign, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            // Any exception is swallowed. For example, a one-character name such as "J" makes
            // substring(0, 2) throw after the five text fields are already set, so the avatar
            // keeps the drawable its recycled holder last showed.
            holder.txtusrName.setText(nameArrayList.get(position).toString());
            holder.txtemail.setText(emailArrayList.get(position).toString());
            holder.txtphone.setText(phoneArrayList.get(position).toString());
            holder.txtconidid.setText(conidArrayList.get(position).toString());
            holder.txtuserid.setText(useridArrayList.get(position).toString());

            String user = nameArrayList.get(position).toString();
            String upperString = user.substring(0, 2);
            // The avatar is a round TextDrawable of the name's first two characters as written,
            // e.g. "Alice" gives "Al", in the colour R.color.colorround.
            TextDrawable drawable = TextDrawable.builder()

                    .buildRound(user.substring(0, 2), conActivity.getResources().getColor(R.color.colorround));
            holder.imgprofile.setImageDrawable(drawable);
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return nameArrayList.size();
    }

    /**
     * Serializes the ContactModel with Gson; the result is the request body for both the delete
     * and copy-link calls.
     */
    private String prepPareJsonobject(ContactModel contactModel) {
        Gson gson = new Gson();
        String json = gson.toJson(contactModel);
        return json;
    }
}
