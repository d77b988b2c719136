/*
 * Shows the user's contacts in a list, lets the user tick contacts, and shares a stored page link
 * with the ticked ones by SMS from the device and by a server request for email. On create it
 * builds the share dialog and the Retrofit service, then posts the user token and fills five
 * parallel lists from the my_contacts reply before handing them to the adapter. The adapter
 * reports each tick or untick through onItemClicked, which keeps contactleadModels as the current
 * selection. The dialog's positive button reads both checkboxes and sends SMS either at once or
 * after a permission grant. It then posts the selected ids with both yes/no flags to the share
 * endpoint.
 */
package com.torvavex.com.ninjagramapp;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.TorvavexContactLeadAdapter;
import com.torvavex.com.ninjagramapp.model.ContactModel;
import com.torvavex.com.ninjagramapp.model.ContactleadModel;
import com.torvavex.com.ninjagramapp.model.Email;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class TorvaVexContactLeadActivity extends AppCompatActivity implements TorvavexContactLeadAdapter.AdapterCallback {
    RecyclerView mRecyclerView;
    TorvavexContactLeadAdapter torvavexContactLeadAdapter;
    /**
     * Five parallel lists filled by getContactData: index i in each list holds the same contact's
     * name, email, phone, id and owner id.
     */
    ArrayList nameArrayList=new ArrayList();
    ArrayList emailArrayList=new ArrayList();
    ArrayList coniddArrayList=new ArrayList();
    ArrayList useridArrayList=new ArrayList();
    /**
     * Contact ids sent to the server; rebuilt from contactleadModels each time the dialog's
     * positive button is pressed.
     */
    ArrayList<Integer>selected_contacts;
    ArrayList phoneArrayList=new ArrayList();
    ApiInterface apiInterface;
    String pageid ;
    String page_url;
    Button btnShare;
    View materaiDailougeView;
    MaterialDialog materialDialog;
    /**
     * Current selection, one model per ticked contact in tick order; both sendSMS and the share
     * request read it.
     */
    ArrayList<ContactleadModel>contactleadModels;
    ImageView imgback;
    CheckBox chkemail;
    CheckBox chksms;
    /**
     * Each holds "yes" or "no" and goes into the share request body.
     */
    String send_email,send_sms;
    private static final int PERMISSION_REQUEST = 100;
    /**
     * Counts granted permission answers; only the first one triggers sendSMS.
     */
    int firsttime=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ninja_gram_contact_lead);
        imgback=findViewById(R.id.imagback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        contactleadModels=new ArrayList<>();
        btnShare=findViewById(R.id.button2);
        selected_contacts=new ArrayList<>();
        try {
            mRecyclerView=findViewById(R.id.recylerview);
            // The dialog is built once and reused. Its positive callback only runs after btnShare
            // opens it, and by then materaiDailougeView has been set below.
            materialDialog=new MaterialDialog.Builder(this)
                    .customView(R.layout.custom_view_contact, true)
                    .positiveText("Share Page Link")
                    .negativeText(android.R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            chkemail=materaiDailougeView.findViewById(R.id.chkemail);
                            chksms=materaiDailougeView.findViewById(R.id.chksms);
                            if(chksms.isChecked())
                            {
                                send_sms="yes";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                                        // When the user has declined before, an explanation dialog
                                        // is shown first and the request is made only from its yes
                                        // button; cancelling that dialog sends no SMS.
                                        if (shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS)) {
                                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(TorvaVexContactLeadActivity.this);
                                            alertBuilder.setCancelable(true);
                                            alertBuilder.setTitle("Permission necessary");
                                            alertBuilder.setMessage("Send Sms Permisson Necessory");
                                            alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                @Override
                                                @RequiresApi(api = Build.VERSION_CODES.M)
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // The answer arrives in onRequestPermissionsResult.
                                                    requestPermissions(new String[] {
                                                            Manifest.permission.SEND_SMS
                                                    }, PERMISSION_REQUEST);
                                                }
                                            });

                                            AlertDialog alert = alertBuilder.create();
                                            alert.show();

                                        }
                                        else{
                                            requestPermissions(new String[] {
                                                    Manifest.permission.SEND_SMS
                                            }, PERMISSION_REQUEST);

                                        }

                                    }else
                                    {
                                        // Permission already held, so the messages go out now.
                                        sendSMS();
                                    }
                                }else
                                {
                                    // Below Android M the permission is granted at install, so no
                                    // runtime request is needed.
                                    sendSMS();
                                }


                            }else
                            {
                              send_sms="no";
                            }
                             // This server call runs even while the SMS branch is still waiting
                             // for a permission answer. send_sms is always assigned above before
                             // callEmail builds its body, so the request carries both choices.
                             // Every ticked contact id is put in selected_contacts, so the ids
                             // must be decimal integers for parseInt.
                             selected_contacts.clear();
                             for(int i=0;i<=contactleadModels.size()-1;i++) {
                                 ContactleadModel contactleadModel = contactleadModels.get(i);
                                 selected_contacts.add(Integer.parseInt(contactleadModel.getContactid()));
                             }
                             if(chkemail.isChecked())
                            {
                                  send_email="yes";
                            }else
                            {
                                send_email="no";
                            }
                            // With neither box ticked, no request is made; with either ticked, the
                            // request carries both flags.
                            if(chkemail.isChecked() || chksms.isChecked())
                            {
                                callEmail();
                            }
                        }
                    }).build();
            materaiDailougeView = materialDialog.getCustomView();
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    materialDialog.show();
                }
            });
            // Order matters: the lists are emptied and apiInterface is created before
            // getContactData uses it.
            cleardata();
            initialize();
            prepPareJsonobject();
            getContactData();

        }catch (Exception e)
        {
            // Any exception during setup is only printed, leaving the screen partly built.
            e.printStackTrace();
        }



    }
    private void sendSMS()
    {
        SmsManager smsManager = null;
        // When the stored share URL is not empty it replaces each model's pageurl from the
        // adapter; when it is empty the adapter's value is kept.
        String sharePageUrl=PreferenceUtils.getPreferenceKeySharepageurl(this);
        Toast.makeText(this,"dd"+PreferenceUtils.getPreferenceKeySharepageurl(this),Toast.LENGTH_SHORT).show();

        for(int i=0; i<=contactleadModels.size()-1;i++){
            ContactleadModel contactleadModel=contactleadModels.get(i);
            if (!TextUtils.isEmpty(sharePageUrl)) {
                contactleadModel.setPageurl(PreferenceUtils.getPreferenceKeySharepageurl(this));
            }
            // Contacts without a phone number are skipped.
            if (!TextUtils.isEmpty(contactleadModel.getPhone())) {
                try {
                    smsManager = SmsManager.getDefault();
                    // The message body is the page URL plus the contact id as a query, so page url
                    // P and id 7 give "P?con_id=7". A failure for one contact is swallowed, so the
                    // rest are still tried.
                    smsManager.sendTextMessage(contactleadModel.getPhone(), null, contactleadModel.getPageurl() + "?con_id=" + contactleadModel.getContactid(), null, null);
                }catch (Exception e)
                {

                }

            } 

        Toast.makeText(TorvaVexContactLeadActivity.this,"Page link share on sms",Toast.LENGTH_SHORT).show();


        }
    }
    private void callEmail()
    {
        // A fresh Retrofit client is built on each share and replaces apiInterface; the scalars
        // converter lets the String reply come back as raw text.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://torvavex.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        // The body comes from prepPareJsonobjectShare, so selected_contacts, send_email and
        // send_sms must be set before this call.
        Call<String> shareCall = apiInterface.sharePageSelectedConatcts(prepPareJsonobjectShare());
        shareCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body becomes the text "null", which is not a JSON object and ends in
                    // the catch; a reply with success false shows nothing.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(TorvaVexContactLeadActivity.this, "Email Send", Toast.LENGTH_SHORT).show();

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
    /**
     * Builds a single-recipient email body for one contact, with the same page id, token and
     * current selection as the share body.
     */
    private String prepPareJsonobject(ContactleadModel contactleadModel)
    {
        Email email = new Email();
        email.setEmail_to(contactleadModel.getEmail());
        email.setPage_id(PreferenceUtils.getPreferenceEmailPageID(this));
        email.setToken(PreferenceUtils.getUserId(this));
        email.setSelected_contacts(selected_contacts);
        Gson gson = new Gson();
        String json = gson.toJson(email);

        return json;
    }
    /**
     * Serializes the page id, user token, selected ids and both yes/no flags with Gson to form the
     * share request body.
     */
    private String prepPareJsonobjectShare()
    {
        Email email = new Email();
        email.setPage_id(PreferenceUtils.getPreferenceEmailPageID(this));
        email.setToken(PreferenceUtils.getUserId(this));
        email.setSelected_contacts(selected_contacts);
        email.setSend_email(send_email);
        email.setSend_sms(send_sms);
        Gson gson = new Gson();
        String json = gson.toJson(email);
        return json;
    }
    @Override
    public void onBackPressed() {
        // Clears the stored share URL and share page id, so a later visit does not pick up
        // this page.
        PreferenceUtils.setPreferenceKeySharepageurl(this,"");
        PreferenceUtils.setPreferenceEmailPageID(this,"");
        finish();
    }

    /**
     * Empties the contact lists so getContactData appends onto empty lists.
     */
    private void cleardata()
    {
        nameArrayList.clear();
        emailArrayList.clear();
        phoneArrayList.clear();
        phoneArrayList.clear();
        coniddArrayList.clear();
        useridArrayList.clear();
    }
    /**
     * Sets apiInterface for getContactData; Retrofit requires the base URL to end with a slash.
     */
    private void initialize()
    {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://torvavex.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
    }
    /**
     * Request body for the contact list: only the stored user id, sent as token.
     */
    private String prepPareJsonobject()
    {
        ContactModel contactModel = new ContactModel();
        contactModel.setToken(PreferenceUtils.getUserId(this));
        Gson gson = new Gson();
        String json = gson.toJson(contactModel);
        return json;
    }

    private void getContactData()
    {
        // getBoolean and getJSONArray throw when a key is missing, so a malformed reply is only
        // printed and the list stays empty.
        Call<String> contactsCall = apiInterface.getUSerContact(prepPareJsonobject());
        contactsCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));

                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("my_contacts");

                            for (int i = 0; i <= jsonArray.length()-1; i++){
                                JSONObject contact = jsonArray.getJSONObject(i);
                                // getString throws if any of the five keys is absent, which stops
                                // the loop at that contact; earlier contacts stay in the lists,
                                // but no adapter is set up.
                                nameArrayList.add(contact.getString("con_name"));
                                emailArrayList.add(contact.getString("con_email"));
                                phoneArrayList.add(contact.getString("con_phn"));
                                coniddArrayList.add(contact.getString("con_id"));
                                useridArrayList.add(contact.getString("con_user_id"));

                            }
                            // The adapter is built only after every contact has been read, and it
                            // receives this activity as its callback.
                            setupRecyclerView();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                Toast.makeText(TorvaVexContactLeadActivity.this,"Network error",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hands the five parallel lists to the adapter, so they must keep the same length and order.
     */
    private void setupRecyclerView()
    {
        torvavexContactLeadAdapter = new TorvavexContactLeadAdapter(this, nameArrayList,
                emailArrayList, phoneArrayList, coniddArrayList, useridArrayList, this);
        mRecyclerView.setAdapter(torvavexContactLeadAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(torvavexContactLeadAdapter);
    }

    @Override
    public void onItemClicked(String contactid, String Email, String phone,String pageurl,int pos,boolean checked,int selectionIndex) {
        // When checked is true, the contact is added to the selection. When it is false, the entry
        // at selectionIndex in contactleadModels is removed; selectionIndex is an index into this list,
        // not the adapter position pos.
        if(checked)
        {
            // Each tick adds a new model at the end, so positions in contactleadModels follow tick
            // order, not the order of the list on screen.
            ContactleadModel contactleadModel=new ContactleadModel();
            contactleadModel.setContactid(contactid);
            contactleadModel.setEmail(Email);
            contactleadModel.setPhone(phone);
            contactleadModel.setPageurl(pageurl);
            contactleadModel.setPos(pos);
            contactleadModels.add(contactleadModel);
        }else
        {
            // remove(int) throws if selectionIndex is outside the list.
            contactleadModels.remove(selectionIndex);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the permission request is cancelled
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Example: the first grant finds firsttime 0 and sends, then firsttime becomes 1; a
            // later grant in the same activity only increments it and sends nothing.
            if(firsttime==0)
            {
                sendSMS();
            }
            firsttime++;
        }
    }
}
