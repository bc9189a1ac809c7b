/*
 * Connects ResetPasswordFragment's email field, main button, success text and close button to
 * views in its layout, after the base landing-fragment binding runs through super. Editor actions
 * on the email field go to onEditorAction with only the action id and key event. The two buttons
 * get debouncing click listeners, and the success text is only assigned. unbind nulls the
 * fragment's fields, detaches each listener, then calls super.unbind last; a second call throws.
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

public final class ResetPasswordFragment_ViewBinding extends BaseLandingFragment_ViewBinding {
  private ResetPasswordFragment target;

  private View emailEditTextView;

  private View resetPasswordButtonView;

  private View closeButtonView;

  @UiThread
  public ResetPasswordFragment_ViewBinding(final ResetPasswordFragment target, View source) {
    // The parent binding is built first, so its fields are set before this class's own.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.reset_password_fragment_email_text, "field 'mEmailEditText' and method 'onEditorAction'");
    // The same view is cast to EditText for the field and to TextView for the listener; castView
    // throws if the layout's view has another type.
    target.mEmailEditText = Utils.castView(view, R.id.reset_password_fragment_email_text, "field 'mEmailEditText'", EditText.class);
    emailEditTextView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The handler's boolean goes straight back, so false leaves the action to default
        // handling.
        return target.onEditorAction(p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_password_fragment_main_button, "field 'mResetPasswordButton' and method 'onResetPasswordButtonClick'");
    target.mResetPasswordButton = Utils.castView(view, R.id.reset_password_fragment_main_button, "field 'mResetPasswordButton'", TextView.class);
    resetPasswordButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetPasswordButtonClick(p0);
      }
    });
    // Assigned only; the success text has no listener and so needs no detaching in unbind.
    target.mSuccessText = Utils.findRequiredViewAsType(source, R.id.reset_password_fragment_success_text, "field 'mSuccessText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reset_password_fragment_close_button, "method 'onCloseButtonClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are cleared first; the listener views are still reachable through this
    // class's own references.
    target.mEmailEditText = null;
    target.mResetPasswordButton = null;
    target.mSuccessText = null;

    ((TextView) emailEditTextView).setOnEditorActionListener(null);
    emailEditTextView = null;
    resetPasswordButtonView.setOnClickListener(null);
    resetPasswordButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;

    // Parent bindings are released last, in reverse of construction.
    super.unbind();
  }
}
