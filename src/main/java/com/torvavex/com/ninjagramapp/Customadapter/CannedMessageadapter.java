/*
 * Loads the user's canned messages as soon as the adapter is built and shows each one's title and
 * text in an inflated card. The constructor calls getData, which builds its own Retrofit client
 * and posts the user's token. The callback appends parsed Cannedmodel entries to cannedmodels and
 * notifies the adapter. The grid is therefore empty until the reply arrives, and it stays empty on
 * a network failure or a reply without success.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.Cannedmodel;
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

/**
 * Canned messages grid of MycannedMessageFragment. Fetches the user's messages itself when built and
 * shows each title and text.
 */
public class CannedMessageadapter extends RecyclerView.Adapter<CannedMessageadapter.ViewHolder> {
    Activity cannedActivity;
    /**
     * Starts empty and only grows; each adapter fetches once, and nothing clears the list.
     */
    ArrayList<Cannedmodel> cannedmodels = new ArrayList<>();
    ApiInterface apiInterface;

    /**
     * The activity is the context used to read the stored user id, so it must be usable at the
     * moment the adapter is created.
     */
    public CannedMessageadapter(Activity context) {
        this.cannedActivity = context;
        getData();
    }

    /**
     * A lenient Gson is handed to the Gson converter. ScalarsConverterFactory is added first so
     * that String-typed calls send and receive plain text.
     */
    private void getData() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(cannedActivity));
        // Gson turns the Token model into the JSON request body.
        Call<String> cannemesageCall = apiInterface.getAllCannedMessage(new Gson().toJson(token));
        cannemesageCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body becomes the string "null", which fails to parse and lands in the
                    // catch.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("all_canned_message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Cannedmodel cannedmodel = new Cannedmodel();
                            cannedmodel.setCan_title(jsonArray.getJSONObject(i).getString("can_title"));
                            cannedmodel.setCan_msg(jsonArray.getJSONObject(i).getString("can_msg"));
                            cannedmodels.add(cannedmodel);
                        }
                        // One notify after the whole array, not one per entry.
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored here: no message and no retry.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.canneditemwithoutbuttton, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txttitle.setText(cannedmodels.get(position).getCan_title());
        holder.txtmsg.setText(cannedmodels.get(position).getCan_msg());
    }

    @Override
    public int getItemCount() {
        return cannedmodels.size();
    }

    /**
     * An inner class so it can reach the adapter's fields; its views are looked up once per
     * holder, not on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txttitle, txtmsg;

        public ViewHolder(View v) {
            super(v);
            txttitle = v.findViewById(R.id.txttile);
            txtmsg = v.findViewById(R.id.txtmsg);
            // This grid only shows the messages; it has no menu.
            v.findViewById(R.id.imgmenu).setVisibility(View.GONE);
        }
    }
}
