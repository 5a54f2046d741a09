/*
 * Connects SignUpFragment's nine @BindView fields to views found under a given root, and
 * disconnects them again later. The constructor looks up each id under source, checks its type,
 * and writes the view straight into the target's package-visible field. unbind nulls the same
 * fields and the stored target, so one instance can be unbound only once.
 */
package com.codemybrainsout.travelguide.fragment;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

public class SignUpFragment_ViewBinding<T extends SignUpFragment> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required. A missing view, or one of another type, throws with the quoted field
   * name, and fields assigned before that point stay set.
   */
  public SignUpFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.fragmentSignUpUsernameET = Utils.findRequiredViewAsType(source, R.id.fragment_sign_up_username_ET, "field 'fragmentSignUpUsernameET'", EditText.class);
    target.fragmentSignUpPasswordET = Utils.findRequiredViewAsType(source, R.id.fragment_sign_up_password_ET, "field 'fragmentSignUpPasswordET'", EditText.class);
    target.fragmentSignUpReenterPasswordET = Utils.findRequiredViewAsType(source, R.id.fragment_sign_up_reenter_password_ET, "field 'fragmentSignUpReenterPasswordET'", EditText.class);
    target.fragmentSignUpEmailET = Utils.findRequiredViewAsType(source, R.id.fragment_sign_up_email_ET, "field 'fragmentSignUpEmailET'", EditText.class);
    target.fragmentSignUpNameET = Utils.findRequiredViewAsType(source, R.id.fragment_sign_up_name_ET, "field 'fragmentSignUpNameET'", EditText.class);
    target.fragmentSignUpButton = Utils.findRequiredViewAsType(source, R.id.fragment_sign_up_button, "field 'fragmentSignUpButton'", Button.class);
    target.fragmentSignUpErrorTextTV = Utils.findRequiredViewAsType(source, R.id.fragment_sign_up_error_text_TV, "field 'fragmentSignUpErrorTextTV'", AppCompatTextView.class);
    target.fragmentSignUpLL = Utils.findRequiredViewAsType(source, R.id.fragment_sign_up_LL, "field 'fragmentSignUpLL'", LinearLayout.class);
    target.fragmentSignUp = Utils.findRequiredViewAsType(source, R.id.fragment_sign_up, "field 'fragmentSignUp'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fragmentSignUpUsernameET = null;
    target.fragmentSignUpPasswordET = null;
    target.fragmentSignUpReenterPasswordET = null;
    target.fragmentSignUpEmailET = null;
    target.fragmentSignUpNameET = null;
    target.fragmentSignUpButton = null;
    target.fragmentSignUpErrorTextTV = null;
    target.fragmentSignUpLL = null;
    target.fragmentSignUp = null;

    this.target = null;
  }
}
