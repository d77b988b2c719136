/*
 * Butter Knife binding for ContactPagesFragments: the constructor fills the fragment's view fields
 * from the inflated source view, and unbind nulls them, so one binding object serves exactly one
 * bind and one unbind.
 */
package com.torvavex.com.ninjagramapp.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavex.com.ninjagramapp.R;

/**
 * Sets and clears the three bound views of ContactPagesFragments. findRequiredViewAsType throws
 * if an id is absent or its view has another type.
 */
public class ContactPagesFragments_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; once it is null, the binding counts as cleared.
   */
  private ContactPagesFragments target;

  @UiThread
  public ContactPagesFragments_ViewBinding(ContactPagesFragments target, View source) {
    this.target = target;

    // The quoted string names the field in the exception thrown when that lookup fails.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recylerview, "field 'mRecyclerView'", RecyclerView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.floatingActionButton2, "field 'fab'", FloatingActionButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pageProgressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactPagesFragments target = this.target;
    // A second unbind on the same binding throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.fab = null;
    target.progressBar = null;
  }
}
