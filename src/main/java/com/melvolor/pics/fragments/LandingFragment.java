/*
 * Builds the landing screen: a grid of bundled asset pictures, repeated so the gallery view can
 * animate through them, under buttons that each pass a tap to the hosting activity through
 * Communicator. onCreate must run before any click handler, because it stores the activity as the
 * communicator and throws if the activity does not implement the interface. Each button tap goes
 * through springView with the Communicator call as its callback. The gallery's touch receiver
 * reuses the get started path.
 */
package com.melvolor.pics.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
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
import com.melvolor.pics.util.DeviceUtils;
import com.melvolor.pics.widgets.InfiniteGalleryView;
import com.melvolor.pics.widgets.InfiniteScrollGridLayoutManager;

import java.io.IOException;
import java.io.InputStream;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * First screen: an endlessly scrolling gallery behind the get started, log in / register and more
 * buttons.
 */
public final class LandingFragment extends BaseLandingFragment {
  private static final Logger log = LoggerFactory.getLogger(LandingFragment.class);

  /**
   * Used both for the grid's column count and for each cell's height, so cells stay square
   * whatever the count.
   */
  private static final int GALLERY_SPAN_COUNT = 3;
  /**
   * Must match the number of landing/gallery_NN.png assets, since bind wraps positions by it; it
   * is also the scroll distance handed to startAnimation.
   */
  private static final int GALLERY_PICTURE_COUNT = 12;
  /**
   * The pictures are repeated so the gallery can scroll one full set and jump back to the top
   * without a visible change.
   */
  private static final int GALLERY_REPEAT_COUNT = 3;

  @BindView(R.id.landing_fragment_recycler_view) InfiniteGalleryView mGalleryView;
  @BindView(R.id.landing_fragment_more_button) TextView mMoreButton;
  @BindView(R.id.landing_fragment_get_started_button) TextView mGetStartedButton;
  @BindView(R.id.landing_fragment_login_register_container) LinearLayout mLoginRegisterContainer;

  /**
   * Stays null until onCreate runs, so the click handlers depend on that order.
   */
  @NonNull private Communicator mCommunicator;

  public LandingFragment() {}

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final FragmentActivity activity = getActivity();
    // Failing here surfaces a wrong host activity at creation rather than at the first tap.
    if (!(activity instanceof Communicator)) throw new IllegalStateException("activity does not implement Communicator");
    mCommunicator = (Communicator) activity;
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_landing, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mGalleryView.setLayoutManager(new InfiniteScrollGridLayoutManager(getContext(), GALLERY_SPAN_COUNT));
    mGalleryView.setAdapter(new GalleryAdapter());
    // Scrolling to the first picture of the second set looks like the top of the first set.
    mGalleryView.startAnimation(GALLERY_PICTURE_COUNT);
  }

  @Override public void onResume() {
    super.onResume();
    // Log in and register are only offered while logged out.
    mLoginRegisterContainer.setVisibility(ApiController.getInstance().isUserLoggedIn() ? View.GONE : View.VISIBLE);
    mGalleryView.onResume();
  }

  @OnClick(R.id.landing_fragment_more_button) void onMoreButtonClick() {
    // The communicator is called only through springView's callback, not directly in the click
    // handler.
    springView(mMoreButton, () -> mCommunicator.onMoreButtonPressed());
  }

  @OnClick(R.id.landing_fragment_get_started_button) void onGetStartedButtonClick() {
    springView(mGetStartedButton, () -> mCommunicator.onGetStartedButtonPressed());
  }

  /**
   * A tap on the gallery starts like the get started button.
   */
  @OnClick(R.id.landing_fragment_recycler_view_touch_receiver) void onGalleryClick() {
    onGetStartedButtonClick();
  }

  @OnClick(R.id.landing_fragment_login) void onLoginButtonClick(@NonNull View view) {
    // Passes true for popBackStack and false for fromLandingScreen, the same pair the register
    // button sends.
    springView(view, () -> mCommunicator.onLoginButtonPressed(true, false));
  }

  @OnClick(R.id.landing_fragment_register) void onRegisterButtonClick(@NonNull View view) {
    springView(view, () -> mCommunicator.onRegisterButtonPressed(true, false));
  }

  public interface Communicator {
    void onGetStartedButtonPressed();
    void onMoreButtonPressed();
    void onLoginButtonPressed(boolean popBackStack, boolean fromLandingScreen);
    void onRegisterButtonPressed(boolean popBackStack, boolean fromLandingScreen);
  }

  private final class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated without attaching so the layout params exist and their height can be set before
      // the RecyclerView adds the view.
      final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.landing_gallery_item, parent, false);
      // Square cells, one span wide.
      view.getLayoutParams().height = DeviceUtils.getDisplaySize(parent.getContext()).x / GALLERY_SPAN_COUNT;
      // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to hold the
      // item view.
      return new RecyclerView.ViewHolder(view) {};
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Positions wrap every 12 pictures and the names start at 01; position 25 gives 25 % 12 = 1,
      // plus 1, so "landing/gallery_02.png".
      final String assetName = String.format("landing/gallery_%02d.png", position % GALLERY_PICTURE_COUNT + 1);
      // The pictures are tiny, so they are read straight from the assets on each bind.
      try (InputStream in = holder.itemView.getContext().getAssets().open(assetName)) {
        ((ImageView) holder.itemView).setImageDrawable(Drawable.createFromStream(in, null));
      } catch (IOException e) {
        // A missing or unreadable asset is only logged; binding carries on for the other cells.
        log.error("error loading gallery asset {}", assetName, e);
      }
    }

    @Override public int getItemCount() {
      // 12 pictures times 3 repeats gives 36 items.
      return GALLERY_PICTURE_COUNT * GALLERY_REPEAT_COUNT;
    }
  }
}
