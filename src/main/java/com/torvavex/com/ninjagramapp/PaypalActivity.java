package com.torvavex.com.ninjagramapp;

import android.support.v7.app.AppCompatActivity;

/**
 * Payment screen, opened from BillingActivity with int extras "tb" and "totalamt". Smallest form:
 * no layout yet.
 */
public class PaypalActivity extends AppCompatActivity {
}
