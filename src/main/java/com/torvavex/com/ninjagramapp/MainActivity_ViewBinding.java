/*
 * Wires MainActivity's search box, bottom navigation, notify icon, circular profile image, contact
 * image, close text and bell container to its layout, and detaches them again on unbind.
 * Construction must follow setContentView, because the default root is the window's decor view.
 * Unbind is valid once per binding.
 */
package com.torvavex.com.ninjagramapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;

/**
 * Sets and clears the seven bound views of MainActivity. findRequiredViewAsType throws if an id
 * is absent or its view has another type.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind sets this to null.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the decor view as the search root, so every id below must be inside the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.simpleSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'simpleSearchView'", SearchView.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.notify = Utils.findRequiredViewAsType(source, R.id.notify, "field 'notify'", ImageView.class);
    // The field profile is bound to the id notify4 and typed as the library's CircularImageView,
    // so the layout view there must be that class or a subclass of it.
    target.profile = Utils.findRequiredViewAsType(source, R.id.notify4, "field 'profile'", CircularImageView.class);
    target.usrcontactImageView = Utils.findRequiredViewAsType(source, R.id.usercontact, "field 'usrcontactImageView'", ImageView.class);
    // imgclose is a TextView bound to the id imgcloase; the id spelling differs from the field
    // name and must match the layout as written.
    target.imgclose = Utils.findRequiredViewAsType(source, R.id.imgcloase, "field 'imgclose'", TextView.class);
    target.bellLayout = Utils.findRequiredViewAsType(source, R.id.belllayout, "field 'bellLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds null here and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleSearchView = null;
    target.bottomNavigationView = null;
    target.notify = null;
    target.profile = null;
    target.usrcontactImageView = null;
    target.imgclose = null;
    target.bellLayout = null;
  }
}
