/*
 * Connects LoginFragment's form views to its fields and routes clicks and the password field's
 * editor actions to its handlers, then detaches all of it in unbind. The constructor runs the
 * superclass binding first. It then looks up each required view, casting it where a field is
 * assigned, and keeps each view that gets a listener so unbind can clear it. unbind nulls the
 * target first, so a second call throws, and it ends with the superclass unbind.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class LoginFragment_ViewBinding extends BaseLandingFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; the view fields below exist only for listener
   * removal.
   */
  private LoginFragment target;

  private View loginButtonView;

  private View passwordEditTextView;

  private View accountButtonView;

  private View forgotPasswordButtonView;

  private View disclaimerView;

  private View facebookButtonView;

  private View closeButtonView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with the description string if the id is absent; castView then
    // requires the view to be a TextView.
    view = Utils.findRequiredView(source, R.id.login_fragment_main_button, "field 'mLoginButton' and method 'onMainButtonClick'");
    target.mLoginButton = Utils.castView(view, R.id.login_fragment_main_button, "field 'mLoginButton'", TextView.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainButtonClick(p0);
      }
    });
    // The name and email fields get no listeners, so they are not kept for unbind.
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.login_fragment_name_edit_text, "field 'mNameEditText'", EditText.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.login_fragment_email_edit_text, "field 'mEmailEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_fragment_password_edit_text, "field 'mPasswordEditText' and method 'onEditorAction'");
    target.mPasswordEditText = Utils.castView(view, R.id.login_fragment_password_edit_text, "field 'mPasswordEditText'", EditText.class);
    passwordEditTextView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id and KeyEvent are passed on; the fragment's boolean result tells the
        // TextView whether the action was consumed.
        return target.onEditorAction(p1, p2);
      }
    });
    target.mFacebookButtonText = Utils.findRequiredViewAsType(source, R.id.login_fragment_facebook_button_text, "field 'mFacebookButtonText'", TextView.class);
    target.mAccountHintText = Utils.findRequiredViewAsType(source, R.id.login_fragment_account_hint, "field 'mAccountHintText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_fragment_account_button, "field 'mAccountButton' and method 'onAccountButtonClick'");
    target.mAccountButton = Utils.castView(view, R.id.login_fragment_account_button, "field 'mAccountButton'", TextView.class);
    accountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_fragment_forgot_password_button, "field 'mForgotPasswordButton' and method 'onForgotPasswordButtonClick'");
    target.mForgotPasswordButton = Utils.castView(view, R.id.login_fragment_forgot_password_button, "field 'mForgotPasswordButton'", TextView.class);
    forgotPasswordButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_fragment_disclaimer, "field 'mDisclaimerView' and method 'onDisclaimerClick'");
    target.mDisclaimerView = Utils.castView(view, R.id.login_fragment_disclaimer, "field 'mDisclaimerView'", TextView.class);
    disclaimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisclaimerClick(p0);
      }
    });
    // The Facebook and close buttons have no fragment field; only their clicks are bound.
    view = Utils.findRequiredView(source, R.id.login_fragment_facebook_button, "method 'onFacebookButtonClick'");
    facebookButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_fragment_close_button, "method 'onCloseButtonClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Calling unbind twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, the fragment's view fields stay null until a new binding assigns them.
    target.mLoginButton = null;
    target.mNameEditText = null;
    target.mEmailEditText = null;
    target.mPasswordEditText = null;
    target.mFacebookButtonText = null;
    target.mAccountHintText = null;
    target.mAccountButton = null;
    target.mForgotPasswordButton = null;
    target.mDisclaimerView = null;

    // Each listener is cleared before its view reference is dropped; the password field's
    // editor-action listener is cleared through a TextView cast because it is not a click
    // listener.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    ((TextView) passwordEditTextView).setOnEditorActionListener(null);
    passwordEditTextView = null;
    accountButtonView.setOnClickListener(null);
    accountButtonView = null;
    forgotPasswordButtonView.setOnClickListener(null);
    forgotPasswordButtonView = null;
    disclaimerView.setOnClickListener(null);
    disclaimerView = null;
    facebookButtonView.setOnClickListener(null);
    facebookButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;

    // The superclass unbind runs only after this class's own bindings are cleared.
    super.unbind();
  }
}
