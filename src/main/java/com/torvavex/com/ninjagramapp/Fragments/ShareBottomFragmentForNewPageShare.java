package com.torvavex.com.ninjagramapp.Fragments;

import android.support.design.widget.BottomSheetDialogFragment;

/**
 * Share sheet of NewPagesActivity (arguments "email" = page id, "token") and PageEditActvity
 * (no arguments, so getArguments() may be null). Smallest form: no view yet.
 */
public class ShareBottomFragmentForNewPageShare extends BottomSheetDialogFragment {

    public ShareBottomFragmentForNewPageShare() {
    }
}
