package com.torvavex.com.ninjagramapp.Fragments;

import android.support.v4.app.Fragment;

/**
 * Contacts tab of MainActivity (bottom item action_contacts). Smallest form: no view yet.
 */
public class ContactFragments extends Fragment {

    public ContactFragments() {
    }
}
