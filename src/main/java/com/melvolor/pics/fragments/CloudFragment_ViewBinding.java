/*
 * Connects a CloudFragment to its inflated view. The constructor looks up each required view by
 * id, casts it and stores it in the fragment's fields, and wires the main button to
 * onMainButtonClick through a DebouncingOnClickListener. The button is kept in view2131492968 so
 * unbind can remove that listener. unbind clears every field it set and may run only once; a
 * second call throws IllegalStateException.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class CloudFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CloudFragment target;

  private View view2131492968;

  @UiThread
  public CloudFragment_ViewBinding(final CloudFragment target, View source) {
    // BaseFragment_ViewBinding binds its own part before this class fills CloudFragment's fields.
    super(target, source);
    this.target = target;

    View view;
    target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.cloud_fragment_background, "field 'mBackgroundView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.cloud_fragment_title_view, "field 'mTitleView'", TextView.class);
    target.mMessageView = Utils.findRequiredViewAsType(source, R.id.cloud_fragment_message_view, "field 'mMessageView'", TextView.class);
    // The main button is found once as a plain View, so the same reference can be cast into
    // mMainButton and also given the click listener.
    view = Utils.findRequiredView(source, R.id.cloud_fragment_main_button, "field 'mMainButton' and method 'onMainButtonClick'");
    target.mMainButton = Utils.castView(view, R.id.cloud_fragment_main_button, "field 'mMainButton'", TextView.class);
    view2131492968 = view;
    // The debouncing listener drops clicks that follow too quickly, so rapid taps do not fire
    // repeated login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainButtonClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.cloud_fragment_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoPhotosContainer = Utils.findRequiredViewAsType(source, R.id.cloud_fragment_no_photos_container, "field 'mNoPhotosContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CloudFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what makes CloudFragment.updateView and its Glide listener return
    // early once the view is gone.
    target.mBackgroundView = null;
    target.mTitleView = null;
    target.mMessageView = null;
    target.mMainButton = null;
    target.mRecyclerView = null;
    target.mNoPhotosContainer = null;

    view2131492968.setOnClickListener(null);
    view2131492968 = null;

    // The base binding is released last, after this class's own fields and listener.
    super.unbind();
  }
}
