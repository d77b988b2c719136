/*
 * Shows and edits one page's settings. It reads the page id and a JSON-encoded Publishpage from
 * the launching Intent, pre-checks five switches and fills the first-chat text and unpublish date
 * from that object, then wires each control to a server request. Every switch change and the save
 * button reuse one shared PageSettingModel, overwriting its option key and value and sending it
 * through call(), whose replies all land in this activity's own onResponse. The date picker and
 * the delete button build their own JSON bodies and handle their own replies. intialize() must run
 * after publishpage is parsed and edtFirstchatMessage is found, because it reads both.
 */
package com.torvavex.com.ninjagramapp;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.model.PageSettingModel;
import com.torvavex.com.ninjagramapp.model.Publishpage;
import com.torvavex.com.ninjagramapp.model.UnpublishlaterModel;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Implementing Callback<String> lets call() enqueue with this, so every option update shares the
 * onResponse/onFailure pair at the bottom of the class.
 */
public class PageSeeetingActivity extends AppCompatActivity implements retrofit2.Callback<String> {
    Switch option_disable_chat, option_disable_page_notifications, option_disable_share_option, option_unpublish_page_now, option_unpublish_page_later, option_first_chat_message;
    EditText edtFirstchatMessage;
    Button btnsave, deletepagenow;
    ImageView imgback, icdate;
    ApiInterface apiInterface;
    MaterialDialog materialDialog;
    /**
     * Shared by all five switch listeners and the save button; each handler overwrites option key,
     * value, token and page id before sending, so it only ever holds the most recent change.
     */
    PageSettingModel pageSettingModel;
    Publishpage publishpage;
    /**
     * Passed to Integer.parseInt before every settings and delete request, so the "id" extra must
     * be a decimal integer string or those handlers throw NumberFormatException.
     */
    String page_id;
    String tartget;
    String pagestate;
    private int mYear, mMonth, mDay, mHour, mMinute;
    TextView txtDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_seeeting);
        edtFirstchatMessage = findViewById(R.id.textmessage);
        txtDate = findViewById(R.id.txtdate);
        deletepagenow = findViewById(R.id.deletepagenow);
        icdate = findViewById(R.id.date);
        page_id = getIntent().getStringExtra("id");
        // The "target" extra is required: it is parsed into publishpage, which the next lines and
        // intialize() read without a null check.
        tartget = getIntent().getStringExtra("target");
        publishpage = new Publishpage();
        Gson gson = new Gson();
        publishpage = gson.fromJson(tartget, Publishpage.class);
        txtDate.setText(publishpage.getUnpublishpagelater());
        txtDate.setVisibility(View.VISIBLE);
        // Called only after publishpage and edtFirstchatMessage are assigned, since it reads the
        // first-chat text and switch states from them.
        intialize();

        icdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                // The picker opens on today because mYear, mMonth and mDay were read before this
                // shift; moving the calendar back one day makes the minimum selectable date below
                // one day before now.
                c.add(Calendar.DATE, -1);

                DatePickerDialog datePickerDialog = new DatePickerDialog(PageSeeetingActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, hence the +1, and nothing is zero-padded, so
                        // month index 2, day 5 shows as 5-3-<year>.
                        txtDate.setText(dayOfMonth + "-"
                                + (monthOfYear + 1) + "-" + year);
                        txtDate.setVisibility(View.VISIBLE);
                        // The server copy uses year-month-day order with the same unpadded
                        // numbers, so the example above is sent as <year>-3-5, immediately and
                        // without a confirm step.
                        String seleceteddate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        callunpublishlater(seleceteddate);


                    }
                }, mYear, mMonth, mDay
                );
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        pagestate = getIntent().getStringExtra("state");

    }

    /**
     * Sends only the chosen date with token and page id; it does not touch the shared settings
     * model and uses its own inline callback instead of this activity's.
     */
    private void callunpublishlater(String seleceteddate) {
        Gson gson = new Gson();
        String json = gson.toJson(pageSettingModel);
        Call<String> unpublishDateCall = apiInterface.setUnpublishDate(prepPareJsonobjectUnpublishDate(seleceteddate));
        unpublishDateCall.enqueue(new retrofit2.Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        try {

                                            // String.valueOf turns a null body, as on an HTTP
                                            // error, into "null", which fails to parse and lands
                                            // in the catch; a missing "success" key also throws,
                                            // and false shows no toast.
                                            JSONObject jsonbj = new JSONObject(String.valueOf(response.body()));
                                            if (jsonbj.getBoolean("success")) {
                                                Toast.makeText(PageSeeetingActivity.this, "Page setting updated ", Toast.LENGTH_SHORT).show();

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {

                                    }
                                }
        );
    }


    /**
     * Token is the stored user id from PreferenceUtils; page_id is passed as received, without the
     * Integer.parseInt the other request bodies apply.
     */
    private String prepPareJsonobjectUnpublishDate(String seleceteddate) {
        UnpublishlaterModel unpublishlaterModel = new UnpublishlaterModel();
        unpublishlaterModel.setToken(PreferenceUtils.getUserId(PageSeeetingActivity.this));
        unpublishlaterModel.setUnpublish_date(seleceteddate);
        unpublishlaterModel.setPage_id(page_id);
        Gson gson = new Gson();
        String json = gson.toJson(unpublishlaterModel);

        return json;
    }


    /**
     * Sets the page id on whatever model it is given, so the save button's request carries the id
     * even though its handler never sets it.
     */
    private String prepPareJsonobject(PageSettingModel pageSettingModel) {
        pageSettingModel.setPage_id(Integer.parseInt(page_id));


        Gson gson = new Gson();
        String json = gson.toJson(pageSettingModel);
        return json;
    }


    private void intialize() {
        Gson gson = new GsonBuilder().setLenient().create();
        // Retrofit picks the first converter that accepts a type, so the scalars converter
        // registered first handles the String request and response bodies as raw text, and the
        // lenient Gson only sees other types.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/app/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();


        apiInterface = retrofit.create(ApiInterface.class);
        pageSettingModel = new PageSettingModel();
        option_disable_chat = findViewById(R.id.disablechat);
        option_disable_page_notifications = findViewById(R.id.disablepagenotifications);
        option_disable_share_option = findViewById(R.id.disableshare);
        option_unpublish_page_now = findViewById(R.id.unpublishpagenow);
        option_unpublish_page_later = findViewById(R.id.unpublishpagelater);

        btnsave = findViewById(R.id.save);
        imgback = findViewById(R.id.imagback);
        edtFirstchatMessage.setText(publishpage.getFirstchatmessage());


        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PageSeeetingActivity.this, MainActivity.class));
                finish();
            }
        });

        // States are restored before any listener is attached below, so pre-checking from
        // publishpage fires no server requests; any value other than 1 leaves the switch at its
        // layout default.
        if (publishpage.getOptiondisablepagenotifications() == 1) {
            option_disable_page_notifications.setChecked(true);
        }

        if (publishpage.getOptiondisbleshare() == 1) {
            option_disable_share_option.setChecked(true);
        }
        if (publishpage.getOptiondisblechat() == 1) {
            option_disable_chat.setChecked(true);

        }
        // The unpublish-now switch takes its initial state from the post status field rather than
        // an option field.
        if (publishpage.getPosttatus() == 1) {
            option_unpublish_page_now.setChecked(true);
        }
        if (publishpage.getOptionunpublishpagelater() == 1) {
            option_unpublish_page_later.setChecked(true);
        }

        // Each of the five switch listeners follows one pattern: set its own option key, refresh
        // token and page id, map checked to "1" and unchecked to "0", and send through call().
        // Because call() serialises at once, toggling two switches quickly sends two separate
        // snapshots.
        option_disable_chat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pageSettingModel.setOption_key("option_disable_chat");
                pageSettingModel.setToken(PreferenceUtils.getUserId(PageSeeetingActivity.this));
                pageSettingModel.setPage_id(Integer.parseInt(page_id));
                if (isChecked)
                    pageSettingModel.setOption_value("1");
                else
                    pageSettingModel.setOption_value("0");
                call(pageSettingModel);
            }
        });

        option_disable_page_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pageSettingModel.setOption_key("option_disable_page_notifications");
                pageSettingModel.setToken(PreferenceUtils.getUserId(PageSeeetingActivity.this));
                pageSettingModel.setPage_id(Integer.parseInt(page_id));
                if (isChecked)
                    pageSettingModel.setOption_value("1");
                else
                    pageSettingModel.setOption_value("0");
                call(pageSettingModel);
            }
        });
        option_disable_share_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pageSettingModel.setOption_key("option_disable_share_option");
                pageSettingModel.setToken(PreferenceUtils.getUserId(PageSeeetingActivity.this));
                pageSettingModel.setPage_id(Integer.parseInt(page_id));
                if (isChecked)
                    pageSettingModel.setOption_value("1");
                else
                    pageSettingModel.setOption_value("0");
                call(pageSettingModel);
            }
        });
        option_unpublish_page_now.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pageSettingModel.setOption_key("option_unpublish_page_now");
                pageSettingModel.setToken(PreferenceUtils.getUserId(PageSeeetingActivity.this));
                pageSettingModel.setPage_id(Integer.parseInt(page_id));
                if (isChecked)
                    pageSettingModel.setOption_value("1");
                else
                    pageSettingModel.setOption_value("0");
                call(pageSettingModel);
            }
        });
        option_unpublish_page_later.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pageSettingModel.setOption_key("option_unpublish_page_later");
                pageSettingModel.setToken(PreferenceUtils.getUserId(PageSeeetingActivity.this));
                pageSettingModel.setPage_id(Integer.parseInt(page_id));
                if (isChecked)
                    pageSettingModel.setOption_value("1");
                else
                    pageSettingModel.setOption_value("0");
                call(pageSettingModel);
            }
        });

        deletepagenow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request runs only from the positive button; no callback is set for
                // Cancel, so it sends nothing.
                materialDialog = new MaterialDialog.Builder(PageSeeetingActivity.this)
                        .content("this cannot be undone and Are you sure you want to delete the page?")
                        .positiveText("Ok")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Call<String> deletePageCall = apiInterface.deletePage(prepPareJsonobjectDeletePage());
                                deletePageCall.enqueue(new retrofit2.Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        try {

                                            JSONObject jsonbj = new JSONObject(String.valueOf(response.body()));
                                            if (jsonbj.getBoolean("success")) {
                                                Toast.makeText(PageSeeetingActivity.this, "Page Deleted", Toast.LENGTH_SHORT).show();
                                                // finish() does not end this method, so
                                                // startActivity still runs and MainActivity opens as
                                                // this activity closes.
                                                finish();
                                                startActivity(new Intent(PageSeeetingActivity.this, MainActivity.class));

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
                        })

                        .build();
                materialDialog.show();

            }
        });
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The option key is fixed to the first-chat message and the value is the raw text;
                // the page id is filled in later by prepPareJsonobject inside call().
                pageSettingModel.setToken(PreferenceUtils.getUserId(PageSeeetingActivity.this));

                pageSettingModel.setOption_key("option_first_chat_message");
                pageSettingModel.setToken(PreferenceUtils.getUserId(PageSeeetingActivity.this));

                // An empty message is not saved to preferences, but it is still sent to the server
                // as the option value below.
                if (!TextUtils.isEmpty(edtFirstchatMessage.getText().toString())) {
                    PreferenceUtils.setPrefernceFirstChat(PageSeeetingActivity.this, edtFirstchatMessage.getText().toString());
                }
                pageSettingModel.setOption_value(edtFirstchatMessage.getText().toString());
                call(pageSettingModel);


            }
        });
    }

    private String prepPareJsonobjectDeletePage() {

        // A new local model shadows the field, so the delete body carries only page id and token,
        // and the shared model's last option key and value are neither sent nor changed.
        PageSettingModel pageSettingModel = new PageSettingModel();

        pageSettingModel.setPage_id(Integer.parseInt(page_id));
        pageSettingModel.setToken(PreferenceUtils.getUserId(this));


        Gson gson = new Gson();
        String json = gson.toJson(pageSettingModel);
        return json;
    }

    /**
     * Serialises the model at enqueue time and routes the reply to this activity's
     * onResponse/onFailure; every switch and the save button go through here.
     */
    private void call(PageSettingModel pageSettingModel) {

        Call<String> settingCall = apiInterface.getSetting(prepPareJsonobject(pageSettingModel));
        settingCall.enqueue(this);
    }

    /**
     * Builds the same Retrofit client as intialize(), without the view lookups or listeners.
     */
    private void initialize() {
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/app/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
    }

    /**
     * Shared reply handler for call(): a toast appears only when the body parses as JSON with
     * "success" true; a parse failure or a missing key is only printed.
     */
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        try {

            JSONObject jsonbj = new JSONObject(String.valueOf(response.body()));
            if (jsonbj.getBoolean("success")) {
                Toast.makeText(PageSeeetingActivity.this, "Page setting updated", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {

    }
}
