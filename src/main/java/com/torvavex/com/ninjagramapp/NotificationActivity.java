/*
 * The activity is only a frame: the back image finishes it, and the list itself lives in the
 * fragment placed in R.id.container.
 */
package com.torvavex.com.ninjagramapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.torvavex.com.ninjagramapp.Fragments.NotificationFragment;

/**
 * Notification list, opened from MainActivity's bell and unread count; shows NotificationFragment.
 */
public class NotificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        findViewById(R.id.imagback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // After a configuration change the fragment manager restores the existing fragment, so
        // adding one only on first creation avoids stacking a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new NotificationFragment()).commit();
        }
    }
}
