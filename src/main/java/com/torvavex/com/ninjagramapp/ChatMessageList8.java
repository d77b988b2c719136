/*
 * Shows one chat room and lets the user post to it through Retrofit calls that return raw JSON
 * strings. onCreate wires the views and builds apiInterface, and onResume fetches the history. A
 * successful send fetches the history again, so the list is rebuilt from the server rather than
 * patched locally. Each fetch clears and refills messageRecords, the same list the
 * ConversationAdapter reads, then notifies the adapter and scrolls to the newest message.
 */
package com.torvavex.com.ninjagramapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvemex.chatkit.ConversationAdapter;
import com.pelvemex.chatkit.MessageRecord;
import com.torvavex.com.ninjagramapp.model.MyTimeFormatter4;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Chat with one visitor; gets the room id in the extras "myid" and "roomid" and the visitor name
 * in "myname". The room's history is reloaded on every resume and after each message sent.
 */
public class ChatMessageList8 extends AppCompatActivity {
    RecyclerView mRecyclerView;
    ConversationAdapter conversationAdapter;
    /**
     * Shared by reference with conversationAdapter; only loadChat changes it.
     */
    ArrayList<MessageRecord> messageRecords = new ArrayList<>();
    String roomid;
    TextView txtname;
    EditText edtmessage;
    ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message_list8);
        // Only the roomid extra is read for the room. The name from myname is shown until the
        // first successful history load replaces it with the server's visitor_name.
        roomid = getIntent().getStringExtra("roomid");
        txtname = findViewById(R.id.txtname);
        txtname.setText(getIntent().getStringExtra("myname"));
        edtmessage = findViewById(R.id.edtmessage);
        findViewById(R.id.imagback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btnsend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });
        mRecyclerView = findViewById(R.id.mrecylerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        conversationAdapter = new ConversationAdapter(messageRecords);
        mRecyclerView.setAdapter(conversationAdapter);
        // Must run before the first loadChat. onResume always follows onCreate, so apiInterface is
        // set by then.
        intialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadChat();
    }

    private void loadChat() {
        // Passing null leaves the message key out of the body, because a default Gson skips null
        // map values.
        Call<String> chatCall = apiInterface.loadChatHistory(prepPareJsonobject(null));
        chatCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // String.valueOf turns a null body, as Retrofit gives for an HTTP error
                    // status, into the text "null". JSONObject rejects that with a JSONException,
                    // so such replies end in the catch.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.getBoolean("success")) {
                        txtname.setText(jsonObject.getString("visitor_name"));
                        JSONArray jsonArray = jsonObject.getJSONArray("chat");
                        // Cleared only after success is confirmed, so a refused or unreadable
                        // reload keeps the old rows.
                        messageRecords.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject chat = jsonArray.getJSONObject(i);
                            Calendar calendar = Calendar.getInstance();
                            // The date is parsed in the device's default time zone. Text that does
                            // not match the pattern throws ParseException, which is caught below.
                            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(chat.getString("date")));
                            // A sent_by of exactly "me" puts the message on the right; any other
                            // value puts it on the left.
                            messageRecords.add(new MessageRecord(chat.getString("message"),
                                    chat.getString("sent_by").equals("me"), calendar, new MyTimeFormatter4(calendar)));
                        }
                        conversationAdapter.notifyDataSetChanged();
                        // Index of the last record, e.g. 4 after five messages.
                        mRecyclerView.scrollToPosition(messageRecords.size() - 1);
                    }
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(ChatMessageList8.this, "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendMessage() {
        String message = edtmessage.getText().toString().trim();
        // Input is trimmed first, so text made only of spaces counts as empty and nothing is sent.
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, "Please type a message", Toast.LENGTH_SHORT).show();
            return;
        }
        Call<String> sendCall = apiInterface.sendChat(prepPareJsonobject(message));
        sendCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.getBoolean("success")) {
                        // The box is cleared only once the server accepts the message, so a
                        // refused message stays for another try. The new message appears through a
                        // full reload.
                        edtmessage.setText("");
                        loadChat();
                    } else {
                        Toast.makeText(ChatMessageList8.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(ChatMessageList8.this, "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Request body: the user token and the room id, plus the message when one is sent.
     */
    private String prepPareJsonobject(String message) {
        Map<String, String> body = new HashMap<>();
        // The stored user id is sent as the token field.
        body.put("token", PreferenceUtils.getUserId(this));
        body.put("room_id", roomid);
        body.put("message", message);
        return new Gson().toJson(body);
    }

    private void intialize() {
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
}
