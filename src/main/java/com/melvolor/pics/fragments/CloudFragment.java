/*
 * Shows the user's cloud photos in a three-column grid, or a placeholder when there is nothing to
 * show or the user is logged out. onResume subscribes to the ApiController's user and photos
 * streams on the main thread. Each photos emission goes to the inner Adapter, which sorts it
 * newest first and redraws, and both streams call updateView to choose between the grid and the
 * placeholder. The host activity must implement Communicator, which receives login requests from
 * the placeholder button and taps on grid photos. View fields are set by CloudFragment_ViewBinding
 * and cleared when it unbinds, so the code that touches views checks for null.
 */
package com.melvolor.pics.fragments;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvolor.pics.AppConfig;
import com.melvolor.pics.ProgressDialogHost;
import com.melvolor.pics.R;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.api.CloudPhoto;
import com.melvolor.pics.simple.SimpleRequestListener;
import com.melvolor.pics.util.DeviceUtils;
import com.melvolor.pics.util.GlideUtils;
import com.melvolor.pics.util.ImageUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.android.schedulers.AndroidSchedulers;

public final class CloudFragment extends BaseFragment {

    private static final Logger log = LoggerFactory.getLogger(CloudFragment.class);
    /**
     * Number of columns given to the GridLayoutManager in onViewCreated.
     */
    private static final int GRID_COLUMN_COUNT = 3;

    /**
     * These six fields are assigned by CloudFragment_ViewBinding's constructor and set back to
     * null by its unbind, so they are usable only while the view exists.
     */
    @BindView(R.id.cloud_fragment_background) ImageView mBackgroundView;
    @BindView(R.id.cloud_fragment_title_view) TextView mTitleView;
    @BindView(R.id.cloud_fragment_message_view) TextView mMessageView;
    @BindView(R.id.cloud_fragment_main_button) TextView mMainButton;
    @BindView(R.id.cloud_fragment_recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.cloud_fragment_no_photos_container) RelativeLayout mNoPhotosContainer;
    @NonNull private Communicator mCommunicator;
    @NonNull private ApiController mApiController = ApiController.getInstance();
    /**
     * Created with the view and cleared in onDestroyView, so stream callbacks that arrive
     * afterwards skip the adapter update.
     */
    @Nullable private Adapter mAdapter;

