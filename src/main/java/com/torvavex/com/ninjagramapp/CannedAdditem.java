/*
 * Creates or edits a canned message and, on success, reopens the canned message list. onCreate
 * prefills the title and message from intent extras, builds the Retrofit client and binds Save.
 * Save sends the form as JSON and shows a wait dialog until the reply arrives. A positive caneid
 * extra turns the request into an edit of that message. A successful save clears the stored picked
 * canned message and starts CannedMessage with the "set" extra.
 */
package com.torvavex.com.ninjagramapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.model.Cannedmodel;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class CannedAdditem extends AppCompatActivity {
    ImageView imgback;
    Button btnsave;
    EditText edttitle,edtmsg;
    ApiInterface apiInterface;
    String cannedtitle,cannedmessage;
    /**
     * This is 0 when no caneid extra was passed, and prepPareJsonobject then leaves the id unset.
     */
    int cannedid;
    CheckBox checkBox;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canned_additem);
        btnsave = findViewById(R.id.btnsave);
        edttitle = findViewById(R.id.editText);
        edtmsg = findViewById(R.id.editText2);
        imgback = findViewById(R.id.imagback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        checkBox = findViewById(R.id.checkBox);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        cannedid = getIntent().getIntExtra("caneid",0);
        cannedtitle = getIntent().getStringExtra("title");
        cannedmessage = getIntent().getStringExtra("message");
        // Empty or absent extras keep the fields blank.
        if(!TextUtils.isEmpty(cannedtitle)){
            edttitle.setText(cannedtitle);
        }if(!TextUtils.isEmpty(cannedmessage)){
            edtmsg.setText(cannedmessage);
        }
        intialize();
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getData only enqueues the call, so the dialog is shown before the reply's
                // callback can hide it on the main thread.
                getData();
                progressDialog.show();
            }
        });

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
    private void getData(){
        try {
            Call<String> cannemesageCall = apiInterface.newCannedMesage(prepPareJsonobject());
            cannemesageCall.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {

                        // The dialog is hidden first, so every reply closes it, even when parsing
                        // fails or success is false.
                        progressDialog.hide();

                        // String.valueOf turns a null body into the text "null", which org.json
                        // rejects with a JSONException that is caught below.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        if (jsonObject.getBoolean("success")) {
                            Toast.makeText(CannedAdditem.this, "Canned Message add",Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(CannedAdditem.this,CannedMessage.class);
                            // The "set" extra makes CannedMessage bind the adapter that has no
                            // pick callback.
                            i.putExtra("set","set");
                            // This resets the same preference that CannedMessage.onItemClicked
                            // fills when a message is tapped.
                            PreferenceUtils.setPreferenceKeyCannedmessage(CannedAdditem.this,"");
                            finish();
                            startActivity(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressDialog.hide();
                    Toast.makeText(CannedAdditem.this, "Network error", Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(this, ""+ex.toString(),Toast.LENGTH_SHORT).show();
        }
    }
    private String prepPareJsonobject() {
        Cannedmodel cannedmodel = new Cannedmodel();
        cannedmodel.setToken(PreferenceUtils.getUserId(CannedAdditem.this));
        cannedmodel.setCan_msg(edtmsg.getText().toString());
        cannedmodel.setCan_title(edttitle.getText().toString());
        // The id is set only when it is positive; otherwise can_id keeps the Cannedmodel default.
        if(cannedid >0){
            cannedmodel.setCan_id(cannedid);
        }
        // The checkbox maps to the strings "yes" and "no", not to a boolean.
        if(checkBox.isChecked()){
            cannedmodel.setShare_with_team("yes");
        }else{
            cannedmodel.setShare_with_team("no");
        }

        Gson g = new Gson();
        String json = g.toJson(cannedmodel);
        Log.d("myresponse", json);
        return json;

    }
}
