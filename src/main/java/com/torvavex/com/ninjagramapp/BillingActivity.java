/*
 * Shows the signed-in user's membership status and bill, and passes the bill on to a PayPal
 * screen. onCreate wires the views and a Retrofit client, then setup posts the stored user token
 * to the profile endpoint. The asynchronous reply picks a heading from the plan type and expiry
 * date, and computes the bill as people times plan cost. A non-empty stored bill preference marks
 * the user as paid: the reply handler and onResume both hide the upgrade button in that case. The
 * upgrade button forwards the computed amounts to PaypalActivity and closes this screen.
 */
package com.torvavex.com.ninjagramapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.model.Token;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class BillingActivity extends AppCompatActivity {
    TextView totalperson,totalbill;
    Button btnupgrade;
    String planExpire;
    int totalpeople;
    int plancost;
    /**
     * Both hold total_people times ninja_plan_cost from the profile reply, and both stay 0 until
     * that reply arrives.
     */
    int totalbill4,totalamt;
    ApiInterface apiInterface;
    String titleheading;

    ImageView imgbackbutton;
    TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        title = (TextView)findViewById(R.id.textView11);
        totalbill = (TextView)findViewById(R.id.totalbill);
        totalperson = (TextView)findViewById(R.id.totalperson);
        imgbackbutton = (ImageView) findViewById(R.id.imagback);
        imgbackbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnupgrade = (Button)findViewById(R.id.save);
        btnupgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing before the profile reply lands sends 0 for both extras, because the int
                // fields still hold their default.
                Intent i = new Intent(BillingActivity.this,PaypalActivity.class);
                i.putExtra("tb",totalbill4);
                i.putExtra("totalamt",totalamt);
                startActivity(i);
                // Finishing here means that going back from PaypalActivity skips this screen.
                finish();
            }
        });

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Converters are tried in the order they are added, so the scalars converter handles the
        // plain String request and response text, and the lenient Gson converter serves only other
        // types.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        // setup uses apiInterface, so this call must stay after the create call.
        setup();
    }

    private String prepPareJsonobject4() {
        Token token = new Token();
        // The request body is the stored user id wrapped in a Token object and serialized to JSON.
        token.setToken(PreferenceUtils.getUserId(BillingActivity.this));
        Gson g = new Gson();
        String json = g.toJson(token);
        return json;

    }

    private void setup(){
        Call<String> userProfileCall = apiInterface.getMyProfile(prepPareJsonobject4());
        userProfileCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body throws here and is caught below, and a false success flag skips
                    // the block; either way the layout's default texts stay.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.getBoolean("success")) {
                        String ninjaplan = jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("ninja_plan");
                          // There are four outcomes: "free_trail" with a saved bill shows the paid
                          // heading and hides upgrade; "free_trail" without one shows the trial
                          // expiry; "paid" shows the paid expiry; any other value shows the
                          // expired heading with no date.
                          if(ninjaplan.equals("free_trail")){
                              if(!TextUtils.isEmpty(PreferenceUtils.getPreferenceBill(BillingActivity.this))){
                                  titleheading = "Your Paid Membership Plan Expire on";
                                  planExpire = jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("ninja_plan_exp_date");
                                  title.setText(titleheading + planExpire);
                                  btnupgrade.setVisibility(View.INVISIBLE);

                              }else{
                                  titleheading = "Your free trial membership account will expire on";
                                  planExpire = jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("ninja_plan_exp_date");
                                  title.setText(titleheading + planExpire);
                              }

                          }else if (ninjaplan.equals("paid")){
                              titleheading = "Your Paid Membership Plan Expire on";
                              planExpire = jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("ninja_plan_exp_date");
                              title.setText(titleheading + planExpire);
                          }else{
                              titleheading = "Your free trial membership account expired ";
                              title.setText(titleheading);
                          }
                        totalpeople = jsonObject.getJSONObject("my_profile").getJSONObject("data").getInt("total_people");
                        totalperson.setText("Total Person:" + totalpeople);
                        plancost = jsonObject.getJSONObject("my_profile").getJSONObject("data").getInt("ninja_plan_cost");
                        // For example, 4 people at a plan cost of 5 gives 20, which is shown as
                        // "$20" and later sent under both PayPal extras.
                        totalbill4 = totalpeople * plancost;
                        totalamt = totalpeople * plancost;
                        totalbill.setText("$" + totalbill4);
                        Toast.makeText(BillingActivity.this, ""+ ninjaplan,Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate and on every return to the screen. If the profile reply arrives
        // afterwards, it replaces this date-less heading with one that includes the expiry.
        if(!TextUtils.isEmpty(PreferenceUtils.getPreferenceBill(this))){
            titleheading = "Your Paid Membership Plan Expire on";
            title.setText(titleheading);
            btnupgrade.setVisibility(View.INVISIBLE);
        }
    }
}
