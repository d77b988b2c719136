/*
 * Runs the main screen. onCreate opens the "quickpage" database, binds the views and resets the
 * saved state. Every onResume then calls intialize, which builds new fragments and wires the
 * search box, bottom bar and profile menu, and then callnotification, which fetches the profile
 * from the web API and updates the profile image and unread count. The same two calls are posted
 * to run once more 80 seconds after onCreate unless global_var is M, C or T, and onPause and
 * onBackPressed cancel that pending run. Fragment switches go through replaceFragment into
 * R.id.action_container.
 */
package com.torvavex.com.ninjagramapp;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amulyakhare.textdrawable.TextDrawable;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Fragments.ContactFragments;
import com.torvavex.com.ninjagramapp.Fragments.Message_Fraagment;
import com.torvavex.com.ninjagramapp.Fragments.PageFragment;
import com.torvavex.com.ninjagramapp.Fragments.TeamFragment;
import com.torvavex.com.ninjagramapp.Helper.BottomNavigationViewHelper;
import com.torvavex.com.ninjagramapp.model.Token;
import com.torvavex.com.ninjagramapp.utils.NotificationUtils;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.Timer;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MainActivity extends AppCompatActivity {

    @BindView(R.id.search_view)
    SearchView simpleSearchView;
    /**
     * Static, so one value is shared by every instance. The delayed refresh in onCreate is skipped
     * when it equals M, C or T, ignoring case, and a null value throws inside that run's try, so
     * the refresh is skipped then too.
     */
    public static String global_var;

    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigationView;

    /**
     * The four fragment fields get new instances on each intialize call, so the bottom bar
     * listener always switches to the instances from the latest call.
     */
    PageFragment pagesFragment;
    Message_Fraagment c;
    ContactFragments contactFragments;
    TeamFragment teamFragment;
    @BindView(R.id.notify)
    ImageView notify;
    @BindView(R.id.notify4)
    CircularImageView profile;

    @BindView(R.id.usercontact)
    ImageView usrcontactImageView;
    Message_Fraagment messageFragment;

    FragmentManager fm;
    FragmentTransaction ft;

    Timer timer = new Timer();

    ApiInterface apiInterface;
    /**
     * Opened in onCreate and used by the new-page action to empty the youtube and attachment
     * tables.
     */
    SQLiteDatabase sqLiteDatabase;

    /**
     * Posted once from onCreate and removed in onPause and onBackPressed. The Handler is built
     * along with the activity on the main thread, so the run happens there and may touch views.
     */
    Runnable r;
    final Handler handler = new Handler();
    private NotificationUtils notificationUtils;
    @BindView(R.id.imgcloase)
    TextView imgclose;

    @BindView(R.id.belllayout)
    FrameLayout bellLayout;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.getId();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before setContentView; MODE_PRIVATE keeps the database file private to this app.
        sqLiteDatabase = openOrCreateDatabase("quickpage", MODE_PRIVATE, null);
        setContentView(R.layout.activity_main);
        // getSupportActionBar() returns null when the theme has no action bar, so this line needs
        // a theme that provides one.
        getSupportActionBar().hide();

        // Fills every @BindView field. It must come after setContentView and before the listener
        // setup below, or those fields are still null.
        ButterKnife.bind(this);
        // Resets the state to an empty string, so the first intialize from onResume shows the
        // pages fragment rather than contacts.
        PreferenceUtils.setState(MainActivity.this, "");
        // Delayed refresh of the screen and the profile data
        r = new Runnable() {
            @Override
            public void run() {
                try {
                    // A null global_var throws here and is only printed, so no refresh happens.
                    if (!(global_var.equalsIgnoreCase("M") || global_var.equalsIgnoreCase("C") || global_var.equalsIgnoreCase("T"))) {
                        intialize();
                        callnotification();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // 80000 ms is 80 seconds. The run is posted once and never reposted, and onPause removes
        // it, so it fires only if the activity is not paused within those 80 seconds.
        handler.postDelayed(r, 80000);


        notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // imgclose shows the unread count set in callnotification. Tapping it opens the
        // notifications and finishes this activity, whereas the bell layout below keeps it on the
        // back stack.
        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, NotificationActivity.class));
                finish();

            }
        });


        bellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, NotificationActivity.class));
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops the pending delayed refresh; onPause does the same on any other way out.
        handler.removeCallbacks(r);

    }

    @Override
    protected void onPause() {

        super.onPause();

        handler.removeCallbacks(r);

    }

    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {

        notificationUtils = new NotificationUtils(context);
        // NEW_TASK together with CLEAR_TASK makes the intent, once started, clear the existing
        // task and start its target as the new root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    private void callnotification() {

        // A new Gson and Retrofit are built on every call. The scalars converter is added first so
        // that the Call<String> below receives the raw response text, which is then parsed with
        // JSONObject.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.example/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        // The request body is the user id from preferences, wrapped in Token and serialized by
        // Gson in prepPareJsonobjectToken.
        Call<String> pageDetailsCall = apiInterface.getMyProfile(prepPareJsonobjectToken());

        // enqueue runs the call off the main thread and, on Android, delivers the callbacks on the
        // main thread, so they can update views directly.
        pageDetailsCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A non-2xx reply leaves body() null and throws here. Any exception, including
                    // one for a missing key, is caught at the end and skips every step after it.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    boolean success = jsonObject.getBoolean("success");

                    if (success) {
                        // ninja_plan and team_of are read together. team_of is saved only when
                        // ninja_plan is non-empty, and an "expired" plan opens BillingActivity on
                        // top while the rest of the profile is still applied.
                        if (!TextUtils.isEmpty(jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                .getString("ninja_plan"))) {
                            String mypal = jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                    .getString("ninja_plan");
                            String team_of = jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                    .getString("team_of");
                            PreferenceUtils.setPreferenceKeyTeamof(MainActivity.this, team_of);
                            if (mypal.equals("expired")) {

                                startActivity(new Intent(MainActivity.this, BillingActivity.class));

                            }
                        }
                        // getString throws when a key is absent, so every key checked here must be
                        // in the reply. For example, a reply without "logo" stops before the
                        // profile image and unread count are set.
                        if (!TextUtils.isEmpty(jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                .getString("logo"))) {
                            String logo = jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                    .getString("logo");

                        }
                        if (!TextUtils.isEmpty(jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                .getString("phone"))) {
                            String phone_no = jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                    .getString("phone");

                        }
                        if (!TextUtils.isEmpty(jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                .getString("website_url"))) {
                            String website_url = jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                    .getString("website_url");


                        }
                        if (!TextUtils.isEmpty(jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                .getString("team_company"))) {
                            String team_company = jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                    .getString("team_company");

                        }
                        if (!TextUtils.isEmpty(jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                .getString("extra_footer_content"))) {
                            String extra_footer_content = jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                    .getString("extra_footer_content");

                        }
                        if (!TextUtils.isEmpty(jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                .getString("profile_image"))) {
                            final String profileimage = jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                    .getString("profile_image");
                            // Calling into() again on the same view cancels Picasso's earlier
                            // request for it, so the cache-only request below takes over. Its
                            // onError reloads from the network when the cache misses.
                            Picasso.with(MainActivity.this).load(profileimage).into(profile);

                            Picasso.with(MainActivity.this).load(profileimage).networkPolicy(NetworkPolicy.OFFLINE).into
                                    (profile, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError() {
                                            Picasso.with(MainActivity.this).load(profileimage).into(profile);
                                        }
                                    });
                        } else {
                            // No profile image: show the first two letters of the nickname, or all of a shorter one
                            String nickname = PreferenceUtils.getNickname(MainActivity.this);
                            // An empty nickname gives an empty round badge, since Math.min(2, 0)
                            // is 0; a null nickname throws and is caught below.
                            TextDrawable initialsDrawable = TextDrawable.builder()
                                    .buildRound(nickname.substring(0, Math.min(2, nickname.length())), getResources().getColor(R.color
                                            .colorround));
                            profile.setImageDrawable(initialsDrawable);
                        }

                        if (!TextUtils.isEmpty(jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                .getString("total_unread_noti"))) {
                            String pending_team_notifcation = jsonObject.getJSONObject("my_profile").getJSONObject("data")
                                    .getString("total_unread_noti");
                            // The unread total is written as text into imgclose, the view whose
                            // click opens NotificationActivity.
                            imgclose.setText(pending_team_notifcation);

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private String prepPareJsonobjectToken() {
        Token token = new Token();
        // PreferenceUtils.getUserId supplies the token; Log Out in the profile menu sets it to an
        // empty string.
        token.setToken(PreferenceUtils.getUserId(MainActivity.this));


        Gson gson = new Gson();
        String json = gson.toJson(token);
        return json;
    }


    public void finishtask() {
        finish();
    }

    /**
     * Called on every onResume and by the delayed run, so all listeners are set again and new
     * fragment instances replace the old ones; the shown fragment is rebuilt each time the
     * activity comes back.
     */
    private void intialize() {


        contactFragments = new ContactFragments();
        messageFragment = new Message_Fraagment();
        teamFragment = new TeamFragment();
        pagesFragment = new PageFragment();
        // Only the exact state "contact" selects contacts; any other value, including the one set
        // in onCreate, selects pages.
        if (PreferenceUtils.getState(MainActivity.this).equals("contact")) {
            replaceFragment(contactFragments);
        } else {
            replaceFragment(pagesFragment);
        }
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);

        // Keeps the search field expanded instead of collapsed to an icon.
        simpleSearchView.setIconifiedByDefault(false);
        simpleSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning false lets SearchView run its default submit action after SearchActivity
            // is started with the query under "searchkey4".
            public boolean onQueryTextSubmit(String query) {
                Toast.makeText(MainActivity.this, query + "", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(MainActivity.this, SearchActivity.class);
                i.putExtra("searchkey4", query.toString());
                startActivity(i);

                return false;
            }

            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });


        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    // Returning false for every item means the bottom bar does not mark the tapped
                    // item as selected, even though the fragment switches.
                    @Override
                    @SuppressWarnings("StatementWithEmptyBody")
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Handle navigation view item clicks here.
                        switch (item.getItemId()) {
                            case R.id.action_page:

                                replaceFragment(pagesFragment);

                                break;

                            case R.id.action_messages:
                                replaceFragment(messageFragment);
                                break;


                            case R.id.action_newpage:
                                // Clears the canned message, the youtube and attachment tables,
                                // the youtube key and the share page id and URL. NewPagesActivity
                                // therefore starts without leftovers.
                                PreferenceUtils.setPreferenceKeyCannedmessage(MainActivity.this, "");
                                // If either table is missing, the exception is swallowed here and
                                // the preference resets below still run.
                                try {
                                    sqLiteDatabase.execSQL("Delete from youtube");
                                    sqLiteDatabase.execSQL("Delete from attachment");
                                } catch (Exception e) {

                                }
                                PreferenceUtils.setPreferenceYoutubekey(MainActivity.this, "");
                                PreferenceUtils.setPreferenceKeySharepageid(MainActivity.this, "");
                                PreferenceUtils.setPreferenceKeySharepageurl(MainActivity.this, "");
                                Intent newintent = new Intent(MainActivity.this, NewPagesActivity.class);
                                startActivity(newintent);

                                break;

                            case R.id.action_contacts:

                                replaceFragment(contactFragments);
                                break;

                            case R.id.action_team:

                                replaceFragment(teamFragment);
                                break;

                        }
                        return false;
                    }

                });

        fm = getFragmentManager();
        ft = fm.beginTransaction();
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(MainActivity.this, v);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.menu_items, popup.getMenu());
                popup.show();

                // The listener is set after show(), which still works because item clicks arrive
                // later on the main thread.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        //handle menu item click

                        if (item.getTitle().equals("Log Out")) {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));

                            PreferenceUtils.setUserId(MainActivity.this, "");
                            finish();
                        }
                        if (item.getTitle().equals("My Library")) {
                            startActivity(new Intent(MainActivity.this,
                                    AttachDashboard.class));
                        }
                        if (item.getTitle().equals("Pages Settings")) {
                            startActivity(new Intent(MainActivity.this,
                                    MainPageSetting.class));

                        }
                        if (item.getTitle().equals("My Library")) {
                        }
                        if (item.getTitle().equals("My Canned Messages")) {
                            Intent i = new Intent(MainActivity.this, CannedMessage.class);
                            // CannedMessage gets the extra "set", and the saved canned message is
                            // cleared first, as the new-page action also does.
                            i.putExtra("set", "set");
                            PreferenceUtils.setPreferenceKeyCannedmessage(MainActivity.this, "");
                            startActivity(i);
                        }
                        if (item.getTitle().equals("My Profile-Add ProfileImage")) {
                            startActivity(new Intent(MainActivity.this, MyProfileActivity.class));

                        }
                        if (item.getTitle().equals("Tutorial")) {
                            startActivity(new Intent(MainActivity.this,
                                    TutorialActivity.class));

                        }
                        if (item.getTitle().equals("Support")) {
                            startActivity(new Intent(MainActivity.this,
                                    SupportChatActivity4.class));

                        }
                        if (item.getTitle().equals("Billing")) {
                            startActivity(new Intent(MainActivity.this,
                                    BillingActivity.class));

                        }
                        // Returning true marks every click as handled, whether or not a title
                        // matched.
                        return true;
                    }
                });
            }
        });


        usrcontactImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AddUsercontact.class));
                // Called right after startActivity so it applies to this transition: stay animates
                // the incoming screen and slide_down the outgoing one.
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        });
    }

    /**
     * Uses the support FragmentManager and no back stack, so back never returns to the previous
     * tab. commit() runs asynchronously and throws IllegalStateException after the state is saved;
     * the delayed run that calls this is removed in onPause.
     */
    public void replaceFragment(Fragment fragment) {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.action_container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

    }

    /**
     * Detaching and attaching in one transaction tears down and rebuilds the fragment's view while
     * keeping the same instance. The fragment must already be added to this manager.
     */
    public void reloadFragment(Fragment fragment) {

        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        ft.detach(fragment);
        ft.attach(fragment);
        ft.commit();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate; any exception is printed
        // so the screen still opens.
        try {
            intialize();
            callnotification();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only forwards to super, which in the support activity passes results on to the fragments
        // that started the request.
        super.onActivityResult(requestCode, resultCode, data);

    }


}
