/*
 * totalamt is read once in onCreate and is the one amount used as the label fallback, the charge,
 * the report and the saved bill. The pay button calls PaymentService.pay, whose boolean result
 * decides whether updateMembership runs. updateMembership posts through a Retrofit ApiInterface
 * built in onCreate. A reply with success false shows the server message in txtstatus, and a
 * transport failure shows a toast.
 */
package com.torvavex.com.ninjagramapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import payment.PaymentService;
import com.torvavex.com.ninjagramapp.model.PaymentModel;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Payment screen, opened from BillingActivity with int extras "tb" and "totalamt" (the same
 * total). The total is paid through PayPal; only a payment made is reported with
 * update_membership, after which the bill preference is stored and BillingActivity opens again.
 */
public class PaypalActivity extends AppCompatActivity {
    /**
     * Status line for both a refused payment and a server-side rejection.
     */
    TextView txtstatus;
    /**
     * Defaults to 0 when the "totalamt" extra is missing.
     */
    int totalamt;
    ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal);
        // The label prefers "tb" and falls back to totalamt, e.g. tb 25 shows "$25"; the charge
        // always uses totalamt.
        totalamt = getIntent().getIntExtra("totalamt", 0);
        ((TextView) findViewById(R.id.totalbill)).setText("$" + getIntent().getIntExtra("tb", totalamt));
        txtstatus = (TextView) findViewById(R.id.txtstatus);
        findViewById(R.id.imagback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Lenient Gson accepts loosely formed JSON, and the scalars converter is added first so
        // String-typed calls get the raw body text.
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        findViewById(R.id.btnpay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pay returns its result directly, so the outcome is known inside the click
                // handler; the amount goes as the decimal string of the int, e.g. 25 becomes "25".
                if (PaymentService.pay(String.valueOf(totalamt), "USD", "NinjaGram membership")) {
                    updateMembership();
                } else {
                    txtstatus.setText("Payment not made");
                }
            }
        });
    }

    /**
     * Sends token and totalpidAmount as a JSON string body; the reply is read as text holding a
     * JSON object with a boolean success.
     */
    private void updateMembership() {
        PaymentModel paymentModel = new PaymentModel();
        paymentModel.setToken(PreferenceUtils.getUserId(this));
        paymentModel.setTotalpidAmount(String.valueOf(totalamt));
        apiInterface.updateMembership(new Gson().toJson(paymentModel)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Any parse error or exception in this block is caught below and only logged,
                    // which leaves the screen as it was.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.getBoolean("success")) {
                        // The amount is saved before BillingActivity starts, and finish removes
                        // this screen from the back stack.
                        PreferenceUtils.setPreferenceBill(PaypalActivity.this, String.valueOf(totalamt));
                        startActivity(new Intent(PaypalActivity.this, BillingActivity.class));
                        finish();
                    } else {
                        // Shows the server's message, or "error" when the reply has none.
                        txtstatus.setText(jsonObject.optString("message", "error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(PaypalActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
