/*
 * Sets the fragment's five bound views from a root view when constructed, and clears them in
 * unbind. The target is held only between those two calls, so a fragment whose view is destroyed
 * is not kept alive by the binding.
 */
package com.torvavex.com.ninjagramapp.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavex.com.ninjagramapp.R;

/**
 * Sets and clears the five bound views of PageFragment. findRequiredViewAsType throws if an id is
 * absent or its view has another type.
 */
public class PageFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private PageFragment target;

  /**
   * Each lookup's description string is used in the exception message, so a missing or mistyped
   * view is reported by its field name.
   */
  @UiThread
  public PageFragment_ViewBinding(PageFragment target, View source) {
    this.target = target;

    // The layout id and the field name differ here; the field is what PageFragment uses and the id
    // is what the layout declares.
    target.btnCreatePage = Utils.findRequiredViewAsType(source, R.id.email_sign_in_button, "field 'btnCreatePage'", Button.class);
    target.mainStamp = Utils.findRequiredViewAsType(source, R.id.mainstamp, "field 'mainStamp'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recylerview, "field 'mRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pageProgressBar, "field 'progressBar'", ProgressBar.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.floatingActionButton2, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is nulled so the clears below can still reach the
    // fragment.
    PageFragment target = this.target;
    // Clearing twice throws, because target is nulled on the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCreatePage = null;
    target.mainStamp = null;
    target.mRecyclerView = null;
    target.progressBar = null;
    target.fab = null;
  }
}
