package com.torvavex.com.ninjagramapp.Fragments;

import android.support.v4.app.Fragment;

/**
 * "General" tab of MyProfileActivity. Smallest form: no view yet.
 */
public class Profilefragment extends Fragment {

    public Profilefragment() {
    }
}
