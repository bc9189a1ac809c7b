/*
 * Connects a JoinFragment to its inflated view. The constructor looks up the three fragment fields
 * and the three buttons by id, keeps the fragment and the buttons, and wires each button to its
 * handler through a DebouncingOnClickListener. unbind reverses this by nulling the fragment's
 * fields and detaching the listeners, then delegating to the superclass. It works once per
 * instance, because the cleared target makes a second call throw.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class JoinFragment_ViewBinding extends BaseFragment_ViewBinding {
  private JoinFragment target;

  /**
   * Kept only so unbind can remove the listeners: these hold the skip, login and register buttons,
   * in that order.
   */
  private View view2131493188;
  private View view2131493185;
  private View view2131493186;

  @UiThread
  public JoinFragment_ViewBinding(final JoinFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if source has no view with that id, and the quoted text names the
    // field or method in the error message.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.join_fragment_scroll_container, "field 'mScrollView'", ScrollView.class);
    target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.join_fragment_header, "field 'mHeaderImage'", ImageView.class);
    target.mTopFadingEdgeView = Utils.findRequiredView(source, R.id.join_fragment_top_fading_edge, "field 'mTopFadingEdgeView'");
    view = Utils.findRequiredView(source, R.id.join_fragment_skip_button, "method 'onSkipButtonClick'");
    view2131493188 = view;
    // DebouncingOnClickListener ignores clicks that arrive too close together, so a rapid double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSkipButtonClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.join_fragment_login_button, "method 'onLoginButtonClick'");
    view2131493185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLoginButtonClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.join_fragment_register_button, "method 'onRegisterButtonClick'");
    view2131493186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRegisterButtonClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    JoinFragment target = this.target;
    // target also serves as the bound flag, so null means unbind has already run.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mScrollView = null;
    target.mHeaderImage = null;
    target.mTopFadingEdgeView = null;

    view2131493188.setOnClickListener(null);
    view2131493188 = null;
    view2131493185.setOnClickListener(null);
    view2131493185 = null;
    view2131493186.setOnClickListener(null);
    view2131493186 = null;

    // The superclass unbinds last, after this class has dropped its own references.
    super.unbind();
  }
}
