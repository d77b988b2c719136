package com.torvavex.com.ninjagramapp.Fragments;

import android.support.design.widget.BottomSheetDialogFragment;

/**
 * Share sheet opened from a PagesAdapter row, without arguments; the page is passed through the
 * preferences GuidKey, Sharepageurl and EmailPageID. Smallest form: no view yet.
 */
public class ShareBottomsheetFragment extends BottomSheetDialogFragment {

    public ShareBottomsheetFragment() {
    }
}
