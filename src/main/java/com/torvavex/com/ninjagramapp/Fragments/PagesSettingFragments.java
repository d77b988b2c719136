package com.torvavex.com.ninjagramapp.Fragments;

import android.support.v4.app.Fragment;

/**
 * General page settings, hosted by MainPageSetting. Smallest form: no view yet.
 */
public class PagesSettingFragments extends Fragment {

    public PagesSettingFragments() {
    }
}
