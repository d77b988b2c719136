package com.torvavex.com.ninjagramapp;

import android.support.v7.app.AppCompatActivity;

/**
 * Page statistics; gets the page id in the extra "id". Smallest form: no layout yet.
 */
public class StatActivity extends AppCompatActivity {
}
