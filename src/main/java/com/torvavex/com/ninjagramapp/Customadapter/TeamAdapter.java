/*
 * Shows team members and an add entry in one RecyclerView, and adds a member through a web call.
 * The list mixes TeaqmClass items, shown with the member layout, and String items, shown with the
 * add layout whose plus icon opens a dialog. Confirming the dialog stores the typed email in
 * send_to, then addTeam serializes it with the user id from PreferenceUtils and posts it through
 * Retrofit. When the JSON reply has success true, a new TeaqmClass is appended and the list
 * redrawn. send_to is shared adapter state read both for the request body and in the success
 * handler.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.TeaqmClass;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mixed list in which each item's class decides its view type in getItemViewType.
     */
    ArrayList<Object> teamList;
    Activity teamActivity;
    /**
     * View-type ids returned by getItemViewType; any other value takes the default branches below.
     */
    private final int USER = 1;
    private final int IMAGE = 2;
    ApiInterface apiInterface;
    /**
     * Email typed in the add dialog. It is set before addTeam runs and read again when the reply
     * arrives, so a second confirmation before the first reply returns replaces it.
     */
    String send_to;



    public TeamAdapter(Activity activity, ArrayList<Object> teamList) {
        this.teamList = teamList;
        teamActivity = activity;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case USER:
                View v1 = inflater.inflate(R.layout.team4, parent, false);
                viewHolder = new ViewHolder1(v1);
                break;

            case IMAGE:
                View v2 = inflater.inflate(R.layout.teamitem, parent, false);
                viewHolder = new ViewHolder2(v2);
                break;
            // Covers the -1 type that getItemViewType returns for items that are neither
            // TeaqmClass nor String, reusing the member layout.
            default:
                View v4 = inflater.inflate(R.layout.team4, parent, false);
                viewHolder = new ViewHolder1(v4);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case USER:
                ViewHolder1 vh1 = (ViewHolder1) holder;
                configureViewHolder1(vh1, position);
                break;
            case IMAGE:
                ViewHolder2 vh2 = (ViewHolder2) holder;
                configureViewHolder2(vh2, position);
                break;
            default:
                // The default row is left unbound because configureDefaultViewHolder has no body.
                ViewHolder1 vh = (ViewHolder1) holder;
                configureDefaultViewHolder(vh, position);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return teamList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list [member, member, "add"] gives the types 1, 1, 2.
        if (teamList.get(position) instanceof TeaqmClass) {
            return USER;
        } else if (teamList.get(position) instanceof String) {
            return IMAGE;
        }
        return -1;
    }

    private void configureDefaultViewHolder(ViewHolder1 vh, int position) {
    }

    private void configureViewHolder1(ViewHolder1 vh1, int position) {

        // The cast holds because this method runs only for USER rows, which getItemViewType gives
        // only to TeaqmClass items.
        TeaqmClass teaqm =(TeaqmClass) teamList.get(position);

        vh1.txtemail.setText(teaqm.getSend_to());

        vh1.txtrole.setText(teaqm.getTeam_role());
    }

    private void configureViewHolder2(ViewHolder2 vh2, int position) {
    }


    private void showDialouge() {
        // The dialog is built on the adapter's activity, so it must be shown while that activity
        // is alive.
        final Dialog dialog = new Dialog(teamActivity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.addteam);
        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtoncancel = dialog.findViewById(R.id.dialogButtonCancel);
        final EditText txtEditText = dialog.findViewById(R.id.txtteamemail);
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // The text is copied into send_to here because both prepPareJsonobject and the
                // success handler read that field rather than the EditText.
                send_to = txtEditText.getText().toString();
                try {
                    addTeam();
                } catch (Exception e) {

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

    public class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView txtemail;
        TextView txtrole;

        public ViewHolder1(View v) {
            super(v);
            txtemail = v.findViewById(R.id.txtemail);
            txtrole = v.findViewById(R.id.txtrole);
        }
    }

    public class ViewHolder2 extends RecyclerView.ViewHolder {

        private ImageView imgadd;

        public ViewHolder2(View v) {
            super(v);
            imgadd = v.findViewById(R.id.plus);
            // Only the plus icon opens the dialog, not the whole row.
            imgadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialouge();
                }
            });
        }
    }

    private void addTeam() {
        // Lenient Gson accepts slightly malformed JSON when parsing.
        Gson gson = new GsonBuilder()
                .setLenient()

                .create();
        // Retrofit and apiInterface are rebuilt on every add. The scalars converter is registered
        // first, so the String body and the String reply pass through unchanged before Gson is
        // consulted.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.example/api/v1/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        Call<String> addTeamCall = apiInterface.addTeamMembers(prepPareJsonobject());

        addTeamCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // error responses carry no body
                    boolean success = response.body() != null
                            && new JSONObject(response.body().toString()).getBoolean("success");

                    // On success, the new row gets the fixed role "Member" and the email from
                    // send_to. It is appended after all existing entries, including any add entry,
                    // and notifyDataSetChanged redraws every row.
                    if (success) {
                        Toast.makeText(teamActivity, "team member added", Toast.LENGTH_SHORT).show();
                        TeaqmClass teaqmClass = new TeaqmClass();
                        teaqmClass.setTeam_role("Member");
                        teaqmClass.setSend_to(send_to);

                        teamList.add(teaqmClass);
                        notifyDataSetChanged();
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
     * Builds the request body from the token taken from PreferenceUtils.getUserId, the role
     * "Member" and send_to. Gson turns it into a JSON string whose keys follow the TeaqmClass
     * field names.
     */
    private String prepPareJsonobject() {
        TeaqmClass teaqmClass = new TeaqmClass();
        teaqmClass.setToken(PreferenceUtils.getUserId(teamActivity));
        teaqmClass.setTeam_role("Member");
        teaqmClass.setSend_to(send_to);
        Gson gson = new Gson();
        String json = gson.toJson(teaqmClass);

        return json;
    }

}
