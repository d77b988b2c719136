/*
 * Gives Signupactivity its username, email, password, sign-in button and signup text views, all
 * looked up under one root, and removes them on unbind. The activity must have its content view
 * set first, and each binding can be unbound only once.
 */
package com.torvavex.com.ninjagramapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Sets and clears the five bound views of Signupactivity. findRequiredViewAsType throws if an id
 * is absent or its view has another type.
 */
public class Signupactivity_ViewBinding implements Unbinder {
  private Signupactivity target;

  @UiThread
  public Signupactivity_ViewBinding(Signupactivity target) {
    // The decor view root covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Signupactivity_ViewBinding(Signupactivity target, View source) {
    this.target = target;

    // signupuser is an AutoCompleteTextView under the id username, so a plain EditText at that id
    // would fail the type check.
    target.signupuser = Utils.findRequiredViewAsType(source, R.id.username, "field 'signupuser'", AutoCompleteTextView.class);
    target.signupemail = Utils.findRequiredViewAsType(source, R.id.signupemail, "field 'signupemail'", EditText.class);
    target.signuppass = Utils.findRequiredViewAsType(source, R.id.signuppass, "field 'signuppass'", EditText.class);
    target.emailSignButtton = Utils.findRequiredViewAsType(source, R.id.email_sign_in_button, "field 'emailSignButtton'", Button.class);
    target.signup = Utils.findRequiredViewAsType(source, R.id.signup, "field 'signup'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Signupactivity target = this.target;
    // Throws on a repeated unbind, because the first unbind nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signupuser = null;
    target.signupemail = null;
    target.signuppass = null;
    target.emailSignButtton = null;
    target.signup = null;
  }
}
