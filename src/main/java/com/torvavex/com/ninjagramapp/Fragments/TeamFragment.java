/*
 * Shows the team as a two-column grid and lets the user invite a member by typing a value into a
 * dialog. onCreateView finds the views, builds the Retrofit client and starts the asynchronous
 * member fetch. It then seeds the shared list teaqmClasses with one "demo" entry and sets an
 * adapter over it. The fetch callback later appends the parsed members to that same list and
 * installs a fresh adapter. OK in the add dialog stores the text in send_to and posts it, and a
 * successful reply appends a local entry and notifies the adapter.
 */
package com.torvavex.com.ninjagramapp.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.TeamAdapter;
import com.torvavex.com.ninjagramapp.MainActivity;
import com.torvavex.com.ninjagramapp.R;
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

public class TeamFragment extends Fragment {
    RecyclerView mRecyclerView;
    TeamAdapter teamAdapter;
    Button btnadd;
    ApiInterface apiInterface;
    TeaqmClass teaqmClass;
    /**
     * Set from the dialog before addTeam runs. It is read both when building the request body and
     * again in the success callback to build the listed entry.
     */
    String send_to;
    String teamrole;
    /**
     * Typed as Object because index 0 is the String "demo" while later items are TeaqmClass. The
     * adapter and both callbacks share this one list object.
     */
    ArrayList<Object> teaqmClasses = new ArrayList<>();


    public TeamFragment() {
        teaqmClass= new TeaqmClass();
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_team, container, false);

        btnadd=view.findViewById(R.id.btnadd);
        mRecyclerView = view.findViewById(R.id.mrecylerview);
        // Must come before getTeamdata, which dereferences apiInterface. The reply arrives through
        // the enqueued callback after this method has cleared and seeded the list below.
        initialize();
        getTeamdata();
        MainActivity.global_var="T";


        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialouge();

            }
        });

        mRecyclerView = view.findViewById(R.id.mrecylerview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        teaqmClasses.clear();
        // With the seed in place, a reply with three members gives four items: "demo" at position
        // 0, then the members in server order.
        teaqmClasses.add("demo");
        teamAdapter = new TeamAdapter(getActivity(), teaqmClasses);
        mRecyclerView.setAdapter(teamAdapter);

        return view;
    }

    /**
     * Fetches the member list for the stored user id and appends one TeaqmClass per entry after the
     * "+" tile; onCreateView empties the list first, so showing the tab again lists each member once.
     */
    private void getTeamdata() {
        // The body is a JSON string of a Token holding only the stored user id. Gson skips the
        // null fields but writes the int, so a user id of "42" gives
        // {"token":"42","list_number":0}.
        Call<String> teamMembersCall = apiInterface.getAllteamMembers(prepPareJsonobjectTeamList());
        teamMembersCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call,final Response<String> response) {

                try {

                    // A null body becomes the text "null", which JSONObject rejects with a
                    // JSONException. A missing body therefore ends in the catch below with the
                    // list unchanged.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));

                    // A reply without a "success" key also throws JSONException. A false flag
                    // leaves the list and the adapter as they are.
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("team_members");
                        // Runs i from 0 to length-1, so an empty array adds nothing but still
                        // installs the adapter below.
                        for (int i = 0; i <=jsonArray.length()-1; i++) {
                            TeaqmClass teaqmClass= new TeaqmClass();
                            // Each entry needs all three keys. A missing one throws, which keeps
                            // the entries already added but skips the adapter swap below.
                            teaqmClass.setSend_to(jsonArray.getJSONObject(i).getString("send_to"));
                            teaqmClass.setTeam_role(jsonArray.getJSONObject(i).getString("team_role"));
                            teaqmClass.setInv_status(jsonArray.getJSONObject(i).getString("inv_status"));
                            teaqmClasses.add(teaqmClass);

                        }

                        // The new adapter wraps the same list object, so the seed entry and these
                        // members appear together.
                        teamAdapter = new TeamAdapter(getActivity(), teaqmClasses);
                        // Spacing of 16 for 2 columns, matching the span of the GridLayoutManager.
                        mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(16, 2));
                          mRecyclerView.setAdapter(teamAdapter);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Network failures are ignored, and the grid keeps showing only what the list already
            // holds.
            @Override
            public void onFailure(Call<String> call, Throwable t) {


            }
        });
    }

    private void initialize() {
        // Lenient parsing lets the Gson converter accept loosely formed JSON.
        Gson gson = new GsonBuilder().setLenient().create();
        // The scalars converter is added first, so calls typed as String get the raw response text
        // instead of going through Gson. Retrofit uses the first converter that accepts a type.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/agent/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        apiInterface=retrofit.create(ApiInterface.class);

    }
    /**
     * Builds the add request from three values: the stored user id as token, the fixed role
     * "Member", and whatever send_to holds at call time. Gson serializes the result.
     */
    private String prepPareJsonobject(){
        TeaqmClass teamTeaqmClass=new TeaqmClass();
        teamTeaqmClass.setToken(PreferenceUtils.getUserId(getActivity()));
        teamTeaqmClass.setTeam_role("Member");
        teamTeaqmClass.setSend_to(send_to);
        return new Gson().toJson(teamTeaqmClass);
    }
    private String prepPareJsonobjectTeamList(){
        Token token= new Token();
        token.setToken(PreferenceUtils.getUserId(getActivity()));
        return new Gson().toJson(token);
    }

    /**
     * Both buttons dismiss the dialog, but only OK sends a request.
     */
    private void showDialouge() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.addteam);
        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtoncancel = dialog.findViewById(R.id.dialogButtonCancel);
        final EditText emailEditText = dialog.findViewById(R.id.txtteamemail);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Must be set before addTeam, because prepPareJsonobject reads send_to from the
                // field. Empty text is sent as an empty string.
                send_to = emailEditText.getText().toString();
                try {
                    // Any exception thrown while starting the request is swallowed, so the dialog
                    // simply closes.
                    addTeam();
                } catch (Exception ex) {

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
     * Posts the new member. A toast appears and the member is listed only when the flag it checks
     * in the reply is true.
     */
    private void addTeam() {
        Call<String> addMemberCall = apiInterface.addTeamMembers(prepPareJsonobject());
        addMemberCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {

                try {

                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));

                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(getActivity(),"team member added",Toast.LENGTH_SHORT).show();
                        // The local entry gets role "Member" and the send_to value current when
                        // the reply arrives. Its inv_status is left unset.
                        TeaqmClass teaqmClass = new TeaqmClass();
                        teaqmClass.setTeam_role("Member");
                        teaqmClass.setSend_to(send_to);
                        teaqmClasses.add(teaqmClass);
                        // notifyDataSetChanged is enough here because the adapter already holds
                        // this same list.
                        teamAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    // Parse errors, including those from a null body, skip both the toast and the
                    // append.
                    e.printStackTrace();
                }

            }

            // A failure leaves the list unchanged and shows nothing to the user.
            @Override
            public void onFailure(Call<String> call, Throwable t) {


            }
        });
    }


}
