/*
 * Lets the user pick team members and share a canned message with the chosen ones. onCreate reads
 * the canned-message id, builds the Retrofit client in initialize and then requests the member
 * list with getTeamdata, whose rows fill the grid. The adapter reports taps through onItemClicked,
 * which toggles invitation ids in invidArrayList. The button sends those ids, with the
 * canned-message id and the saved user id, through addTeam and shows a toast on success.
 * initialize must run before getTeamdata or addTeam, because both use apiInterface.
 */
package com.torvavex.com.ninjagramapp;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.TeamSelectionAdapter;
import com.torvavex.com.ninjagramapp.model.SharedCannedModel;
import com.torvavex.com.ninjagramapp.model.TeaqmClass;
import com.torvavex.com.ninjagramapp.model.Token;
import com.torvavex.com.ninjagramapp.utils.EqualSpacingItemDecoration;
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

public class TeamSelectionActivity extends AppCompatActivity implements TeamSelectionAdapter.AdapterCallback {
    RecyclerView mRecyclerView;
    Button button,btnadd;
    ApiInterface apiInterface;
    /**
     * Typed as Object to match what TeamSelectionAdapter takes. Rows are only appended, never
     * cleared, so every successful fetch adds to the rows already present.
     */
    ArrayList<Object> teaqmClasses = new ArrayList<>();
    TeamSelectionAdapter teamAdapter;
    /**
     * id holds the canned-message id as text, and send_to holds the address typed in the add-team
     * dialog.
     */
    String teamrole,id,send_to;
    /**
     * Invitation ids currently ticked in the grid; they are sent as inv_id when sharing.
     */
    ArrayList<Integer> invidArrayList;
    SQLiteDatabase sqLiteDatabase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_selection);
        mRecyclerView = findViewById(R.id.mrecylerview);
        button=findViewById(R.id.button2);
        invidArrayList=new ArrayList<>();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addTeam();
            }
        });
        // A missing "id" extra defaults to 0, so id becomes "0".
        id=String.valueOf(getIntent().getIntExtra("id",0));
        // Any exception from the statement below is caught and ignored, so startup continues
        // whatever the database does.
        sqLiteDatabase=openOrCreateDatabase("quickpage", Context.MODE_PRIVATE,null);
        try {
            sqLiteDatabase.execSQL("creaete table canned  message");
        }
        catch (Exception e){

        }

        // Order matters: initialize sets apiInterface, which getTeamdata uses immediately.
        initialize();
        getTeamdata();

        // This looks up the same view as at the start of onCreate.
        mRecyclerView = findViewById(R.id.mrecylerview);


        // two-column grid
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,2));


    }

    /**
     * Fetches team members with only the token. Each entry's send_to, team_role, inv_status and
     * inv_id become one TeaqmClass row.
     */
    private void getTeamdata(){
        Call<String>teamMembersCall=apiInterface.getAllteamMembers(prepPareJsonobjectToken());
        teamMembersCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try{
                    JSONObject jsonObject =new JSONObject(String.valueOf(response.body()));
                    Boolean status=jsonObject.getBoolean("success");
                    if (status){
                        JSONArray jsonArray=jsonObject.getJSONArray("team_members");
                        for (int i=0;i<=jsonArray.length()-1;i++){
                            TeaqmClass teaqmClass=new TeaqmClass();
                            teaqmClass.setSend_to(jsonArray.getJSONObject(i).getString("send_to"));
                            teaqmClass.setTeam_role(jsonArray.getJSONObject(i).getString("team_role"));
                            teaqmClass.setInv_status(jsonArray.getJSONObject(i).getString("inv_status"));
                            // getInt throws a JSONException if inv_id is not numeric, which stops
                            // parsing and leaves the grid without an adapter.
                            teaqmClass.setInv_id(jsonArray.getJSONObject(i).getInt("inv_id"));
                            teaqmClasses.add(teaqmClass);

                        }
                        // The activity is passed twice, once as the Context and once as the
                        // AdapterCallback that receives onItemClicked.
                        teamAdapter=new TeamSelectionAdapter(TeamSelectionActivity.this,teaqmClasses,TeamSelectionActivity.this);
                        // The spacing of 16 is laid out per column of the two-column grid. A
                        // decoration is added each time a successful response arrives.
                        mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(16, EqualSpacingItemDecoration.GRID));
                        mRecyclerView.setAdapter(teamAdapter);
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
    private void initialize(){
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app-backend.example/api/app/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
    }

    /**
     * inv_id takes the selection list as it stands at call time; with nothing ticked, Gson writes
     * it as an empty array.
     */
    private String prepPareJsonobject(){
        SharedCannedModel sharedCannedModel = new SharedCannedModel();
        sharedCannedModel.setCan_id(id);
        sharedCannedModel.setToken(PreferenceUtils.getUserId(this));
        sharedCannedModel.setInv_id(invidArrayList);

        Gson gson = new Gson();
        String json = gson.toJson(sharedCannedModel);
        return json;
    }

    /**
     * Body for the member-list request, holding only the user id under token.
     */
    private String prepPareJsonobjectToken(){
        Token token= new Token();
        token.setToken(PreferenceUtils.getUserId(this));
        Gson gson = new Gson();
        String json = gson.toJson(token);
        return json;
    }

    /**
     * OK dismisses the dialog, stores the typed text in send_to and calls addTeam, ignoring any
     * exception it throws. Cancel only dismisses the dialog.
     */
    private void showDialouge(){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.addteam);

        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtoncancel = dialog.findViewById(R.id.dialogButtonCancel);
        final EditText txtEditText=dialog.findViewById(R.id.txtteamemail);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                send_to=txtEditText.getText().toString();
                try {
                    addTeam();
                }
                catch (Exception e){

                }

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
     * Only a parsed response with success true produces the toast; a false flag, an unparsable
     * body or a network failure shows nothing.
     */
    private void addTeam(){
        Call<String>shareCall=apiInterface.sharedCannedMessage(prepPareJsonobject());
        shareCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try{
                   JSONObject jsonObject =new JSONObject(String.valueOf(response.body()));
                   Boolean status=jsonObject.getBoolean("success");
                   if (status){
                       Toast.makeText(TeamSelectionActivity.this,"Canned message shared",Toast.LENGTH_SHORT).show();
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
     * Receives the tapped member's invitation id: a tick adds it, an untick removes it again.
     */
    @Override
    public void onItemClicked(int invid) {
        // The cast to Integer makes remove match by value; remove(int) would instead remove by
        // position. Example: with [7, 12], tapping 12 removes it, leaving [7]; tapping 3 finds
        // nothing, so 3 is added, giving [7, 3].
        if (!invidArrayList.remove((Integer) invid)) invidArrayList.add(invid);
    }
}
