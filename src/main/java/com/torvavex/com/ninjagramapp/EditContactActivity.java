package com.torvavex.com.ninjagramapp;

import android.support.v7.app.AppCompatActivity;

/**
 * Contact details and notes, opened from a ContactsAdapter row. Smallest form: no layout yet.
 */
public class EditContactActivity extends AppCompatActivity {
}
