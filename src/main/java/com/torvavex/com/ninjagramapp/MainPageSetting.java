/*
 * Shows a pages-settings fragment in R.id.container and closes when the back image is tapped.
 */
package com.torvavex.com.ninjagramapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.torvavex.com.ninjagramapp.Fragments.PagesSettingFragments;

public class MainPageSetting extends AppCompatActivity {
    ImageView imgback;
    /**
     * Created with each activity object, so a recreated activity puts a new instance into the
     * container again from onCreate.
     */
    PagesSettingFragments pagesSettingFragments = new PagesSettingFragments();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page_setting);
        imgback=findViewById(R.id.imagback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        replaceFragment(pagesSettingFragments);
    }

    /**
     * Replaces whatever is in R.id.container without adding to the back stack, so back leaves the
     * activity instead of removing the fragment.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
}
