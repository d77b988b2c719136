package com.torvavex.com.ninjagramapp;

import android.support.v7.app.AppCompatActivity;

/**
 * Video tutorials, opened from MainActivity's menu "Tutorial". Smallest form: no layout yet.
 */
public class TutorialActivity extends AppCompatActivity {
}
