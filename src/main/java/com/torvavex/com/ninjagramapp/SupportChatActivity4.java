/*
 * One list, sendQueryModels, is shared by the adapter and both network calls. loadQuestions
 * replaces its contents from the server and notifies the adapter. sendQuery posts the typed
 * subject and question and, on success, clears the inputs and calls loadQuestions again. Both
 * calls use the ApiInterface created in onCreate. Replies are parsed as JSON objects with a
 * boolean success. Parse failures are only logged; a failed load stays silent, while a failed send
 * shows a toast.
 */
package com.torvavex.com.ninjagramapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.SupportQuestionAdapter;
import com.torvavex.com.ninjagramapp.model.SendQueryModel;
import com.torvavex.com.ninjagramapp.model.Token;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Support questions, opened from MainActivity's menu "Support": the user's questions (my_questions)
 * listed with SupportQuestionAdapter, reloaded on every resume, and a new question sent with
 * send_query_to_support_team. A row opens SupportQuestionReplyActivity.
 */
public class SupportChatActivity4 extends AppCompatActivity {
    /**
     * Subject and question inputs; their text is read when sending and cleared after a successful
     * send.
     */
    EditText edtsubject, edtquery;
    /**
     * Changed in place and never reassigned, because the adapter was given this same instance.
     */
    ArrayList<SendQueryModel> sendQueryModels = new ArrayList<>();
    SupportQuestionAdapter supportQuestionAdapter;
    ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_chat);
        findViewById(R.id.imagback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edtsubject = findViewById(R.id.edtsubject);
        edtquery = findViewById(R.id.edtquery);
        RecyclerView mrRecyclerView = findViewById(R.id.recylerview);
        // The adapter is built before any data arrives; rows appear once loadQuestions notifies
        // it.
        supportQuestionAdapter = new SupportQuestionAdapter(this, sendQueryModels);
        mrRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mrRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mrRecyclerView.setAdapter(supportQuestionAdapter);
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app-backend.example/api/app/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        // Created in onCreate, before onResume first runs, so loadQuestions always finds it set.
        apiInterface = retrofit.create(ApiInterface.class);
        findViewById(R.id.btnsend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order, and only the first empty one gets an error.
                if (TextUtils.isEmpty(edtsubject.getText().toString())) {
                    edtsubject.setError("subject required");
                } else if (TextUtils.isEmpty(edtquery.getText().toString())) {
                    edtquery.setError("question required");
                } else {
                    // Reached only when both fields hold at least one character; text made only of
                    // spaces still counts as filled, because isEmpty checks only the length.
                    sendQuery();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list whenever the user comes back to this
        // screen.
        loadQuestions();
    }

    /**
     * Posts the stored token and, on success, rebuilds the list from my_questions.
     */
    private void loadQuestions() {
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(this));
        apiInterface.getMyQuestions(new Gson().toJson(token)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // When success is false, the list and the adapter stay unchanged.
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("my_questions");
                        // Clearing before refilling keeps repeated loads from duplicating rows,
                        // e.g. 3 questions loaded twice still show 3.
                        sendQueryModels.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject question = jsonArray.getJSONObject(i);
                            SendQueryModel sendQueryModel = new SendQueryModel();
                            // getString throws JSONException when one of these five keys is
                            // absent, which ends the loop and skips notifyDataSetChanged.
                            sendQueryModel.setQ_id(question.getString("q_id"));
                            sendQueryModel.setQ_subject(question.getString("q_subject"));
                            sendQueryModel.setQ_query(question.getString("q_query"));
                            sendQueryModel.setQ_date(question.getString("q_date"));
                            sendQueryModel.setQ_status(question.getString("q_status"));
                            sendQueryModels.add(sendQueryModel);
                        }
                        supportQuestionAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * Request body: token, q_subject and q_query.
     */
    private void sendQuery() {
        SendQueryModel sendQueryModel = new SendQueryModel();
        sendQueryModel.setToken(PreferenceUtils.getUserId(this));
        sendQueryModel.setQ_subject(edtsubject.getText().toString());
        sendQueryModel.setQ_query(edtquery.getText().toString());
        // Clears leftover error markers from earlier validation before the request goes out.
        edtsubject.setError(null);
        edtquery.setError(null);
        apiInterface.sendQuerytoSupportTeam(new Gson().toJson(sendQueryModel)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // The server message, or "error", is shown before success is checked, so it
                    // appears for both outcomes.
                    Toast.makeText(SupportChatActivity4.this, jsonObject.optString("message", "error"), Toast.LENGTH_SHORT).show();
                    // A reply without a success key throws after the toast, so the inputs keep
                    // their text.
                    if (jsonObject.getBoolean("success")) {
                        edtsubject.setText("");
                        edtquery.setText("");
                        // Refetches instead of adding locally, so the new question appears as the
                        // server returns it.
                        loadQuestions();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(SupportChatActivity4.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
