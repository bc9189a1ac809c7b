package com.melvolor.pics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the activity's three containers. ButterKnife.bind(activity) looks this class up for
 * MainActivity through its superclass, and passes the window's decor view as source.
 */
public class AbstractMainActivity_ViewBinding implements Unbinder {
  private AbstractMainActivity target;

  @UiThread
  public AbstractMainActivity_ViewBinding(AbstractMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractMainActivity_ViewBinding(AbstractMainActivity target, View source) {
    this.target = target;

    // Required lookups: binding throws if activity_main lacks any of these ids.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mContentContainer = Utils.findRequiredView(source, R.id.fragment_content, "field 'mContentContainer'");
    target.mOverlayContainer = Utils.findRequiredView(source, R.id.fragment_overlay, "field 'mOverlayContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractMainActivity target = this.target;
    // A second unbind() throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;
    target.mContentContainer = null;
    target.mOverlayContainer = null;
  }
}
