/*
 * Binds AddUsercontact's five annotated view fields by looking up their ids under a root view,
 * failing if a view is missing or of the wrong type. unbind clears those fields and can run only
 * once.
 */
package com.torvavex.com.ninjagramapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddUsercontact_ViewBinding implements Unbinder {
  private AddUsercontact target;

  @UiThread
  public AddUsercontact_ViewBinding(AddUsercontact target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddUsercontact_ViewBinding(AddUsercontact target, View source) {
    this.target = target;

    target.btnsave = Utils.findRequiredViewAsType(source, R.id.btnsave, "field 'btnsave'", Button.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.edtname, "field 'editName'", EditText.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.edtemail, "field 'editEmail'", EditText.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edtphone, "field 'editPhone'", EditText.class);
    target.imgback = Utils.findRequiredViewAsType(source, R.id.imagback, "field 'imgback'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddUsercontact target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnsave = null;
    target.editName = null;
    target.editEmail = null;
    target.editPhone = null;
    target.imgback = null;
  }
}
