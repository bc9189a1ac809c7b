/*
 * Screen asking whether the user is pregnant or has a baby, with an optional skip, hosted by an
 * activity that must implement Communicator. Tapping a choice reorders the two button containers
 * so the tapped one is drawn beneath the other. It then bounces the button through
 * SpringFragment's springView and, about 200 ms later, reports the choice to the activity. Both
 * skip visibility and onBackPressed depend on ApiController's details mode: only in INITIAL mode
 * is skip shown and onBackPressed true. applySharedElementTransition adds both buttons to a
 * transaction as shared elements.
 */
package com.melvolor.pics.fragments;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentFrameLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvolor.pics.R;
import com.melvolor.pics.api.ApiController;

import lombok.NonNull;

public final class TellUsMoreFragment extends BaseLandingFragment {

  /**
   * Callbacks the host activity implements; each one runs after the tapped button's spring delay,
   * not at the moment of the tap.
   */
  public interface Communicator {

    void onPregnantButtonPressed();

    void onBabyButtonPressed();

    void onSkipButtonPressed();
  }

  @NonNull
  private Communicator mCommunicator;

  @BindView(R.id.tell_us_more_fragment_button_container)
  PercentFrameLayout mButtonContainer;

  @BindView(R.id.tell_us_more_fragment_pregnant_container)
  LinearLayout mPregnantContainer;
  @BindView(R.id.tell_us_more_fragment_baby_container) LinearLayout mBabyContainer;

  @BindView(R.id.tell_us_more_fragment_pregnant_button)
  ImageView mPregnantButton;
  @BindView(R.id.tell_us_more_fragment_baby_button)
  ImageView mBabyButton;

  @BindView(R.id.tell_us_more_fragment_skip_button)
  TextView mSkipButton;

  /**
   * Remembers the last choice so that a recreated view restores the same drawing order.
   */
  private boolean mClickedPregnant;

  @NonNull
  private ApiController mApiController;

  public TellUsMoreFragment() {
    mApiController = ApiController.getInstance();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    FragmentActivity activity = getActivity();
    // Checking at this point fails as soon as the activity exists, rather than on the first tap.
    if (!(activity instanceof Communicator)) {
      throw new IllegalStateException("activity does not implement Communicator");
    }
    mCommunicator = (Communicator) activity;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_tell_us_more, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mPregnantButton.setImageResource(R.drawable.tell_us_more_pregnant);
    mBabyButton.setImageResource(R.drawable.tell_us_more_baby);
    // The order is restored from mClickedPregnant, which starts false, so a first view draws the
    // pregnant container above the baby one.
    adjustButtonOrdering(mClickedPregnant);
    mPregnantContainer.setVisibility(View.VISIBLE);
    mBabyContainer.setVisibility(View.VISIBLE);

    // Skip is offered only in INITIAL mode; in any other mode GONE also removes it from the
    // layout.
    mSkipButton.setVisibility(mApiController.getDetailsMode() == ApiController.DetailsMode.INITIAL
        ? View.VISIBLE : View.GONE);
  }

  @Override
  public boolean onBackPressed() {
    // True only in INITIAL mode; what the result means is decided by whoever calls onBackPressed.
    return mApiController.getDetailsMode() == ApiController.DetailsMode.INITIAL;
  }

  @OnClick(R.id.tell_us_more_fragment_pregnant_button)
  void onPregnantButtonClick(@NonNull View source) {
    if (source == null) {
      throw new NullPointerException("view");
    }

    // The order is adjusted before the bounce, so the tapped button is already drawn beneath its
    // neighbour while it scales.
    adjustButtonOrdering(true);
    // The callback is posted, not called here, so the activity hears of the tap after about 200
    // ms, and not at all if the fragment pauses first.
    springView(source, () -> mCommunicator.onPregnantButtonPressed());
  }

  @OnClick(R.id.tell_us_more_fragment_baby_button)
  void onBabyButtonClick(@NonNull View source) {
    if (source == null) {
      throw new NullPointerException("view");
    }

    adjustButtonOrdering(false);
    springView(source, () -> mCommunicator.onBabyButtonPressed());
  }

  @OnClick(R.id.tell_us_more_fragment_skip_button)
  void onSkipButtonClick(@NonNull View source) {
    if (source == null) {
      throw new NullPointerException("view");
    }

    // Skip leaves the drawing order of the two containers as it is.
    springView(source, () -> mCommunicator.onSkipButtonPressed());
  }

  /**
   * Stores the choice and puts the clicked container beneath the other; for example, true gives
   * the pregnant container elevation 0 and the baby container 1.
   */
  private void adjustButtonOrdering(boolean clickedPregnant) {
    mClickedPregnant = clickedPregnant;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Use elevation (Z-axis) to draw the clicked button beneath the other
      mPregnantContainer.setElevation(mClickedPregnant ? 0f : 1f);
      mBabyContainer.setElevation(mClickedPregnant ? 1f : 0f);
    } else {
      // Remove views and re-add them so the clicked button is drawn beneath the other
      mButtonContainer.removeAllViews();
      // Later children of a FrameLayout draw on top, so the clicked container is added first.
      mButtonContainer.addView(mClickedPregnant ? mPregnantContainer : mBabyContainer);
      mButtonContainer.addView(mClickedPregnant ? mBabyContainer : mPregnantContainer);
    }
  }

  /**
   * Must be called on a transaction before it is committed, while the buttons are bound; the
   * destination's views need matching transition names.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public void applySharedElementTransition(@NonNull FragmentTransaction transaction) {
    if (transaction == null) {
      throw new NullPointerException("transaction");
    }

    transaction.addSharedElement(mPregnantButton, "details_pregnant");
    transaction.addSharedElement(mBabyButton, "details_born");
  }
}
