package com.torvavex.com.ninjagramapp;

import android.support.v7.app.AppCompatActivity;

/**
 * Video preview; gets the video path or URL in the String extra "path". Smallest form: no layout
 * yet.
 */
public class MainPreview extends AppCompatActivity {
}
