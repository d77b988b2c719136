package com.torvavex.com.ninjagramapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds Myprofile4Activity.imageprofile to R.id.notify4 and clears it again on unbind.
 */
public class Myprofile4Activity_ViewBinding implements Unbinder {
  private Myprofile4Activity target;

  @UiThread
  public Myprofile4Activity_ViewBinding(Myprofile4Activity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Myprofile4Activity_ViewBinding(Myprofile4Activity target, View source) {
    this.target = target;

    // Throws if R.id.notify4 is missing or is not an ImageView. The string names the field in that
    // error.
    target.imageprofile = Utils.findRequiredViewAsType(source, R.id.notify4, "field 'imageprofile'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Myprofile4Activity target = this.target;
    // unbind works only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageprofile = null;
  }
}
