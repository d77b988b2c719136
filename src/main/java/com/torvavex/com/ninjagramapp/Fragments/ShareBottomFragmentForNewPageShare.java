package com.torvavex.com.ninjagramapp.Fragments;

/**
 * Share sheet of NewPagesActivity and PageEditActvity (arguments "email" = page id, "token"). Both
 * openers store the page's EmailPageID and Sharepageurl first, so the sheet is the same as the one
 * of the pages list.
 */
public class ShareBottomFragmentForNewPageShare extends ShareBottomsheetFragment {

    public ShareBottomFragmentForNewPageShare() {
    }
}
