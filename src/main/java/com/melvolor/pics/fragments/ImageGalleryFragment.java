/*
 * Shows a three-column grid of the device's MediaStore images for one bucket and reports a tapped
 * image to the host activity. onCreate requires a host that implements Communicator. onViewCreated
 * reads the bucket name from the arguments, runs the query on an IO thread and, back on the main
 * thread, hands the cursor to the Adapter or shows the empty view. From then until onDestroyView,
 * the adapter holds the cursor; onDestroyView closes it. Each bound cell builds a content URI from
 * the row's _ID, loads it with Glide, and passes it to the Communicator when tapped.
 */
package com.melvolor.pics.fragments;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.R;
import com.melvolor.pics.util.GlideUtils;
import com.melvolor.pics.widgets.CursorRecyclerViewAdapter;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A grid of the device's MediaStore images for one bucket (album). A null bucket name is the
 * camera roll, which lists the images of the camera buckets. A tapped photo goes to the host.
 */
public final class ImageGalleryFragment extends BaseFragment {

    private static final Logger log = LoggerFactory.getLogger(ImageGalleryFragment.class);
    private static final int GRID_COLUMN_COUNT = 3;
    /**
     * The argument key for the bucket name; onViewCreated is the only place that reads it back.
     */
    private static final String KEY_BUCKET_NAME = "bucketName";

    /**
     * Bucket names the camera apps save into. They feed the camera roll instead of a tab of their
     * own.
     */
    private static final String[] CAMERA_BUCKETS = {"Camera", "100ANDRO", "100MEDIA"};

    /**
     * The subscriber in onViewCreated takes a null mRecyclerView to mean this page's view is gone.
     */
    @BindView(R.id.image_gallery_recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.image_gallery_empty_icon) ImageView mEmptyIcon;
    @BindView(R.id.image_gallery_empty_text) TextView mEmptyText;

    /**
     * Assigned in onCreate, which throws rather than leave it unset, so the click handler calls it
     * without a null check.
     */
    @NonNull private Communicator mCommunicator;
    /**
     * Created from the first cursor and cleared in onDestroyView, so each new view gets a new
     * adapter.
     */
    @Nullable private Adapter mAdapter;

    public interface Communicator {
        void onPhotoSelected(@NonNull PhotoDetails photo);
    }

    /**
     * The photo the user picked.
     */
    public static class PhotoDetails {
        /**
         * A MediaStore content URI, EXTERNAL_CONTENT_URI with the row's _ID appended, built in
         * onBindViewHolder.
         */
        public final Uri mediaUri;

        public PhotoDetails(@NonNull Uri mediaUri) {
            this.mediaUri = mediaUri;
        }
    }

