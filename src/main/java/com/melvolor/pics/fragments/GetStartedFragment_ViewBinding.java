/*
 * Binds the get started fragment's refresh layout, pager, tabs and hashtag text from the inflated
 * layout. Taps on the camera, more and Instagram views go to the fragment's click handlers through
 * debounced listeners. unbind clears the fields and listeners once and then releases the base
 * landing binding; a second call throws.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class GetStartedFragment_ViewBinding extends BaseLandingFragment_ViewBinding {
  private GetStartedFragment target;

  /**
   * Each clickable view is kept here so unbind can detach its listener; the fragment has no field
   * for these views.
   */
  private View view2131493133;

  private View view2131493141;

  private View view2131493138;

  @UiThread
  public GetStartedFragment_ViewBinding(final GetStartedFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.get_started_fragment_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.get_started_fragment_view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.get_started_fragment_tabs, "field 'mTabLayout'", TabLayout.class);
    target.mHashTagView = Utils.findRequiredViewAsType(source, R.id.get_started_fragment_hashtag_view, "field 'mHashTagView'", TextView.class);
    // Only the click method is bound for these views, so the lookup exists just to attach the
    // listener.
    view = Utils.findRequiredView(source, R.id.get_started_fragment_camera_button, "method 'onCameraButtonClick'");
    view2131493133 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.get_started_fragment_more_container, "method 'onMoreButtonClick'");
    view2131493141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.get_started_fragment_instagram_container, "method 'onInstagramButtonClick'");
    view2131493138 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstagramButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GetStartedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later unbind call fails at the null check above.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mHashTagView = null;

    // Removing the listeners stops taps from reaching the fragment once its views are unbound.
    view2131493133.setOnClickListener(null);
    view2131493133 = null;
    view2131493141.setOnClickListener(null);
    view2131493141 = null;
    view2131493138.setOnClickListener(null);
    view2131493138 = null;

    super.unbind();
  }
}
