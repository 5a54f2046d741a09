/*
 * Fills and clears LogInFragment's view fields. The constructor looks up each view by id in the
 * inflated source view and assigns it, cast to the expected type, straight to the fragment's
 * field. unbind sets every one of those fields back to null and then drops the target. The quoted
 * field name passed with each lookup identifies which field failed when a required view cannot be
 * bound.
 */
package com.codemybrainsout.travelguide.fragment;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.codemybrainsout.travelguide.R;

/**
 * Keeps the fragment so unbind can clear the same fields that the constructor set.
 */
public class LogInFragment_ViewBinding<T extends LogInFragment> implements Unbinder {
  protected T target;

  /**
   * Assigns the fields directly, so they must stay non-private in the same package and keep these
   * exact names and types.
   */
  public LogInFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.fragmentLogInUsernameIv = Utils.findRequiredViewAsType(source, R.id.fragment_log_in_username_iv, "field 'fragmentLogInUsernameIv'", ImageView.class);
    target.fragmentLogInUsernameEt = Utils.findRequiredViewAsType(source, R.id.fragment_log_in_username_et, "field 'fragmentLogInUsernameEt'", AppCompatEditText.class);
    target.fragmentLogInPasswordIv = Utils.findRequiredViewAsType(source, R.id.fragment_log_in_password_iv, "field 'fragmentLogInPasswordIv'", ImageView.class);
    target.fragmentLogInPasswordEt = Utils.findRequiredViewAsType(source, R.id.fragment_log_in_password_et, "field 'fragmentLogInPasswordEt'", AppCompatEditText.class);
    target.fragmentLogInLoginButton = Utils.findRequiredViewAsType(source, R.id.fragment_log_in_login_button, "field 'fragmentLogInLoginButton'", Button.class);
    target.fragmentLogInButtonSignup = Utils.findRequiredViewAsType(source, R.id.fragment_log_in_button_signup, "field 'fragmentLogInButtonSignup'", Button.class);
    target.fragmentLogInForgotPasswordTv = Utils.findRequiredViewAsType(source, R.id.fragment_log_in_forgot_password_tv, "field 'fragmentLogInForgotPasswordTv'", AppCompatTextView.class);
    target.fragmentLogInFacebookButton = Utils.findRequiredViewAsType(source, R.id.fragment_log_in_facebook_button, "field 'fragmentLogInFacebookButton'", Button.class);
    target.fragmentLogInErrorTextTv = Utils.findRequiredViewAsType(source, R.id.fragment_log_in_error_text_tv, "field 'fragmentLogInErrorTextTv'", AppCompatTextView.class);
    target.fragmentLogInLinearLayout = Utils.findRequiredViewAsType(source, R.id.fragment_log_in_linear_layout, "field 'fragmentLogInLinearLayout'", LinearLayout.class);
    target.fragmentLogIn = Utils.findRequiredViewAsType(source, R.id.fragment_log_in, "field 'fragmentLogIn'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fragmentLogInUsernameIv = null;
    target.fragmentLogInUsernameEt = null;
    target.fragmentLogInPasswordIv = null;
    target.fragmentLogInPasswordEt = null;
    target.fragmentLogInLoginButton = null;
    target.fragmentLogInButtonSignup = null;
    target.fragmentLogInForgotPasswordTv = null;
    target.fragmentLogInFacebookButton = null;
    target.fragmentLogInErrorTextTv = null;
    target.fragmentLogInLinearLayout = null;
    target.fragmentLogIn = null;

    // Dropping the reference is what makes a repeated unbind detectable.
    this.target = null;
  }
}