    /**
     * A grid cell of R.layout.image_grid_item: the image and a progress view shown while it loads.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mImageView;
        private final View mProgressView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both ids must exist in image_grid_item, because the setters below use these fields
            // without a null check.
            mImageView = itemView.findViewById(R.id.image_grid_item_image);
            mProgressView = itemView.findViewById(R.id.image_grid_item_progress);
        }

        @Nullable
        public Drawable getDrawable() {
            return mImageView.getDrawable();
        }

        public void setImageDrawable(@Nullable Drawable drawable) {
            mImageView.setImageDrawable(drawable);
        }

        public void setProgressVisible(boolean visible) {
            mProgressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public ImageGalleryFragment() {
        super();
    }

    /**
     * An exact, case-sensitive match against CAMERA_BUCKETS, so "camera" is not a camera bucket,
     * and null gives false.
     */
    public static boolean isCameraBucket(@Nullable String bucketName) {
        if (bucketName == null) {
            return false;
        }
        for (String cameraBucket : CAMERA_BUCKETS) {
            if (cameraBucket.equals(bucketName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The app's own albums, and images with no bucket name, get no tab.
     */
    public static boolean isIgnoredBucket(@Nullable String bucketName) {
        // Reads the two AppConfig album names on every call; null counts as ignored.
        return bucketName == null ||
                bucketName.equals(AppConfig.getGalleryAlbum()) ||
                bucketName.equals(AppConfig.getCloudCacheAlbum());
    }

    /**
     * @param bucketName the album to show, or null for the camera roll
     */
    public void updateBucketName(@Nullable String bucketName) {
        // The new name only takes effect when onViewCreated next runs, since the query reads the
        // argument only there.
        updateStringArgument(KEY_BUCKET_NAME, bucketName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Fails at creation, before any view exists, when the host cannot receive onPhotoSelected.
        if (!(activity instanceof Communicator)) {
            throw new IllegalStateException("activity does not implement Communicator");
        }
        mCommunicator = (Communicator) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), GRID_COLUMN_COUNT));

        // getArguments() is dereferenced, so the fragment must have arguments; a missing key reads
        // as null, which selects the camera roll.
        final String bucketName = getArguments().getString(KEY_BUCKET_NAME);
        // The query runs on Schedulers.io and the result arrives on the main thread, where the
        // views are touched.
        Observable.fromCallable(() -> queryImages(bucketName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cursor -> {
                    // a cursor that comes after its page's view is gone is closed here
                    if (mRecyclerView == null) {
                        if (cursor != null) cursor.close();
                        return;
                    }
                    // ContentResolver.query can return null; this is shown as an empty grid.
                    if (cursor == null) {
                        updateEmptyView(0);
                        return;
                    }
                    // The first result creates the adapter; any later one is handed to the
                    // existing adapter through changeCursor.
                    if (mAdapter == null) {
                        mAdapter = new Adapter(cursor);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.changeCursor(cursor);
                    }
                    // A count of 0 hides the grid and shows the empty icon and text instead.
                    updateEmptyView(cursor.getCount());
                }, e -> log.error("unable to query images of bucket {}", bucketName, e));
    }

    @Override
    public void onDestroyView() {
        // Closes the cursor while the adapter still owns it; clearing the field keeps the next
        // view from reusing an adapter whose cursor is closed.
        if (mAdapter != null) {
            mAdapter.closeCursor();
            mAdapter = null;
        }
        super.onDestroyView();
    }

    private void updateEmptyView(int count) {
        final boolean empty = count == 0;
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mEmptyIcon.setVisibility(empty ? View.VISIBLE : View.GONE);
        mEmptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * The images of the bucket, or of the camera buckets for a null name, newest first.
     */
    @Nullable
    private Cursor queryImages(@Nullable String bucketName) {
        final String[] projection = {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_ADDED,
        };
        final String selection;
        final String[] selectionArgs;
        // One placeholder per camera bucket: with the three names, the selection becomes
        // "bucket_display_name IN (?,?,?)", and the names are bound as arguments rather than
        // written into the SQL.
        if (bucketName == null) {
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < CAMERA_BUCKETS.length; i++) {
                sb.append(i == 0 ? "?" : ",?");
            }
            selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " IN (" + sb + ")";
            selectionArgs = CAMERA_BUCKETS;
        } else {
            selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{bucketName};
        }
        return getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
    }

    private final class Adapter extends CursorRecyclerViewAdapter<ImageViewHolder> {

        Adapter(@NonNull Cursor cursor) {
            super(getContext(), cursor);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_grid_item, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, Cursor cursor) {
            // getColumnIndexOrThrow finds _ID, because the projection in queryImages includes it.
            final long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
            final Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

            // The progress view is hidden on every bind; the placeholder colour fills the cell
            // until the image arrives.
            holder.setProgressVisible(false);
            GlideUtils.loadExternal(ImageGalleryFragment.this, uri)
                    .placeholder(R.color.image_gallery_placeholder)
                    .centerCrop()
                    .into(holder.mImageView);

            // Set again on each bind, so a recycled holder reports the URI of the row it now
            // shows, not an earlier one.
            holder.itemView.setOnClickListener(v -> mCommunicator.onPhotoSelected(new PhotoDetails(uri)));
        }
    }
}
