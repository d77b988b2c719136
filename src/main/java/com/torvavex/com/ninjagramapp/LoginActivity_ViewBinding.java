/*
 * Binds LoginActivity's fields to views found under one root view, and releases them on unbind.
 * The one-argument constructor searches the activity's decor view, so it must run after
 * setContentView. Each binding can be unbound once, and after that the activity's fields stay null
 * until a new binding is made.
 */
package com.torvavex.com.ninjagramapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Sets and clears the five bound views of LoginActivity. findRequiredViewAsType throws if an id
 * is absent or its view has another type.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Delegates to the two-argument form, with the window's whole view tree as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // loginemail and loginpass are looked up as EditText, so an id that holds a different view
    // class fails here rather than at first use.
    target.loginemail = Utils.findRequiredViewAsType(source, R.id.loginemail, "field 'loginemail'", EditText.class);
    target.loginpass = Utils.findRequiredViewAsType(source, R.id.loginpass, "field 'loginpass'", EditText.class);
    // The id is email_sign_in_button while the field is emailSignButtton; the label string carries
    // the field name for the error message.
    target.emailSignButtton = Utils.findRequiredViewAsType(source, R.id.email_sign_in_button, "field 'emailSignButtton'", Button.class);
    target.signup = Utils.findRequiredViewAsType(source, R.id.signup, "field 'signup'", TextView.class);
    target.forgotpass = Utils.findRequiredViewAsType(source, R.id.forgotpass, "field 'forgotpass'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Reading target into a local first lets the check and the clearing below work on one
    // snapshot, and the exception marks a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the activity.
    this.target = null;

    target.loginemail = null;
    target.loginpass = null;
    target.emailSignButtton = null;
    target.signup = null;
    target.forgotpass = null;
  }
}
