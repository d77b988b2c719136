/*
 * Lists published pages received through the fragment arguments and appends more pages fetched
 * from the server each time the floating button is tapped. onCreateView refreshes the security
 * provider, takes four parallel lists from the arguments, builds the Retrofit service and hands
 * the lists to PagesAdapter. Each tap runs loadNextPages, which posts the user id with an
 * increasing list number, parses all_pages and appends to the lists before notifying the adapter.
 * The lists and list_token persist across taps.
 */
package com.torvavex.com.ninjagramapp.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.PagesAdapter;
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

public class ContactPagesFragments extends Fragment {
    @BindView(R.id.recylerview)
    RecyclerView mRecyclerView;
    PagesAdapter pagesAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    @BindView(R.id.floatingActionButton2)
    FloatingActionButton fab;
    @BindView(R.id.pageProgressBar)
    ProgressBar progressBar;
    List<String> lst = new ArrayList<>();
    /**
     * Replaced in onCreateView by the argument lists; loadNextPages appends one element per
     * fetched page to each of these four, except that publishimagelist gets none for a page
     * without single_thumb.
     */
    List<Publishpage> publishpageLIst = new ArrayList<>();
    List<String> publishimagelist = new ArrayList<>();
    List<String> publishpageid = new ArrayList<>();
    List<String> publishpageURL= new ArrayList<>();

    ApiInterface apiInterface;
    /**
     * Paged-request counter, incremented by prepPareJsonobjectNextList before each use, so the
     * first tap requests list 1 and the second list 2.
     */
    int list_token = 0;
    SSLSecurityProviderUpdater sslSecurityProviderUpdater;
    private boolean loading = true;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private int PageCount = 1;
    private int PageCountLock = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        ButterKnife.bind(this, view);
        // Both the custom updater and ProviderInstaller refresh the security provider before the
        // button can trigger any HTTPS request.
        sslSecurityProviderUpdater = new SSLSecurityProviderUpdater();
        sslSecurityProviderUpdater.update(getActivity());
        updateAndroidSecurityProvider(getActivity());
        progressBar.setVisibility(View.VISIBLE);
         // Requires an arguments Bundle whose four keys hold ArrayLists: no Bundle throws
         // NullPointerException, another value type throws ClassCastException, and a missing key
         // leaves the field null.
         publishpageLIst = (ArrayList<Publishpage>) getArguments().getSerializable("publishpageLIst");
         publishpageid = (ArrayList<String>) getArguments().getSerializable("publishpageid");
        publishpageURL = (ArrayList<String>) getArguments().getSerializable("publishpageURL");
        publishimagelist= (ArrayList<String>) getArguments().getSerializable("publishimagelist");
        // apiInterface must be set before the button listener is attached, because
        // loadNextPages uses it.
        initialize();
        setupRecyclerView();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPages();
            }
        });
        return view;
    }

    /**
     * installIfNeeded updates the platform security provider through Google Play Services and
     * blocks until done; only the not-available case is logged.
     */
    private void updateAndroidSecurityProvider(Activity callingActivity) {
        try {
            ProviderInstaller.installIfNeeded(getActivity());
        } catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("SecurityException", "Google Play Services not available.");
        }
    }

    /**
     * Attaches the adapter and a vertical LinearLayoutManager, disables nested scrolling and hides
     * the progress bar shown in onCreateView.
     */
    private void setupRecyclerView() {

        pagesAdapter = new PagesAdapter(getActivity(),publishpageLIst,publishpageid,publishpageURL,publishimagelist);
        mRecyclerView.setAdapter(pagesAdapter);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(pagesAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

    }
    /**
     * The body holds only the user id as the token. The paged request uses
     * prepPareJsonobjectNextList instead.
     */
    private String prepPareJsonobject() {
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(getActivity()));
        return new Gson().toJson(token);
    }

    /**
     * Scalars is registered before Gson because Retrofit picks the first converter that accepts a
     * type, so String bodies and responses pass as plain text; the lenient Gson converter handles
     * only other types.
     */
    private void initialize() {
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.example/api/service/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
    }
    private void loadNextPages() {
        // list_token goes up even if this request fails, so after a failed second tap the next tap
        // requests list 3.
        Call<String> pagesCall = apiInterface.getPublishPageList(prepPareJsonobjectNextList());
        pagesCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    progressBar.setVisibility(View.INVISIBLE);
                    // For an error response body() is null, String.valueOf makes it "null", and
                    // the JSONObject constructor throws, leaving the lists unchanged.
                    JSONObject obj = new JSONObject(String.valueOf(response.body()));
                    JSONArray jsonArray = obj.getJSONArray("all_pages");
                        // An empty all_pages array adds nothing but still reaches
                        // notifyDataSetChanged; a JSONException on any item ends the loop there,
                        // keeps what was already appended and skips notifyDataSetChanged.
                        for (int i = 0; i <= jsonArray.length()-1; i++){
                            Publishpage publishpage = new Publishpage();
                            publishpage.setTitle(jsonArray.getJSONObject(i).getString("post_title"));
                            publishpageid.add(jsonArray.getJSONObject(i).getString("ID"));
                            publishpageURL.add(jsonArray.getJSONObject(i).getString("guid"));
                            publishpage.setPost_author(jsonArray.getJSONObject(i).getString("post_author"));
                            publishpage.setPosttatus(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_unpublish_page_now"));
                            publishpage.setOptiondisblechat(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_disable_chat"));
                            publishpage.setOptiondisbleshare(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_disable_share_option"));
                            publishpage.setOptionunpublishpagelater(jsonArray.getJSONObject(i).getJSONObject("options").getInt("option_unpublish_page_later"));
                            publishpage.setFirstchatmessage(jsonArray.getJSONObject(i).getJSONObject("options").getString("option_first_chat_message"));
                            publishpage.setFirstchatmessage(jsonArray.getJSONObject(i).getJSONObject("options").getString("option_first_chat_message"));
                            // A missing single_thumb is caught so the page is still added; each
                            // page is handed the same publishimagelist object.
                            try {
                                publishimagelist.add(jsonArray.getJSONObject(i).getString("single_thumb"));
                                publishpage.setPublishimagelist(publishimagelist);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            publishpageLIst.add(publishpage);

                        }
                    pagesAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {

                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

            }
        });

    }
    /**
     * Serialises a Token holding the user id from PreferenceUtils and the incremented list number;
     * this is the only place list_token changes.
     */
    private String prepPareJsonobjectNextList() {
        list_token++;
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(getActivity()));
        token.setList_number(list_token);
        return new Gson().toJson(token);
    }
}
