/*
 * Shows the user's published pages in a RecyclerView, filled from a web service and refreshed by
 * local broadcasts. onCreateView builds the Retrofit client in initialize() and then starts the
 * first fetch in setupRecyclerView(); the floating button calls loadNextPages(), and a
 * "pushNotification" broadcast starts another full fetch. Every response is parsed from the
 * "all_pages" JSON array into four parallel lists. These lists are the same objects handed to
 * PagesAdapter, and they are cleared and refilled in place, never reassigned, before the adapter
 * is notified. initialize() must run before any request, because apiInterface stays null until
 * then.
 */
package com.torvavex.com.ninjagramapp.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.PagesAdapter;
import com.torvavex.com.ninjagramapp.MainActivity;
import com.torvavex.com.ninjagramapp.NewPagesActivity;
import com.torvavex.com.ninjagramapp.ChatMessageList8;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.Publishpage;
import com.torvavex.com.ninjagramapp.model.Token;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.utils.SSLSecurityProviderUpdater;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class PageFragment extends Fragment {

    private int totalItemCount, visibleItemCount, pastVisiblesItems;
    private boolean loading = true;

    List<String> lst = new ArrayList<>();
    /**
     * Parallel lists: index i of publishpageid and publishpageURL belongs to the page at index i
     * of publishpageLIst, while publishimagelist gets an entry only for pages whose thumbnail
     * parsed.
     */
    List<Publishpage> publishpageLIst = new ArrayList<>();
    List<String> publishimagelist = new ArrayList<>();
    List<String> publishpageid = new ArrayList<>();
    List<String> publishpageURL = new ArrayList<>();

    @BindView(R.id.email_sign_in_button)
    Button btnCreatePage;

    /**
     * Counter sent as list_number by loadNextPages; it starts at 0 and is only ever incremented,
     * so the first tap requests list 1.
     */
    int list_token = 0;
    @BindView(R.id.mainstamp)
    RelativeLayout mainStamp;

    @BindView(R.id.recylerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.pageProgressBar)
    ProgressBar progressBar;



    RelativeLayout mainstamp;

    @BindView(R.id.floatingActionButton2)
    FloatingActionButton fab;

    private int PageCount = 1;

    private int PageCountLock = 0;

    PagesAdapter pagesAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Opened in onCreateView; the create-page button deletes rows from its youtube and attachment
     * tables.
     */
    SQLiteDatabase sqLiteDatabase;
    /**
     * Null until initialize() runs; setupRecyclerView, loadNextPages and the push handler all call
     * through it.
     */
    ApiInterface apiInterface;
    SSLSecurityProviderUpdater sslSecurityProviderUpdater;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MainActivity.global_var = "p";
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        ButterKnife.bind(this, view);

        sslSecurityProviderUpdater = new SSLSecurityProviderUpdater();
        // Opens the private "quickpage" database, creating it if absent, so the create-page
        // handler below has a handle to clear tables with.
        sqLiteDatabase = getActivity().openOrCreateDatabase("quickpage", Context.MODE_PRIVATE, null);
        // Both security-provider updates run before any request is built, so the HTTPS calls below
        // run after the platform provider update has been attempted.
        sslSecurityProviderUpdater.update(getActivity());
        updateAndroidSecurityProvider(getActivity());

        // The spinner stays visible until the first response or failure, which hides it in
        // setupRecyclerView's callbacks.
        progressBar.setVisibility(View.VISIBLE);
        // Must precede setupRecyclerView(): it assigns apiInterface, and calling the request
        // builder without it throws a NullPointerException.
        initialize();
        prepPareJsonobject();

        // The adapter receives the list objects themselves, so later loads must mutate these lists
        // rather than assign new ones for notifyDataSetChanged to have anything to show.
        pagesAdapter = new PagesAdapter(getActivity(), publishpageLIst, publishpageid, publishpageURL, publishimagelist);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(pagesAdapter);

        mRecyclerView.setNestedScrollingEnabled(false);


        // Enqueues the first asynchronous fetch; on Android, Retrofit delivers the callback on the
        // main thread, so the views can be touched there.
        setupRecyclerView();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap requests the next list number and replaces the displayed pages with
                // that set instead of appending to them.
                loadNextPages();
            }
        });


        btnCreatePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored canned message, YouTube key, share page id and URL, and the youtube
                // and attachment rows, so NewPagesActivity opens without the previously stored values.
                PreferenceUtils.setPreferenceKeyCannedmessage(getActivity(), "");
                // Any failure, such as a missing table, is swallowed, so the preference resets and
                // the activity start below still happen.
                try {
                    sqLiteDatabase.execSQL("Delete from youtube");
                    sqLiteDatabase.execSQL("Delete from attachment");
                } catch (Exception e) {

                }
                PreferenceUtils.setPreferenceYoutubekey(getActivity(), "");
                PreferenceUtils.setPreferenceKeySharepageid(getActivity(), "");
                PreferenceUtils.setPreferenceKeySharepageurl(getActivity(), "");
                startActivity(new Intent(getActivity(), NewPagesActivity.class));

            }
        });

        try {

            // One receiver serves both actions; it is registered once per action below and removed
            // in onDestroyView.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The filters only admit "registrationComplete" and "pushNotification", so one
                    // of these two branches matches each delivered intent.
                    if (intent.getAction().equals("registrationComplete")) {
                        // registration done: subscribe to the `global` topic for app wide notifications
                        FirebaseMessaging.getInstance().subscribeToTopic("global");

                    } else if (intent.getAction().equals("pushNotification")) {
                        // new push notification is received

                        String message = intent.getStringExtra("message");
                        String title = intent.getStringExtra("title");
                        String timeStamp = intent.getStringExtra("timestamp");
                        String user_id = intent.getStringExtra("user_id");
                        // Ends as the index of the first page titled " pagetitle" (leading space),
                        // as size-1 when none matches, or -1 for an empty list; with three pages
                        // and a match at the second, it stops at 1.
                        int mycount = -1;
                        for (Publishpage p : publishpageLIst) {
                            mycount++;
                            if (p.getTitle().equals(" pagetitle"))
                                break;
                        }
                        // Re-fetches the first set with the same token as the initial load; unlike
                        // setupRecyclerView, it does not store user_id and it re-sets the adapter.
                        Call<String> pagesCall = apiInterface.getPublishPageList(prepPareJsonobject());
                        pagesCall.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                try {
                                    publishpageLIst.clear();
                                    publishpageid.clear();
                                    publishpageURL.clear();
                                    publishimagelist.clear();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    // A null body becomes the text "null", which JSONObject
                                    // rejects with a JSONException, so the lists stay cleared and
                                    // the adapter is not notified.
                                    JSONObject obj = new JSONObject(String.valueOf(response.body()));
                                    JSONArray jsonArray = obj.getJSONArray("all_pages");
                                    // Equivalent to i < length; an empty array skips the loop and
                                    // leaves all four lists empty.
                                    for (int i = 0; i <= jsonArray.length() - 1; i++) {

                                        Publishpage publishpage = new Publishpage();
                                        publishpage.setTitle(jsonArray.getJSONObject(i).getString("post_title"));
                                        publishpage.setTotal_online(jsonArray.getJSONObject(i).getString("total_online"));
                                        publishpage.setTotal_chat_notification(jsonArray.getJSONObject(i).getString("total_chat_notification"));
                                        publishpage.setNumber_of_views(jsonArray.getJSONObject(i).getString("number_of_views"));

                                        publishpageid.add(jsonArray.getJSONObject(i).getString("ID"));
                                        publishpageURL.add(jsonArray.getJSONObject(i).getString("guid"));
                                        publishpage.setPost_author(jsonArray.getJSONObject(i).getString("post_author"));
                                        // getInt throws when a key is missing or not numeric,
                                        // which ends parsing midway and leaves the lists partly
                                        // filled; optInt below instead yields 0 for a missing
                                        // notifications flag.
                                        publishpage.setPosttatus(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_unpublish_page_now"));
                                        publishpage.setOptiondisblechat(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_disable_chat"));
                                        publishpage.setOptiondisbleshare(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_disable_share_option"));
                                        publishpage.setOptiondisablepagenotifications(jsonArray.getJSONObject(i).getJSONObject("options").optInt("option_disable_page_notifications"));
                                        publishpage.setOptionunpublishpagelater(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_unpublish_page_later"));
                                        publishpage.setFirstchatmessage(jsonArray.getJSONObject(i).getJSONObject("options").getString("option_first_chat_message"));
                                        publishpage.setFirstchatmessage(jsonArray.getJSONObject(i).getJSONObject("options").getString("option_first_chat_message"));
                                        publishpage.setUnpublishpagelater(jsonArray.getJSONObject(i).getJSONObject("options").getString("unpublish_date"));

                                        // A missing "single_thumb" only skips the image: the page
                                        // is still added, so two pages with one thumbnail give two
                                        // pages but one image entry.
                                        try {
                                            publishimagelist.add(jsonArray.getJSONObject(i).getString("single_thumb"));
                                            // Each page is given the same shared image list
                                            // object, not its own copy.
                                            publishpage.setPublishimagelist(publishimagelist);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        publishpageLIst.add(publishpage);

                                    }
                                    // The placeholder is hidden once any thumbnail parsed and
                                    // nothing here makes it visible again.
                                    if (publishimagelist.size() > 0) {
                                        mainStamp.setVisibility(View.GONE);
                                    }
                                    Parcelable recyclerViewState = mRecyclerView.getLayoutManager().onSaveInstanceState();
                                    mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                                    mRecyclerView.setAdapter(pagesAdapter);
                                    pagesAdapter.notifyDataSetChanged();


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                try {
                                    // A Toast needs a context; it is taken from the progress bar
                                    // because this callback is an anonymous class.
                                    Toast.makeText(progressBar.getContext(), "Error", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Toast.makeText(progressBar.getContext(), "Network Error", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        });
                        try {
                            // A missing user_id extra makes equals throw; the catch below keeps
                            // that from escaping onReceive.
                            if (user_id.equals(PreferenceUtils.getNotificationUserid(getActivity()))) {
                                Intent notificationintent = new Intent(getActivity(), ChatMessageList8.class);
                                notificationintent.putExtra("message", message);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered per action with a separate filter; one unregister call in onDestroyView
        // removes both registrations.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the two registrations made in onCreateView, so each created view registers
        // the receiver once and it is removed when that view is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Asks Google Play services to install or update the security provider; a repairable error is
     * ignored and an unavailable service is only logged, so neither escapes.
     */
    private void updateAndroidSecurityProvider(Activity callingActivity) {
        try {
            ProviderInstaller.installIfNeeded(getActivity());
        } catch (GooglePlayServicesRepairableException e) {
            // Thrown when Google Play Services is not installed, up-to-date, or enabled

        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("SecurityException", "Google Play Services not available.");
        }
    }

    public void call() {

    }

    /**
     * First load: besides filling the lists, it stores the response's user_id in preferences,
     * shows the RecyclerView and hides the spinner.
     */
    private void setupRecyclerView() {
        Call<String> pagesCall = apiInterface.getPublishPageList(prepPareJsonobject());
        pagesCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    publishpageLIst.clear();
                    publishpageid.clear();
                    publishpageURL.clear();
                    publishimagelist.clear();
                    progressBar.setVisibility(View.INVISIBLE);
                    JSONObject obj = new JSONObject(String.valueOf(response.body()));

                    // Read before "all_pages", so a response without user_id throws here and no
                    // page is parsed.
                    String userid = obj.getString("user_id");
                    PreferenceUtils.setPreferenceKeyUserIdTeam(progressBar.getContext(), userid);
                    JSONArray jsonArray = obj.getJSONArray("all_pages");
                    for (int i = 0; i <= jsonArray.length() - 1; i++) {

                        Publishpage publishpage = new Publishpage();
                        publishpage.setTitle(jsonArray.getJSONObject(i).getString("post_title"));
                        publishpage.setTotal_online(jsonArray.getJSONObject(i).getString("total_online"));
                        publishpage.setTotal_chat_notification(jsonArray.getJSONObject(i).getString("total_chat_notification"));
                        publishpage.setNumber_of_views(jsonArray.getJSONObject(i).getString("number_of_views"));

                        publishpageid.add(jsonArray.getJSONObject(i).getString("ID"));
                        publishpageURL.add(jsonArray.getJSONObject(i).getString("guid"));
                        publishpage.setPost_author(jsonArray.getJSONObject(i).getString("post_author"));
                        publishpage.setPosttatus(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_unpublish_page_now"));
                        publishpage.setOptiondisblechat(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_disable_chat"));
                        publishpage.setOptiondisbleshare(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_disable_share_option"));
                        publishpage.setOptiondisablepagenotifications(jsonArray.getJSONObject(i).getJSONObject("options").optInt("option_disable_page_notifications"));
                        publishpage.setOptionunpublishpagelater(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_unpublish_page_later"));
                        publishpage.setFirstchatmessage(jsonArray.getJSONObject(i).getJSONObject("options").getString("option_first_chat_message"));
                        publishpage.setFirstchatmessage(jsonArray.getJSONObject(i).getJSONObject("options").getString("option_first_chat_message"));
                        // Only the first load and the push refresh read "unpublish_date";
                        // loadNextPages leaves it unset.
                        publishpage.setUnpublishpagelater(jsonArray.getJSONObject(i).getJSONObject("options").getString("unpublish_date"));

                        try {
                            publishimagelist.add(jsonArray.getJSONObject(i).getString("single_thumb"));

                            publishpage.setPublishimagelist(publishimagelist);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        publishpageLIst.add(publishpage);

                    }
                    if (publishimagelist.size() > 0) {
                        mainStamp.setVisibility(View.GONE);
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                    pagesAdapter.notifyDataSetChanged();
                    // After success the spinner is set GONE, so it no longer takes layout space,
                    // unlike the INVISIBLE set above.
                    progressBar.setVisibility(View.GONE);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Hides the spinner before the toast, so a failed first load does not leave it
                // spinning.
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(progressBar.getContext(), "Error", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(progressBar.getContext(), "Network Error", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the request body for full loads: the stored user id as token, show_all "yes" and the
     * team, serialized by Gson.
     */
    private String prepPareJsonobject() {
        Token token = new Token();
        // If reading the user id throws, token and show_all stay unset, but the team is still set
        // and the body is still sent.
        try {
            token.setToken(PreferenceUtils.getUserId(getActivity()));
            token.setShow_all("yes");
        } catch (Exception e) {

        }
        token.setTeam_of(PreferenceUtils.getPreferenceKeyTeamof(getActivity()));
        return new Gson().toJson(token);
    }

    /**
     * Builds the only Retrofit client; the lenient Gson accepts loosely formed JSON.
     */
    private void initialize() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // The scalars converter is added first, so Call<String> responses arrive as raw text that
        // the callbacks parse with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/service/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        // Every request in this class goes through this proxy.
        apiInterface = retrofit.create(ApiInterface.class);
    }

    /**
     * Loads the page set for the next list_number into the same lists. It fills fewer fields than
     * the first load (no unpublish date) and does not touch the placeholder.
     */
    private void loadNextPages() {
        // Uses the list-number token, which carries no team, unlike the full-load body.
        Call<String> pagesCall = apiInterface.getPublishPageList(prepPareJsonobjectNextList());
        pagesCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    progressBar.setVisibility(View.INVISIBLE);
                    // The body is parsed before the lists are cleared, so an unparsable body
                    // leaves the current pages on screen; a missing "all_pages" array still clears
                    // them first.
                    JSONObject obj = new JSONObject(String.valueOf(response.body()));
                    publishpageLIst.clear();
                    publishpageid.clear();
                    publishpageURL.clear();
                    publishimagelist.clear();

                    JSONArray jsonArray = obj.getJSONArray("all_pages");
                    for (int i = 0; i <= jsonArray.length() - 1; i++) {

                        Publishpage publishpage = new Publishpage();

                        publishpage.setTitle(jsonArray.getJSONObject(i).getString("post_title"));
                        publishpage.setTotal_online(jsonArray.getJSONObject(i).getString("total_online"));
                        publishpage.setTotal_chat_notification(jsonArray.getJSONObject(i).getString("total_chat_notification"));
                        publishpage.setNumber_of_views(jsonArray.getJSONObject(i).getString("number_of_views"));

                        publishpageid.add(jsonArray.getJSONObject(i).getString("ID"));
                        publishpageURL.add(jsonArray.getJSONObject(i).getString("guid"));
                        publishpage.setPost_author(jsonArray.getJSONObject(i).getString("post_author"));

                        publishpage.setPosttatus(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_unpublish_page_now"));
                        publishpage.setOptiondisblechat(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_disable_chat"));
                        publishpage.setOptiondisbleshare(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_disable_share_option"));
                        publishpage.setOptiondisablepagenotifications(jsonArray.getJSONObject(i).getJSONObject("options").optInt("option_disable_page_notifications"));
                        publishpage.setOptionunpublishpagelater(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_unpublish_page_later"));
                        publishpage.setFirstchatmessage(jsonArray.getJSONObject(i).getJSONObject("options").getString("option_first_chat_message"));
                        publishpage.setFirstchatmessage(jsonArray.getJSONObject(i).getJSONObject("options").getString("option_first_chat_message"));

                        try {
                            publishimagelist.add(jsonArray.getJSONObject(i).getString("single_thumb"));

                            publishpage.setPublishimagelist(publishimagelist);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        publishpageLIst.add(publishpage);

                    }

                    // Only notifies the adapter; the spinner and RecyclerView visibility are left
                    // as they are.
                    pagesAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    Toast.makeText(progressBar.getContext(), "Error", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(progressBar.getContext(), "Network Error", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Increments before serializing, so successive calls send list numbers 1, 2, 3 and so on; the
     * counter is never reset by this code.
     */
    private String prepPareJsonobjectNextList() {
        list_token++;
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(getActivity()));
        token.setShow_all("yes");
        token.setList_number(list_token);
        return new Gson().toJson(token);
    }
}
