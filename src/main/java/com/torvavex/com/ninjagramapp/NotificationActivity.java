package com.torvavex.com.ninjagramapp;

import android.support.v7.app.AppCompatActivity;

/**
 * Notification list, opened from MainActivity's bell and unread count. Smallest form: no layout
 * yet.
 */
public class NotificationActivity extends AppCompatActivity {
}
