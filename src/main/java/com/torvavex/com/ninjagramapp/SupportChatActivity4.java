package com.torvavex.com.ninjagramapp;

import android.support.v7.app.AppCompatActivity;

/**
 * Support questions, opened from MainActivity's menu "Support". Smallest form: no layout yet.
 */
public class SupportChatActivity4 extends AppCompatActivity {
}
