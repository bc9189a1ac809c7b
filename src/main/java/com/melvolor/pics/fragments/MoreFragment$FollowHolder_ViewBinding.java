/*
 * Wires the four social icons in a follow row to click handlers on a MoreFragment.FollowHolder,
 * and later detaches them. The constructor looks up each icon under the source view and keeps a
 * reference to it. It then installs a listener that forwards the clicked view to the matching
 * holder method. unbind clears the target and every listener so the views no longer reach the
 * holder; a second unbind call throws.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class MoreFragment$FollowHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here as its already-cleared marker.
   */
  private MoreFragment.FollowHolder target;

  private View facebookIconView;

  private View twitterIconView;

  private View instagramIconView;

  private View pinterestIconView;

  @UiThread
  public MoreFragment$FollowHolder_ViewBinding(final MoreFragment.FollowHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id; the quoted text names the
    // handler in that error message.
    view = Utils.findRequiredView(source, R.id.icon_facebook, "method 'onFacebookClick'");
    facebookIconView = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a double tap
    // calls the holder method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_twitter, "method 'onTwitterClick'");
    twitterIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwitterClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_instagram, "method 'onInstagramClick'");
    instagramIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstagramClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_pinterest, "method 'onPinterestClick'");
    pinterestIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPinterestClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    facebookIconView.setOnClickListener(null);
    facebookIconView = null;
    twitterIconView.setOnClickListener(null);
    twitterIconView = null;
    instagramIconView.setOnClickListener(null);
    instagramIconView = null;
    pinterestIconView.setOnClickListener(null);
    pinterestIconView = null;
  }
}
