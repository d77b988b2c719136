/*
 * Lists the user's canned messages in a two-column grid and, in pick mode, stores the tapped
 * message and closes. onCreate builds two adapters over one shared list and calls intialize, which
 * binds the grid, adds a "demo" placeholder and creates the Retrofit client. Each onResume clears
 * the list, fetches all messages with the stored token, and appends them after the placeholder
 * once the reply arrives. The "set" extra chooses the adapter: if it is present the list has no
 * pick callback; if it is absent CannedMessageAdapter8 routes clicks to onItemClicked.
 */
package com.torvavex.com.ninjagramapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.CannedMessageAdapter4;
import com.torvavex.com.ninjagramapp.Customadapter.CannedMessageAdapter8;
import com.torvavex.com.ninjagramapp.model.Cannedmodel;
import com.torvavex.com.ninjagramapp.model.Token;
import com.torvavex.com.ninjagramapp.utils.EqualSpacingItemDecoration;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class CannedMessage extends AppCompatActivity implements CannedMessageAdapter8.AdapterCallback{
    /**
     * The type is Object because the list mixes the "demo" String with Cannedmodel entries, and
     * both adapters share this one list.
     */
    ArrayList<Object> cannedmodels;
    ImageView imgback;
    RelativeLayout brRelativeLayout;
    Cannedmodel cannedmodel = new Cannedmodel();
    RecyclerView mRecyclerView;
    CannedMessageAdapter4 cannedMessageAdapter4;
    CannedMessageAdapter8 cannedMessageAdapter8;
    ProgressDialog progressDialog;
    ApiInterface apiInterface;
    String set;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canned_message);
        set = getIntent().getStringExtra("set");
        progressDialog = new ProgressDialog(this);
        imgback = findViewById(R.id.imagback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cannedmodels = new ArrayList<>();
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        cannedMessageAdapter4 = new CannedMessageAdapter4(this,cannedmodels);
        cannedMessageAdapter8 = new CannedMessageAdapter8(this,cannedmodels,this);
        intialize();

    }

    /**
     * This runs from onCreate and again on each onResume, and every call adds a "demo" entry.
     * Because onResume clears the list just before, exactly one placeholder precedes the fetched
     * items.
     */
    private void intialize() {
        mRecyclerView = findViewById(R.id.mrecylerview);
        mRecyclerView.setAdapter(cannedMessageAdapter4);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        cannedmodels.add("demo");
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        // getData relies on this client, so intialize must have run in onCreate before the first
        // fetch in onResume.
        apiInterface = retrofit.create(ApiInterface.class);

    }
   private void getData(){
       try {
           Call<String> cannemesageCall = apiInterface.getAllCannedMessage(prepPareJsonobject());
           cannemesageCall.enqueue(new retrofit2.Callback<String>() {
               @Override
               public void onResponse(Call<String> call, Response<String> response) {
                   try {
                   // The dialog shown in onCreate is hidden on any reply, before the body is
                   // parsed.
                   progressDialog.hide();

                       JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                   if (jsonObject.getBoolean("success")) {
                       JSONArray jsonArray = jsonObject.getJSONArray("all_canned_message");
                     // The loop runs from 0 to length - 1, and not at all for an empty array,
                     // which leaves only the placeholder.
                     for(int i=0;i<=jsonArray.length() -1;i++){
                       cannedmodel = new Cannedmodel();
                         cannedmodel.setCan_title(jsonArray.getJSONObject(i).getString("can_title"));
                         cannedmodel.setCan_msg(jsonArray.getJSONObject(i).getString("can_msg"));
                         // can_id arrives as a string and is parsed to an int.
                         cannedmodel.setCan_id(Integer.parseInt(jsonArray.getJSONObject(i).getString("can_id")));

                         cannedmodels.add(cannedmodel);
                     }
                   // A fresh adapter is built over the same list and swapped in. A non-empty
                   // "set", as CannedAdditem sends after a save, gives the grid without the pick
                   // callback.
                   if(!TextUtils.isEmpty(set)){
                       cannedMessageAdapter4 = new CannedMessageAdapter4(CannedMessage.this,cannedmodels);
                       // The count check adds the spacing decoration only once, so repeated
                       // resumes do not stack extra spacing.
                       if (mRecyclerView.getItemDecorationCount() == 0) mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(16, 2));
                       mRecyclerView.setAdapter(cannedMessageAdapter4);

                   }else {
                       cannedMessageAdapter8 = new CannedMessageAdapter8(CannedMessage.this,cannedmodels,CannedMessage.this);
                       if (mRecyclerView.getItemDecorationCount() == 0) mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(16, 2));
                       mRecyclerView.setAdapter(cannedMessageAdapter8);

                   }

                   }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }

               @Override
               public void onFailure(Call<String> call, Throwable t) {
                   progressDialog.hide();
                   Toast.makeText(CannedMessage.this, "Network error", Toast.LENGTH_SHORT).show();
               }
           });
       }catch (Exception ex){
           ex.printStackTrace();
           Toast.makeText(this, ""+ex.toString(),Toast.LENGTH_SHORT).show();
       }
   }
    private String prepPareJsonobject() {
     Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(CannedMessage.this));
        Gson g = new Gson();
        String json = g.toJson(token);
        Log.d("myresponse", json);
        return json;

    }

    @Override
    public void onItemClicked(String msg) {
        // Stores the tapped text under the preference key that CannedAdditem resets to an empty
        // string after a save, then closes the list.
        PreferenceUtils.setPreferenceKeyCannedmessage(this,msg);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first drops the old placeholder and the earlier fetched items, so each return
        // reloads the list from scratch.
        cannedmodels.clear();
        // getData runs before intialize here and uses the client from the previous intialize call.
        // Because the reply is asynchronous, the placeholder that intialize adds still lands ahead
        // of the fetched items.
        getData();
        intialize();
    }
}
