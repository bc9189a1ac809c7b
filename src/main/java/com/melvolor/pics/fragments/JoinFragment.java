/*
 * Shows a join screen with a header image, a scrolling container and skip, login and register
 * buttons, and hands each button press to the hosting activity. onCreate requires the activity to
 * implement Communicator and keeps a reference to it. onViewCreated tints the status bar, loads
 * the header from assets and plays a scroll animation, and onDestroyView clears the tint. Each
 * click handler passes its button to springView with a callback that calls the matching
 * Communicator method.
 */
package com.melvolor.pics.fragments;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.R;
import com.melvolor.pics.util.ImageUtils;

import lombok.NonNull;

public final class JoinFragment extends BaseFragment {

  @BindView(R.id.join_fragment_scroll_container) ScrollView mScrollView;
  @BindView(R.id.join_fragment_header) ImageView mHeaderImage;
  @BindView(R.id.join_fragment_top_fading_edge) View mTopFadingEdgeView;

  @NonNull private Communicator mCommunicator;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final FragmentActivity activity = getActivity();
    // Checking here makes a host that cannot receive button events fail when the fragment is
    // created, not on the first click.
    if (!(activity instanceof Communicator)) throw new IllegalStateException("activity does not implement Communicator");
    mCommunicator = (Communicator) activity;
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_join, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setStatusBarColor(R.color.light_grey);
    // The fading edge is shown only on API 21 (Lollipop) and later; on older versions GONE removes
    // it from layout entirely.
    mTopFadingEdgeView.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? View.VISIBLE : View.GONE);
    // The path is the configured asset folder plus join_top.jpg; if loading returns false the
    // header is hidden so no blank image area remains.
    if (!ImageUtils.loadImageFromAssets(mHeaderImage, getActivity().getAssets(), AppConfig.getSpecificAssetPath() + "join_top.jpg")) {
      mHeaderImage.setVisibility(View.GONE);
    }
    // Jump to the bottom, then animate back up to the top.
    final ScrollView scrollView = mScrollView;
    // post defers the work until the ScrollView is laid out, so fullScroll knows the content
    // height; after a 300 ms pause, scrollY is animated to 0 over another 300 ms.
    scrollView.post(() -> {
      scrollView.fullScroll(ScrollView.FOCUS_DOWN);
      scrollView.postDelayed(() ->
          ObjectAnimator.ofInt(scrollView, "scrollY", 0).setDuration(300).start(), 300);
    });
  }

  /**
   * Clears the tint set in onViewCreated before the superclass tears the view down.
   */
  @Override public void onDestroyView() {
    clearStatusBarColor();
    super.onDestroyView();
  }

  @OnClick(R.id.join_fragment_skip_button) void onSkipButtonClick(@NonNull View view) {
    if (view == null) throw new NullPointerException("view");

    springView(view, () -> {
      JoinFragment.this.mCommunicator.onGetStartedButtonPressed();
    });
  }

  /**
   * Login and register both pass true for both flags, while skip calls a method that takes no
   * arguments.
   */
  @OnClick(R.id.join_fragment_login_button) void onLoginButtonClick(@NonNull View view) {
    if (view == null) throw new NullPointerException("view");

    springView(view, () -> {
      JoinFragment.this.mCommunicator.onLoginButtonPressed(true, true);
    });
  }

  @OnClick(R.id.join_fragment_register_button) void onRegisterButtonClick(@NonNull View view) {
    if (view == null) throw new NullPointerException("view");

    springView(view, () -> {
      JoinFragment.this.mCommunicator.onRegisterButtonPressed(true, true);
    });
  }

  /**
   * The hosting activity must implement this, or onCreate throws IllegalStateException.
   */
  public interface Communicator {
    void onLoginButtonPressed(boolean hasAnimated, boolean hasGeneratedCallback);
    void onRegisterButtonPressed(boolean hasAnimated, boolean hasGeneratedCallback);
    void onGetStartedButtonPressed();
  }
}
