package com.torvavex.com.ninjagramapp.Fragments;

import android.support.v4.app.Fragment;

/**
 * "Notifications" tab of MyProfileActivity. Smallest form: no view yet.
 */
public class NotificationFragment extends Fragment {

    public NotificationFragment() {
    }
}
