package com.torvavex.com.ninjagramapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds MyProfileActivity.imagback to R.id.imagback4, userprofile to R.id.notify4 and tabLayout
 * to R.id.tabs, and clears them again on unbind.
 */
public class MyProfileActivity_ViewBinding implements Unbinder {
  private MyProfileActivity target;

  @UiThread
  public MyProfileActivity_ViewBinding(MyProfileActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyProfileActivity_ViewBinding(MyProfileActivity target, View source) {
    this.target = target;

    // Each call throws if its id is missing or the view has another type. The string names the
    // field in that error.
    target.imagback = Utils.findRequiredViewAsType(source, R.id.imagback4, "field 'imagback'", ImageView.class);
    target.userprofile = Utils.findRequiredViewAsType(source, R.id.notify4, "field 'userprofile'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileActivity target = this.target;
    // unbind works only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagback = null;
    target.userprofile = null;
    target.tabLayout = null;
  }
}
