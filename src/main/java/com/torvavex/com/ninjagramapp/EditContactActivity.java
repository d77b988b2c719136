/*
 * Shows one contact's name, email, phone and notes, and lets the user add a note. onCreate binds
 * the views, reads the contact id from preferences, builds the Retrofit client in initialize and
 * then calls getContactDetails. That method fetches the contact and refills the notes list shared
 * with NotesAdapter. Saving a non-empty note posts it with addNote; on success the text box is
 * cleared and getContactDetails runs again so the new note appears. Both requests are sent as JSON
 * strings, and their replies are parsed as JSON text.
 */
package com.torvavex.com.ninjagramapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.NotesAdapter;
import com.torvavex.com.ninjagramapp.model.ContactModel;
import com.torvavex.com.ninjagramapp.model.Notes;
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
 * Contact details and notes, opened from a ContactsAdapter row, which stores the contact's con_id
 * with setPreferenceKeyNotesid. Notes are listed with NotesAdapter (which deletes them); a new
 * note is sent with add_contact_note and the screen reloads.
 */
public class EditContactActivity extends AppCompatActivity {
    TextView txtname, txtemail, txtphone;
    EditText edtnote;
    Button btnsave;
    ImageView imgback;
    RecyclerView mRecyclerView;
    NotesAdapter notesAdapter;
    /**
     * Owned by this activity and shared with NotesAdapter; it is filled in place, so the adapter
     * sees the changes after notifyDataSetChanged.
     */
    ArrayList<Notes> notesArrayList = new ArrayList<>();
    ApiInterface apiInterface;
    String con_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contact);
        txtname = findViewById(R.id.txtcusername);
        txtemail = findViewById(R.id.txtemail);
        txtphone = findViewById(R.id.txtphone);
        edtnote = findViewById(R.id.edtnote);
        btnsave = findViewById(R.id.btnsave);
        imgback = findViewById(R.id.imagback);
        mRecyclerView = findViewById(R.id.recylerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        notesAdapter = new NotesAdapter(this, notesArrayList);
        mRecyclerView.setAdapter(notesAdapter);
        // Read once here; every later request from this screen uses this id.
        con_id = PreferenceUtils.getPreferenceKeyNotesid(this);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box only shows an error on the field, and no request is sent.
                if (TextUtils.isEmpty(edtnote.getText().toString())) {
                    edtnote.setError("note required");
                } else {
                    addNote();
                }
            }
        });
        // initialize must run before getContactDetails, which uses apiInterface at once.
        initialize();
        getContactDetails();
    }

    private void initialize() {
        // Lenient Gson accepts JSON that the strict parser would reject. The scalars converter is
        // added first, so String request bodies and String replies are sent and read as plain
        // text.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example/api/app/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
    }

    private void getContactDetails() {
        ContactModel contactModel = new ContactModel();
        // The request carries the user id from preferences as the token and this screen's contact
        // id as con_id.
        contactModel.setToken(PreferenceUtils.getUserId(this));
        contactModel.setCon_id(con_id);
        Call<String> detailsCall = apiInterface.getContactDetails(new Gson().toJson(contactModel));
        detailsCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // String.valueOf turns a null body into the text null, which JSONObject
                    // rejects with a JSONException. An empty reply is therefore caught below, and
                    // the screen keeps its current data.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.getBoolean("success")) {
                        JSONObject details = jsonObject.getJSONObject("contact_details");
                        txtname.setText(details.getString("con_name"));
                        txtemail.setText(details.getString("con_email"));
                        txtphone.setText(details.getString("con_phn"));
                        // Cleared before refilling, so the reload after addNote shows each note
                        // once instead of appending the whole list again.
                        notesArrayList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("notes");
                        // Runs length times; an empty notes array gives an upper bound of -1 and
                        // no iterations.
                        for (int i = 0; i <= jsonArray.length() - 1; i++) {
                            Notes notes = new Notes();
                            notes.setNote_id(jsonArray.getJSONObject(i).getString("note_id"));
                            notes.setCon_id(jsonArray.getJSONObject(i).getString("con_id"));
                            notes.setName(jsonArray.getJSONObject(i).getString("name"));
                            notes.setNote(jsonArray.getJSONObject(i).getString("note"));
                            notesArrayList.add(notes);
                        }
                        notesAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(EditContactActivity.this, "Network error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addNote() {
        Notes notes = new Notes();
        // The note request sends only the contact id and the note text.
        notes.setCon_id(con_id);
        notes.setNote(edtnote.getText().toString());
        Call<String> noteCall = apiInterface.addContactNote(new Gson().toJson(notes));
        noteCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    // When success is false nothing is shown, and the typed note stays in the box.
                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(EditContactActivity.this, "Note Added", Toast.LENGTH_SHORT).show();
                        edtnote.setText("");
                        // Reloading fetches the whole contact again, which brings in the new note
                        // with the fields the server returns for it.
                        getContactDetails();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(EditContactActivity.this, "Network error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
