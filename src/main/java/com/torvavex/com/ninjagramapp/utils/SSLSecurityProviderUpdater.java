package com.torvavex.com.ninjagramapp.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

/**
 * Updates the device's security provider through Google Play services, so TLS connections use
 * current protocols. Without Play services it only logs.
 */
public class SSLSecurityProviderUpdater {

    /**
     * Returns true when the provider is installed or already up to date, false when Play services
     * is missing or needs repair.
     */
    public boolean update(Activity activity) {
        try {
            ProviderInstaller.installIfNeeded(activity);
            return true;
        } catch (GooglePlayServicesRepairableException e) {
            // Play services is out of date, disabled or not installed.
            Log.e("SecurityException", "Google Play Services needs repair.");
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("SecurityException", "Google Play Services not available.");
        }
        return false;
    }
}
