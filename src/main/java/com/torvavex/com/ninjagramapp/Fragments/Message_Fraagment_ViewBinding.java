/*
 * Binds and unbinds the RecyclerView of Message_Fraagment: ButterKnife.bind creates it with the
 * fragment and its root view, and the constructor looks up R.id.recylerview, throwing if that view
 * is absent or not a RecyclerView. unbind nulls the field and drops the target, so a second call
 * throws IllegalStateException.
 */
package com.torvavex.com.ninjagramapp.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavex.com.ninjagramapp.R;

public class Message_Fraagment_ViewBinding implements Unbinder {
  private Message_Fraagment target;

  @UiThread
  public Message_Fraagment_ViewBinding(Message_Fraagment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recylerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Message_Fraagment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
