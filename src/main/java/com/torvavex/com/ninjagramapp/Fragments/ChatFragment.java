package com.torvavex.com.ninjagramapp.Fragments;

import android.support.v4.app.Fragment;

/**
 * "Chat" tab of MyProfileActivity. Smallest form: no view yet.
 */
public class ChatFragment extends Fragment {

    public ChatFragment() {
    }
}
