/*
 * Only shows the activity_inventory_barcode_home layout; it holds no state and sets no listeners.
 */
package com.torvavex.com.ninjagramapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class InventoryBarcodeHome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_barcode_home);
    }
}
