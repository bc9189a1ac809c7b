/*
 * Connects a LandingFragment's views to its fields and routes their clicks to its handler methods,
 * then undoes that wiring in unbind. The constructor runs the superclass binding first. It then
 * looks up each required view in the source hierarchy, assigns typed references to the fragment,
 * and attaches debouncing click listeners that forward to the fragment. Views that carry a
 * listener are kept in private fields so unbind can detach them; unbind clears this class's
 * bindings before calling the superclass unbind.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvolor.pics.R;
import com.melvolor.pics.widgets.InfiniteGalleryView;

public final class LandingFragment_ViewBinding extends BaseLandingFragment_ViewBinding {
  /**
   * Set from construction until unbind; null marks the bindings as already cleared.
   */
  private LandingFragment target;

  /**
   * This and the other view fields below are kept only so unbind can remove their listeners.
   */
  private View moreButtonView;

  private View getStartedButtonView;

  private View recyclerViewTouchReceiverView;

  private View loginView;

  private View registerView;

  @UiThread
  public LandingFragment_ViewBinding(final LandingFragment target, View source) {
    super(target, source);

    this.target = target;

    // Fails if the id is missing or the view is not an InfiniteGalleryView; the description string
    // names the field in that failure.
    target.mGalleryView = Utils.findRequiredViewAsType(source, R.id.landing_fragment_recycler_view, "field 'mGalleryView'", InfiniteGalleryView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.landing_fragment_more_button, "field 'mMoreButton' and method 'onMoreButtonClick'");
    target.mMoreButton = Utils.castView(view, R.id.landing_fragment_more_button, "field 'mMoreButton'", TextView.class);
    moreButtonView = view;
    // Clicks pass through ButterKnife's debouncing listener, which drops rapid repeat clicks,
    // before reaching onMoreButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.landing_fragment_get_started_button, "field 'mGetStartedButton' and method 'onGetStartedButtonClick'");
    target.mGetStartedButton = Utils.castView(view, R.id.landing_fragment_get_started_button, "field 'mGetStartedButton'", TextView.class);
    getStartedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetStartedButtonClick();
      }
    });
    target.mLoginRegisterContainer = Utils.findRequiredViewAsType(source, R.id.landing_fragment_login_register_container, "field 'mLoginRegisterContainer'", LinearLayout.class);
    // The touch receiver has no field on the fragment; only its click is bound, so the view is
    // kept here just for unbind.
    view = Utils.findRequiredView(source, R.id.landing_fragment_recycler_view_touch_receiver, "method 'onGalleryClick'");
    recyclerViewTouchReceiverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGalleryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.landing_fragment_login, "method 'onLoginButtonClick'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers in this class, the login and register handlers receive the
        // clicked view.
        target.onLoginButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.landing_fragment_register, "method 'onRegisterButtonClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LandingFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGalleryView = null;
    target.mMoreButton = null;
    target.mGetStartedButton = null;
    target.mLoginRegisterContainer = null;

    // Listeners are removed because each anonymous listener holds a reference to the fragment.
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    getStartedButtonView.setOnClickListener(null);
    getStartedButtonView = null;
    recyclerViewTouchReceiverView.setOnClickListener(null);
    recyclerViewTouchReceiverView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    registerView.setOnClickListener(null);
    registerView = null;

    // The superclass unbind runs only after this class's fields and listeners are cleared.
    super.unbind();
  }
}
