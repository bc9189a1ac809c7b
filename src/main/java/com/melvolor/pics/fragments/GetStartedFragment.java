/*
 * Shows a tabbed photo source picker: a camera-roll tab, an optional cloud tab, then one tab per
 * device image folder that has images, ordered by image count. Camera, more and Instagram taps are
 * passed to the host activity. onResume scans MediaStore on an IO thread, stores the result in
 * mBuckets and tells the pager adapter, which reads mBuckets directly; tab positions depend on
 * both that list and the adapter's cloud flag. Each cloud flag emission rebuilds the adapter.
 * Pull-to-refresh reloads the user and is enabled only on the idle cloud tab for a logged-in user.
 */
package com.melvolor.pics.fragments;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.ProgressDialogHost;
import com.melvolor.pics.R;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.widgets.TabLayoutHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class GetStartedFragment extends BaseLandingFragment {

    private static final Logger log = LoggerFactory.getLogger(GetStartedFragment.class);

    /**
     * Fixed tab positions: the camera roll is always page 0, and the cloud tab, when enabled, is
     * page 1; bucket tabs follow.
     */
    private static final int CAMERA_ROLL_POSITION = 0;
    private static final int BP_CLOUD_POSITION = 1;

    /**
     * Must be implemented by the host activity; onActivityCreated throws if it is not, and the
     * click handlers call it through springView callbacks.
     */
    public interface Communicator extends ProgressDialogHost {
        /**
         * Called when the user presses the "Camera" button
         */
        void onCameraButtonPressed();

        /**
         * Called when the user presses the "More" button
         */
        void onMoreButtonPressed();

        /**
         * Called when the user presses the Instagram button
         */
        void onInstagramButtonPressed();
    }

    /**
     * One image folder and its image count, used as a tab title and to order tabs; updateBuckets
     * only creates entries whose count is above zero.
     */
    private static final class Bucket {

        @NonNull
        public final String name;
        public final int count;

        Bucket(@NonNull String name, int count) {
            this.name = name;
            this.count = count;
        }
    }

    @BindView(R.id.get_started_fragment_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.get_started_fragment_view_pager)
    ViewPager mViewPager;
    @BindView(R.id.get_started_fragment_tabs)
    TabLayout mTabLayout;
    @BindView(R.id.get_started_fragment_hashtag_view)
    TextView mHashTagView;
    /**
     * Filled on the main thread in onResume and read by TabsPagerAdapter for its count, titles and
     * pages, so any change here must be followed by notifyDataSetChanged on the adapter.
     */
    @NonNull
    private final List<Bucket> mBuckets = new ArrayList<>();
    @Nullable
    private TabsPagerAdapter mAdapter;
    @Nullable
    private TabLayoutHelper mTabLayoutHelper;

    /**
     * Keeps the refresh enabled state in step with the selected page and scroll state, so
     * pull-to-refresh can't start mid-swipe.
     */
    @NonNull
    private final ViewPager.OnPageChangeListener
            mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updateSwipeRefreshLayout();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            updateSwipeRefreshLayout();
        }
    };

    @NonNull
    private ApiController mApiController = ApiController.getInstance();

    /**
     * Latest ViewPager scroll state; refresh is allowed only while it is idle.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Assigned in onActivityCreated; the click handlers depend on that having run.
     */
    @NonNull
    private Communicator mCommunicator;

    public GetStartedFragment() {
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity activity = getActivity();
        // Fails as soon as the activity is known, rather than on the first button tap.
        if (!(activity instanceof Communicator)) {
            throw new IllegalStateException("activity does not implement Communicator");
        }
        mCommunicator = (Communicator) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_started, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // at this point we don't know if the BP cloud tab will be shown

        mAdapter = new TabsPagerAdapter(getChildFragmentManager(), mApiController.isCloudEnabled());
        // This first adapter uses the cloud flag known now; each value from the cloudEnabled
        // subscription in onResume replaces it, keeping the current page only when the flag
        // matches.
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // setupWithViewPager builds the tabs from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
        mHashTagView.setText(String.format("#%s", AppConfig.getTag()));

        // re-bind the tabs so they are adjusted to fit
        mTabLayoutHelper = new TabLayoutHelper(mTabLayout, mViewPager);
        mTabLayoutHelper.setAutoAdjustTabModeEnabled(true);

        // Sets the initial enabled state before any page or scroll event arrives.
        updateSwipeRefreshLayout();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_accent);
        // The method reference captures this fragment, which is why onDestroyView detaches the
        // listener.
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshPhotos);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The scan runs on an IO thread because it issues one MediaStore query per folder; the
        // list is swapped in on the main thread, where the adapter reads it. It reruns on every
        // resume, so folder changes show after returning to the screen.
        updateBuckets()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(buckets -> {
                    mBuckets.clear();
                    mBuckets.addAll(buckets);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }, this::showErrorSnackbar);

        // Login state is one of the refresh conditions, so each user emission re-evaluates it.
        mApiController.user()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(user -> updateSwipeRefreshLayout());

        // distinctUntilChanged drops repeated flags within this subscription; each value that
        // passes rebuilds the adapter, because an adapter's tab layout depends on the flag it was
        // built with.
        mApiController.cloudEnabled()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(cloudEnabled -> {
                    // The old helper is released before a new one is attached to the same tab
                    // layout and pager.
                    if (mTabLayoutHelper != null) {
                        mTabLayoutHelper.release();
                    }
                    final int currentPosition;
                    // Example: on page 3 with cloud enabled, page 3 shows bucket 1; with cloud
                    // disabled, page 3 would show bucket 2, a different folder. Resetting to the
                    // camera roll avoids that silent switch.
                    if (mAdapter != null && mAdapter.mCloudEnabled == cloudEnabled) {
                        currentPosition = mViewPager.getCurrentItem();
                    } else {
                        // the tabs changed, so switch to the first tab
                        currentPosition = CAMERA_ROLL_POSITION;
                    }
                    // A new adapter is needed because mCloudEnabled is final.
                    mAdapter = new TabsPagerAdapter(getChildFragmentManager(), cloudEnabled);
                    mViewPager.setAdapter(mAdapter);
                    mViewPager.setCurrentItem(currentPosition);
                    mTabLayoutHelper = new TabLayoutHelper(mTabLayout, mViewPager);
                    mTabLayoutHelper.setAutoAdjustTabModeEnabled(true);
                });
    }

    @Override
    public void onDestroyView() {
        // Released and nulled so a later cloudEnabled emission doesn't release it twice.
        if (mTabLayoutHelper != null) {
            mTabLayoutHelper.release();
            mTabLayoutHelper = null;
        }
        // Detached before super.onDestroyView so the layout no longer holds the refreshPhotos
        // reference to this fragment.
        mSwipeRefreshLayout.setOnRefreshListener(null);
        super.onDestroyView();
    }

    private void updateSwipeRefreshLayout() {
        // The views are null before binding and after unbinding; callbacks that arrive then are
        // ignored.
        if (mViewPager == null || mSwipeRefreshLayout == null) {
            return;
        }
        final int currentPosition = mViewPager.getCurrentItem();
        // All four must hold; for example, a logged-in user on the cloud tab mid-drag keeps
        // refresh off until the pager settles. Position 1 is the cloud tab only when cloud is
        // enabled, which the second condition ensures.
        final boolean enabled = mApiController.isUserLoggedIn() &&
                mApiController.isCloudEnabled() &&
                mScrollState == ViewPager.SCROLL_STATE_IDLE &&
                currentPosition == BP_CLOUD_POSITION;
        mSwipeRefreshLayout.setEnabled(enabled);
    }

    private void refreshPhotos() {
        if (!mApiController.isUserLoggedIn()) {
            // refreshing isn't possible, so cancel it
            log.debug("not refreshing photos, user not logged in");
            // Stops the spinner the swipe gesture started, since no request will finish it.
            setRefreshing(false);
        } else {
            // refresh the user
            mApiController.refreshMe()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(
                            response -> {
                                // The spinner is stopped on both the success and the error path,
                                // so it can't stay on.
                                setRefreshing(false);
                                // A completed request can still report failure; its message comes
                                // from the response, not from an exception.
                                if (!response.isSuccessful()) {
                                    final String message = response.getErrorMessage(getContext());
                                    showErrorSnackbar(message);
                                } else {
                                    mApiController.setUserResponse(response, false);
                                }
                            },
                            e -> {
                                setRefreshing(false);
                                log.error("error refreshing user", e);
                                showErrorSnackbar(e);
                            }
                    );
        }
    }

    /**
     * Null-checked because the request can complete after the views are unbound.
     */
    private void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @NonNull
    private Observable<List<Bucket>> updateBuckets() {
        // fromCallable runs lazily: nothing is queried until subscription, so the
        // subscribeOn(Schedulers.io()) in onResume moves the whole scan off the main thread.
        return Observable.fromCallable(() -> {
            final List<Bucket> buckets = new ArrayList<>();
            final ContentResolver contentResolver = getContext().getContentResolver();

            // first get a list of distinct bucket names
            final String[] projection = {
                    "DISTINCT " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            };
            // Putting DISTINCT in front of the column makes the provider return each folder name
            // once.
            final Cursor c = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, // columns
                    null, // selection
                    null, // selection args
                    null  // sort order
            );
            // A null cursor leaves the list empty, so only the fixed tabs are shown.
            if (c != null) {
                // now query for each individual bucket
                final int displayNameColumn = c.getColumnIndexOrThrow(
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (c.moveToNext()) {
                    final String name = c.getString(displayNameColumn);

                    // Folders that ImageGalleryFragment treats as camera or ignored buckets get no
                    // tab of their own.
                    if (!ImageGalleryFragment.isCameraBucket(name) &&
                            !ImageGalleryFragment.isIgnoredBucket(name)) {
                        // now query the database and find out how many items are in this bucket
                        final String[] bucketProjection = {
                                MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.DATE_ADDED,
                                MediaStore.Images.ImageColumns.ORIENTATION,
                        };
                        // sqlEscapeString quotes the name and doubles inner quotes, so a folder
                        // named O'Neil becomes 'O''Neil' and can't break the selection.
                        final String bucketSelection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME +
                                " = " + DatabaseUtils.sqlEscapeString(name);
                        final Cursor bucketCursor = contentResolver.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                bucketProjection,
                                bucketSelection,
                                null, // selection args
                                null  // sort order
                        );
                        if (bucketCursor != null) {
                            // Only the row count is used; folders with no matching rows are
                            // skipped.
                            final int count = bucketCursor.getCount();
                            if (count > 0) {
                                buckets.add(new Bucket(name, count));
                            }
                            // Each folder's cursor is closed as soon as it is counted, so only the
                            // outer cursor stays open across the loop.
                            bucketCursor.close();
                        }
                    }
                }
                c.close();
            }

            // sort by highest count
            Collections.sort(buckets, (lhs, rhs) -> {
                // Null entries compare as equal; the loop above never adds any.
                if (lhs == null || rhs == null) {
                    return 0;
                } else {
                    // The comparison is reversed to sort descending: counts 3, 10, 7 become 10, 7,
                    // 3. Collections.sort is stable, so equal counts keep the order the cursor
                    // returned.
                    final Integer l = lhs.count;
                    final Integer r = rhs.count;
                    return r.compareTo(l);
                }
            });

            return buckets;
        });
    }

    /**
     * Builds one page per tab from the fragment's mBuckets and a cloud flag fixed at construction:
     * page 0 is the camera roll, page 1 is the cloud page when enabled, and the rest are buckets.
     */
    private final class TabsPagerAdapter extends FragmentStatePagerAdapter {

        private final boolean mCloudEnabled;

        TabsPagerAdapter(@NonNull FragmentManager fm, boolean cloudEnabled) {
            super(fm);
            mCloudEnabled = cloudEnabled;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == CAMERA_ROLL_POSITION) {
                return getString(R.string.get_started_tab_camera_roll);
            } else if (isCloudTab(position)) {
                return AppConfig.getCloudTabTitle(getContext());
            } else {
                return mBuckets.get(getBucketIndex(position)).name;
            }
        }

        private int getBucketIndex(int position) {
            // Skips the fixed tabs: with cloud enabled, position 2 is bucket 0; without it,
            // position 1 is bucket 0.
            return mCloudEnabled ? position - 2 : position - 1;
        }

        private boolean isCloudTab(int position) {
            return mCloudEnabled && position == BP_CLOUD_POSITION;
        }

        @Override
        public int getCount() {
            // Bucket count plus the camera-roll page plus one cloud page when enabled; for
            // example, 4 buckets with cloud gives 6 pages.
            return mBuckets.size() + 1 + (mCloudEnabled ? 1 : 0);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == CAMERA_ROLL_POSITION) {
                final ImageGalleryFragment f = new ImageGalleryFragment();
                // The camera-roll page gets a null bucket name, while bucket pages get their
                // folder name.
                f.updateBucketName(null);
                return f;
            } else if (isCloudTab(position)) {
                return new CloudFragment();
            } else {
                final Bucket b = mBuckets.get(getBucketIndex(position));
                final ImageGalleryFragment f = new ImageGalleryFragment();
                f.updateBucketName(b.name);
                return f;
            }
        }

        /**
         * With no saved state, restoreState has nothing to restore and pages are rebuilt through
         * getItem from the current mBuckets.
         */
        @Override
        public Parcelable saveState() {
            // the state of the pages is not saved
            return null;
        }
    }

    /**
     * springView receives the tapped view and a callback that notifies the host activity.
     */
    @OnClick(R.id.get_started_fragment_camera_button)
    void onCameraButtonClick(@NonNull View view) {
        springView(view, () -> {
            mCommunicator.onCameraButtonPressed();
        });
    }

    @OnClick(R.id.get_started_fragment_more_container)
    void onMoreButtonClick(@NonNull View view) {
        springView(view, () -> {
            mCommunicator.onMoreButtonPressed();
        });
    }

    @OnClick(R.id.get_started_fragment_instagram_container)
    void onInstagramButtonClick(@NonNull View view) {
        // When ensureConnected returns false, the tap ends here without animation or callback.
        if (!ensureConnected()) {
            return;
        }
        springView(view, () -> {
            mCommunicator.onInstagramButtonPressed();
        });
    }
}
