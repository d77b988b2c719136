/*
 * Shows one support question's header (question text, date, read state) from intent extras, then
 * loads that question's replies from the backend into a list. onCreate fills the header views,
 * creates the empty reply list and calls initialize. initialize builds a Retrofit client, posts
 * the JSON body from prepPareJsonobject and parses the string response itself. Reply rows are
 * built and setupRecyclerView attaches the adapter only when the response's success flag is true;
 * on a parse error or network failure nothing is attached.
 */
package com.torvavex.com.ninjagramapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.SupportReplyAdapter;
import com.torvavex.com.ninjagramapp.model.SendQueryModel;
import com.torvavex.com.ninjagramapp.model.Token;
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

public class SupportQuestionReplyActivity extends AppCompatActivity {
    ImageView imgback;
    /**
     * Filled from the intent extras "id", "name", "date" and "status"; id is later sent as the
     * question id of the reply request.
     */
    String id,name,date,status;
    TextView txtname,txtdate,txtstatus;
    ArrayList<SendQueryModel> sendQueryModels;
    RecyclerView mrRecyclerView;
    SupportReplyAdapter supportReplyAdapter;
    ApiInterface apiInterface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_question_reply);
        imgback = findViewById(R.id.imagback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        id=getIntent().getStringExtra("id");
        name=getIntent().getStringExtra("name");
        date=getIntent().getStringExtra("date");
        status=getIntent().getStringExtra("status");
        txtname=findViewById(R.id.txtques);
        txtdate=findViewById(R.id.txtdate);
        txtstatus=findViewById(R.id.txtstatus);
        txtname.setText(name);
        txtdate.setText(date);
        // status must be non-null, since getStringExtra returns null for a missing extra and
        // equals would then throw. "0" maps to "Read", and any other value maps to "NotRead".
        if (status.equals("0")){
            txtstatus.setText("Read");

        }
        else {
            txtstatus.setText("NotRead");
        }
        // The list must exist before initialize runs, because the response callback appends reply
        // rows to it.
        sendQueryModels=new ArrayList<>();
        mrRecyclerView=findViewById(R.id.recylerview);
        initialize();

    }

    /**
     * The token field carries the user id kept by PreferenceUtils and q_id carries the question id
     * from the intent. Gson turns the model into the JSON string that is passed as the raw request
     * body.
     */
    private String prepPareJsonobject(){
        SendQueryModel sendQueryModel = new SendQueryModel();
        sendQueryModel.setToken(PreferenceUtils.getUserId(this));
        sendQueryModel.setQ_id(id);
        Gson gson = new Gson();
        String json = gson.toJson(sendQueryModel);
        return json;
    }

    private void initialize(){
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(this));
        // The scalars converter is registered first, so the Call<String> results below come back
        // as plain response text; the lenient Gson converter serves any type the scalars converter
        // does not take.
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app-backend.example/api/app/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        // The request runs in the background, and Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the callback can touch views directly.
        Call<String>replyCall=apiInterface.getReadQuestionReply(prepPareJsonobject());
        replyCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                try{
                    // A missing body becomes the text "null", which JSONObject rejects with a
                    // JSONException, so an error response ends up in the catch below.
                    JSONObject jsonObject =new JSONObject(String.valueOf(response.body()));
                    Boolean status=jsonObject.getBoolean("success");
                    if (status){
                        JSONObject questionObject=jsonObject.getJSONObject("my_question_reply");
                        JSONArray jsonArray=questionObject.getJSONArray("reply");
                        // Each element of my_question_reply.reply becomes one row; the reply text
                        // is stored in the q_query field.
                        for (int i=0;i<=jsonArray.length()-1;i++){

                            JSONObject replyObject=(JSONObject)jsonArray.get(i);
                            SendQueryModel sendQueryModel=new SendQueryModel();
                            sendQueryModel.setQ_query(replyObject.getString("sr_reply"));
                            sendQueryModel.setQ_id(replyObject.getString("sr_q_id"));
                            sendQueryModel.setQ_status(replyObject.getString("sr_status"));
                            sendQueryModel.setQ_user_id(replyObject.getString("sr_user_id"));
                            // The date comes from the parent question object, not from the reply,
                            // so every row carries the same q_reply_date.
                            sendQueryModel.setQ_date(questionObject.getString("q_reply_date"));
                            sendQueryModels.add(sendQueryModel);


                        }
                        // The adapter is created only after all rows are parsed; an empty reply
                        // array still installs an adapter with no rows.
                        supportReplyAdapter = new SupportReplyAdapter(SupportQuestionReplyActivity.this,sendQueryModels);
                        setupRecyclerView();

                    }

                }
                catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });


    }

    /**
     * Each call adds one more divider decoration to the RecyclerView, and here it runs once per
     * successful reply response.
     */
    private void setupRecyclerView() {

        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        final DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mrRecyclerView.addItemDecoration(mDividerItemDecoration);

        mrRecyclerView.setLayoutManager(mLayoutManager);
        mrRecyclerView.setAdapter(supportReplyAdapter);


    }
}