    public interface Communicator extends ProgressDialogHost {
        void onLoginButtonPressed(boolean fromCloud, boolean allowSignup);
        void onCloudPhotoSelected(@NonNull CloudPhoto cloudPhoto);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Precondition: the host activity implements Communicator, because login requests and
        // photo selections are reported through it. Otherwise creation stops with an
        // IllegalStateException.
        if (!(activity instanceof Communicator)) {
            throw new IllegalStateException("activity does not implement Communicator");
        }
        mCommunicator = (Communicator) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cloud, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), GRID_COLUMN_COUNT));
        mAdapter = new Adapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first user emission is skipped, so only later user values redraw here, and the
        // initial redraw is left to the photos subscription below. Both subscriptions observe on
        // the main thread because their callbacks touch views.
        mApiController.user()
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(user -> updateView());

        mApiController.photos()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(cloudPhotos -> {
                    // The adapter is null once the view is destroyed. updateView still runs, and
                    // it returns early if the views are unbound.
                    if (mAdapter != null) mAdapter.setPhotos(cloudPhotos);
                    updateView();
                });
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView so that any later photos emission finds no adapter to
        // update.
        mAdapter = null;
        super.onDestroyView();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.cloud_fragment_main_button) void onMainButtonClick(@NonNull View view) {
        // Requests login with fromCloud true and allowSignup false, passing the request to
        // springView as a callback instead of calling it directly.
        springView(view, () -> mCommunicator.onLoginButtonPressed(true, false));
    }

    private void updateView() {
        // Returns when the views are unbound (their fields are null after
        // CloudFragment_ViewBinding.unbind), since every step below touches them.
        if (mBackgroundView == null) return;

        boolean isLoggedIn = mApiController.isUserLoggedIn();
        // The grid shows only when the user is logged in and the adapter holds at least one photo.
        // Every other case shows the placeholder, for example logged in with 0 photos, or logged
        // out with photos still held.
        if (isLoggedIn && mAdapter != null && mAdapter.getItemCount() > 0) {
            mNoPhotosContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mNoPhotosContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

            // The background asset depends on login state: logged in with no photos loads
            // cloud_empty_bg.jpg, and logged out loads cloud_not_logged_bg.jpg. Both live under
            // AppConfig.getSpecificAssetPath().
            String uriStr = AppConfig.getSpecificAssetPath() + (isLoggedIn ?
                    "cloud_empty_bg.jpg" :
                    "cloud_not_logged_bg.jpg");
            GlideUtils.loadAsset(this, uriStr)
                    .listener(new SimpleRequestListener<String, GlideDrawable>() {
                        @Override public boolean onResourceReady(GlideDrawable resource, String model,
                                Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            // mBackgroundView is checked again because the image can arrive after
                            // the views were unbound. Returning false lets Glide still put the
                            // drawable into the target after the scaling is applied.
                            if (resource != null && mBackgroundView != null) {
                                ImageUtils.setTopCropScaling(resource, mBackgroundView);
                            }
                            return false;
                        }
                    })
                    .into(mBackgroundView);

            mTitleView.setText(isLoggedIn ? R.string.no_pics_saved_yet : R.string.bp_cloud_not_logged_in);
            mMessageView.setText(isLoggedIn ? R.string.bp_cloud_will_be_saved : R.string.bp_cloud_not_logged_in_subtitle);
            // The main button, which requests login, is shown only to logged-out users.
            mMainButton.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);

            // The existing layout params object is modified in place rather than replaced.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBackgroundView.getLayoutParams();
            Resources resources = getResources();
            // On narrow-aspect screens the margin is the require-login dimension times 2.5,
            // truncated to int, whatever the login state (40px gives 100px). Otherwise each login
            // state uses its own dimension.
            params.topMargin = DeviceUtils.isNarrowAspect(getContext()) ?
                    (int) (resources.getDimensionPixelSize(R.dimen.cloud_fragment_require_login_image_dirty_hack) * 2.5f) :
                    resources.getDimensionPixelSize(isLoggedIn ? R.dimen.cloud_fragment_empty_image_dirty_hack :
                            R.dimen.cloud_fragment_require_login_image_dirty_hack);
        }
    }

    /**
     * Binds CloudPhoto thumbnails into ImageGalleryFragment.ImageViewHolder cells. Its whole list
     * is replaced by each setPhotos call.
     */
    private final class Adapter extends RecyclerView.Adapter<ImageGalleryFragment.ImageViewHolder> {

        @Nullable private List<CloudPhoto> mCloudPhotos;

        @Override
        public ImageGalleryFragment.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item layout's root layout_* attributes are not
            // applied against the RecyclerView.
            View view = View.inflate(parent.getContext(), R.layout.image_grid_item, null);
            return new ImageGalleryFragment.ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageGalleryFragment.ImageViewHolder holder, int position) {
            // A null list or a null entry at this position logs an error and leaves the holder's
            // previous content as it was.
            CloudPhoto cloudPhoto = (mCloudPhotos != null ? mCloudPhotos.get(position) : null);
            if (cloudPhoto == null) {
                log.error("invalid cloudPhoto for position {}, photos: {}", position, mCloudPhotos);
                return;
            }

            // A recycled holder may still show an earlier photo, so its drawable is detached from
            // the view callback and removed before the new load starts.
            Drawable drawable = holder.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
                holder.setImageDrawable(null);
            }

            // The progress indicator stays on until Glide reports either failure or success. Both
            // listener methods return false, so Glide's normal error and result handling still
            // runs.
            holder.setProgressVisible(true);

            GlideUtils.loadExternal(CloudFragment.this, cloudPhoto.getThumbnailUri())
                    .crossFade()
                    .placeholder(R.color.white)
                    .centerCrop()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.setProgressVisible(false);
                            return false;
                        }
                        @Override public boolean onResourceReady(GlideDrawable resource, String model,
                                Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            holder.setProgressVisible(false);
                            return false;
                        }
                    })
                    .into(holder.mImageView);

            // The click listener is reassigned on every bind, so a recycled cell reports the photo
            // it currently shows.
            holder.itemView.setOnClickListener(v -> mCommunicator.onCloudPhotoSelected(cloudPhoto));
        }

        /**
         * The given list is sorted in place, newest dateCreated first, and pairs where either
         * photo or either date is null compare as equal. A null list empties the grid, because
         * getItemCount then returns 0.
         */
        void setPhotos(@Nullable List<CloudPhoto> cloudPhotos) {
            mCloudPhotos = cloudPhotos;
            if (mCloudPhotos != null) {
                Collections.sort(mCloudPhotos, (p1, p2) -> {
                    if (p1 == null || p2 == null) return 0;
                    Date dateCreated1 = p1.getDateCreated();
                    Date dateCreated2 = p2.getDateCreated();
                    return dateCreated1 == null || dateCreated2 == null ? 0 :
                            dateCreated2.compareTo(dateCreated1);
                });
            }
            // The whole list may have changed, so the full data set is refreshed.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mCloudPhotos != null ? mCloudPhotos.size() : 0;
        }
    }
}
