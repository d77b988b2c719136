package com.torvavex.com.ninjagramapp.Fragments;

import android.support.v4.app.Fragment;

/**
 * "Password" tab of MyProfileActivity. Smallest form: no view yet.
 */
public class PasswordFragment extends Fragment {

    public PasswordFragment() {
    }
}
