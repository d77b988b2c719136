/*
 * Lists the signed-in user's contacts and starts the phone's dialer or messaging app for one of
 * them. onCreateView empties the five parallel lists, hands them to a new ContactsAdapter, builds
 * the Retrofit client and starts getContactData. That method appends each contact's fields at the
 * same index in every list and then refreshes the adapter. ContactsAdapter calls back into
 * onItemClicked with either an sms request or a number to dial.
 */
package com.torvavex.com.ninjagramapp.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.ContactsAdapter;
import com.torvavex.com.ninjagramapp.MainActivity;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.ContactModel;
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

/**
 * Contacts tab of MainActivity: lists the user's contacts (my_contacts) with ContactsAdapter, and
 * dials or texts a contact when the row menu asks for it.
 */
public class ContactFragments extends Fragment implements ContactsAdapter.AdapterCallback {
    RecyclerView mRecyclerView;
    ContactsAdapter contactsAdapter;
    ApiInterface apiInterface;
    /**
     * Parallel lists: entry i of each list belongs to the same contact, in the order of the reply.
     */
    ArrayList nameArrayList = new ArrayList();
    ArrayList emailArrayList = new ArrayList();
    ArrayList phoneArrayList = new ArrayList();
    ArrayList useridArrayList = new ArrayList();
    ArrayList conidArrayList = new ArrayList();

    public ContactFragments() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        // Sets MainActivity.global_var to C each time this view is built.
        MainActivity.global_var = "C";
        mRecyclerView = view.findViewById(R.id.mrecylerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds these lists; the fetch fills them in place. They are emptied first, so
        // showing the tab again lists each contact once.
        nameArrayList.clear();
        emailArrayList.clear();
        phoneArrayList.clear();
        useridArrayList.clear();
        conidArrayList.clear();
        contactsAdapter = new ContactsAdapter(getActivity(), nameArrayList, emailArrayList, phoneArrayList,
                useridArrayList, conidArrayList, this);
        mRecyclerView.setAdapter(contactsAdapter);
        // initialize has to run before getContactData, which uses apiInterface.
        initialize();
        getContactData();
        return view;
    }

    private void initialize() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
    }

    private String prepPareJsonobject() {
        ContactModel contactModel = new ContactModel();
        // The only field sent is the user id from preferences, as the token.
        contactModel.setToken(PreferenceUtils.getUserId(getActivity()));
        return new Gson().toJson(contactModel);
    }

    private void getContactData() {
        Call<String> contactsCall = apiInterface.getUSerContact(prepPareJsonobject());
        contactsCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body becomes the text null, fails to parse and is caught below,
                    // leaving the list as it was.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("my_contacts");
                        // Each contact adds one entry to all five lists. An empty array adds
                        // nothing, and the list stays empty.
                        for (int i = 0; i <= jsonArray.length() - 1; i++) {
                            JSONObject contact = jsonArray.getJSONObject(i);
                            nameArrayList.add(contact.getString("con_name"));
                            emailArrayList.add(contact.getString("con_email"));
                            phoneArrayList.add(contact.getString("con_phn"));
                            useridArrayList.add(contact.getString("con_user_id"));
                            conidArrayList.add(contact.getString("con_id"));
                        }
                        // The adapter is refreshed once after the loop rather than after each
                        // insert.
                        contactsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * From the row menu: ("sms", phone) opens a text message to the phone; (phone, "") dials it.
     */
    @Override
    public void onItemClicked(String call, String msg) {
        if (call.equals("sms")) {
            // ACTION_SENDTO with an smsto URI opens a messaging app addressed to the number.
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + msg)));
        } else {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + call)));
        }
    }
}
