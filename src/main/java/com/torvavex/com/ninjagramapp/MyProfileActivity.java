/*
 * Shows a profile screen with four tabs, General, Notifications, Chat and Password, each showing
 * one fragment in the container view. ButterKnife binds the back button, avatar and TabLayout
 * after setContentView, and the avatar is a round text drawable of the stored nickname. The four
 * fragment instances are created once with the activity, and replaceFragment swaps one into the
 * container whenever a tab is selected. The back button starts MainActivity and finishes this
 * screen.
 */
package com.torvavex.com.ninjagramapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amulyakhare.textdrawable.TextDrawable;
import com.torvavex.com.ninjagramapp.Fragments.ChatFragment;
import com.torvavex.com.ninjagramapp.Fragments.NotificationFragment;
import com.torvavex.com.ninjagramapp.Fragments.PasswordFragment;
import com.torvavex.com.ninjagramapp.Fragments.Profilefragment;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;

public class MyProfileActivity extends AppCompatActivity {
@BindView(R.id.imagback4)
    ImageView imagback;
    @BindView(R.id.notify4)
    ImageView userprofile;

    @BindView(R.id.tabs)
    TabLayout tabLayout;
    /**
     * Kept as fields, so switching back to a tab reuses the same fragment object instead of making
     * a new one.
     */
    Profilefragment profilefragment=new Profilefragment();
    NotificationFragment notificationFragment=new NotificationFragment();
    PasswordFragment passwordFragment=new PasswordFragment();
    ChatFragment chat=new ChatFragment();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
      // getSupportActionBar returns null when the theme supplies no action bar, so this line needs
      // a theme that has one.
      getSupportActionBar().hide();
        // Binding has to follow setContentView so the annotated fields find their views.
        // userprofile is used right after.
        ButterKnife.bind(this);
        TextDrawable avatar = TextDrawable.builder().buildRound(PreferenceUtils.getNickname(this), this.getResources().getColor(R.color.colorround));

        userprofile.setImageDrawable(avatar);
        // The first fragment is placed here because inittab selects the General tab before the
        // listener is attached, so that selection fires no callback.
        replaceFragment(profilefragment);
        inittab();
    }

    private void inittab() {
        tabLayout.addTab(tabLayout.newTab().setText("General"), true);
        tabLayout.addTab(tabLayout.newTab().setText("Notifications"));
        tabLayout.addTab(tabLayout.newTab().setText("Chat"));
        tabLayout.addTab(tabLayout.newTab().setText("Password"));


        // Positions follow the order in which the tabs were added above. Reselecting the current
        // tab does nothing, so its fragment is not replaced.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        imagback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyProfileActivity.this,MainActivity.class));
                finish();
            }
        });
    }
    /**
     * Maps a tab position to its fragment. Changing the tab order in inittab needs the same change
     * here.
     */
    private void setCurrentTabFragment(int tabPosition) {
        switch (tabPosition) {
            case 0:
                replaceFragment(profilefragment);
                break;
            case 1:
                replaceFragment(notificationFragment);
                break;
            case 2:
                replaceFragment(chat);
                break;
            case 3:
                replaceFragment(passwordFragment);
                break;
            case 4:
                replaceFragment(profilefragment);
                break;
        }
    }

    /**
     * replace removes whatever fragment the container holds and adds the new one. Nothing goes on
     * the back stack, so Back leaves the activity and does not return to an earlier tab. commit
     * only schedules the change, which runs on a later pass of the main thread.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
}
