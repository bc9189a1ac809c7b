/*
 * Lets the user crop one image, given as a Uri argument, in a CropView, and writes the result to a
 * cached file. onResume loads the image into the CropView with this fragment as the Glide
 * listener. Its two listener callbacks hide the progress dialog and then either fade in the view
 * and next button or report the error to the host. The buttons change the viewport ratio, reset or
 * rotate, and the next button crops and caches the bitmap on an io thread, then passes the File or
 * the error to the host activity, which must implement Communicator. Aspect-ratio choices are
 * labelled and scaled by the bitmap's current rotation.
 */
package com.melvolor.pics.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvolor.pics.ProgressDialogHost;
import com.melvolor.pics.R;
import com.melvolor.pics.crop.CropView;
import com.melvolor.pics.util.MathUtils;
import com.melvolor.pics.util.MediaUtils;
import com.melvolor.pics.util.ObjectUtils;

import java.io.File;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

public final class CropFragment extends BaseFragment implements RequestListener<Uri, Bitmap> {

    private static final Logger log = LoggerFactory.getLogger(CropFragment.class);
    private static final int FADE_VIEW_DURATION_MILLIS = 350;

    private static final String ARG_IMAGE_URI = "imageUriStr";

    /**
     * Read from the arguments in onCreate and replaced by updateUri. loadImage compares it against
     * the bitmap the CropView already holds.
     */
    @NonNull private Uri mImageUri;
    @BindView(R.id.next_button) TextView mNextButton;
    @BindView(R.id.crop_view) CropView mCropView;
    @NonNull private Communicator mCommunicator;

    public interface Communicator extends ProgressDialogHost {
        void onImageCropped(@Nullable File croppedImageFile);
        void onImageError(@Nullable Throwable throwable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (!(activity instanceof Communicator)) {
            throw new IllegalStateException("activity does not implement Communicator");
        }
        mCommunicator = (Communicator) activity;
        // Precondition: the fragment was created with arguments holding a Uri under ARG_IMAGE_URI.
        mImageUri = getArguments().getParcelable(ARG_IMAGE_URI);
        ObjectUtils.validateNonNull(mImageUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The viewport starts square (ratio 1).
        mCropView.setViewportRatio(1);
        setTitle(getString(R.string.crop).toUpperCase());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but loadImage reloads only when the CropView does not already hold
        // this Uri's bitmap.
        loadImage();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.crop_aspect_ratio_button) void onAspectRatioButtonClick(@NonNull View view) {
        springView(view, null);
        showAspectRatioPopup();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.reset_button) void onResetButtonClick(@NonNull View view) {
        springView(view, null);
        mCropView.resetToOriginal();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.rotate_button) void onRotateButtonClick(@NonNull View view) {
        springView(view, null);

        // The viewport ratio is inverted before the bitmap rotates so the crop frame turns with
        // it; for example 1.5 becomes about 0.667.
        float viewportRatio = mCropView.getAspectRatio();
        mCropView.setViewportRatio(1 / viewportRatio);

        mCropView.rotateBitmap();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.next_button) void onNextButtonClick(@NonNull View view) {
        springView(view, null);

        mCommunicator.showProgressDialog();
        // The context is taken on the main thread at click time and reused inside the io-thread
        // map.
        Context context = getContext();

        // The crop and the caching in map run on an io thread; the results arrive on the main
        // thread.
        Observable.fromCallable(() -> mCropView.crop())
                .subscribeOn(Schedulers.io())
                .map(bitmap -> {
                    try {
                        String croppedImagePath = MediaUtils.cacheImage(context, bitmap, "cropped");
                        // A null path becomes an exception, so the failure reaches the error
                        // callback below.
                        if (croppedImagePath == null) throw new IllegalArgumentException("Unable to cache image");
                        return new File(croppedImagePath);
                    } catch (Exception e) {
                        // Exceptions.propagate rethrows the exception as unchecked, so the lambda
                        // can throw it and it arrives in the subscriber's error callback.
                        throw Exceptions.propagate(e);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(imageFile -> {
                    // Both outcomes hide the dialog at once, then hand the host callback to
                    // postUiRunnable with a 500 ms delay.
                    mCommunicator.hideProgressDialog();
                    postUiRunnable(() -> mCommunicator.onImageCropped(imageFile), 500L);
                }, e -> {
                    mCommunicator.hideProgressDialog();
                    log.error("error cropping photo", e);
                    postUiRunnable(() -> mCommunicator.onImageError(e), 500L);
                });
    }

    /**
     * Only swaps the Uri and stores it in the arguments under the key that onCreate reads. The
     * image itself reloads on the next loadImage, which runs in onResume.
     */
    public void updateUri(@NonNull Uri uri) {
        mImageUri = uri;
        updateParcelableArgument(ARG_IMAGE_URI, mImageUri);
    }

    private void loadImage() {
        // While loading, the progress dialog is shown and the CropView and next button are fully
        // transparent. onResourceReady or onException ends that state.
        if (!mCropView.hasBitmap(mImageUri)) {
            mCommunicator.showProgressDialog();
            mNextButton.setAlpha(0);
            mCropView.setAlpha(0);
            mCropView.setImageURI(mImageUri, this);
        }
    }

    private void showAspectRatioPopup() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // The list is rebuilt each time the popup opens, so the labels from createName follow the
        // bitmap's rotation at that moment.
        Adapter adapter = new Adapter(activity);
        // Original passes 0 for both parts, so its factor is 0; Square gives a factor of 1.
        adapter.add(new AspectRatio(R.string.Original, 0, 0));
        adapter.add(new AspectRatio(R.string.Square, 1, 1));
        // Parts are given as height, then width. AspectRatio(2, 3) is labelled 3:2 with factor 1.5
        // when upright, and 2:3 with factor about 0.667 when vertically rotated.
        adapter.add(new AspectRatio(2, 3));
        adapter.add(new AspectRatio(3,5));
        adapter.add(new AspectRatio(3,4));
        adapter.add(new AspectRatio(4,5));
        adapter.add(new AspectRatio(5,7));
        adapter.add(new AspectRatio(9,16));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.select_aspect_ratio)
                .setAdapter(adapter, (dialog, which) -> {
                    AspectRatio item = adapter.getItem(which);
                    // mCropView is checked because the views may have been unbound before the user
                    // taps a choice.
                    if (item != null && mCropView != null) {
                        mCropView.setViewportRatio(item.getFactor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private final class Adapter extends ArrayAdapter<AspectRatio> {

        Adapter(Context context) {
            super(context, R.layout.select_dialog_item);
        }

        @NonNull @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // The row layout's root must be a TextView for this cast, and the label comes from
            // name instead of toString.
            TextView view = (TextView) super.getView(position, convertView, parent);
            AspectRatio item = getItem(position);
            if (item != null) view.setText(item.name);
            return view;
        }
    }

    /**
     * One aspect-ratio choice: the label shown in the dialog and the two parts that getFactor
     * divides.
     */
    private final class AspectRatio {

        @NonNull final String name;
        final float heightComponent;
        final float widthComponent;

        AspectRatio(float heightComponent, float widthComponent) {
            this(createName(heightComponent, widthComponent), heightComponent, widthComponent);
        }

        AspectRatio(@StringRes int nameResId, float heightComponent, float widthComponent) {
            this(getString(nameResId), heightComponent, widthComponent);
        }

        AspectRatio(@NonNull String name, float heightComponent, float widthComponent) {
            this.name = name;
            this.heightComponent = heightComponent;
            this.widthComponent = widthComponent;
        }

        /**
         * Returns width/height when upright and height/width when vertically rotated, so the
         * factor always equals the label's first number over its second. A width part of 0 returns
         * 0.
         */
        float getFactor() {
            if (widthComponent == 0) return 0;
            return isVerticallyRotated() ?
                    heightComponent / widthComponent :
                    widthComponent / heightComponent;
        }
    }

    /**
     * Labels the choice as width:height, or height:width when vertically rotated, with each part
     * truncated to int.
     */
    @NonNull private String createName(float heightComponent, float widthComponent) {
        boolean isRotated = isVerticallyRotated();
        return ((int)(isRotated ? heightComponent : widthComponent)) +
                ":" +
                ((int)(isRotated ? widthComponent : heightComponent));
    }

    private boolean isVerticallyRotated() {
        // True when the rotation's modulus by 180 is exactly 90.0. With no CropView the rotation
        // counts as 0, which is not rotated.
        return MathUtils.modulus(mCropView != null ? mCropView.getBitmapRotation() : 0.0, 180.0) == 90.0;
    }

    @Override
    public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
        // shouldWeAbort() gates both callbacks, so nothing touches the host or the views when it
        // reports true. Returning false leaves Glide's own handling in place.
        if (!shouldWeAbort()) {
            mCommunicator.hideProgressDialog();
            log.error("error loading photo", e);
            mCommunicator.onImageError(e);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
        if (!shouldWeAbort()) {
            mCommunicator.hideProgressDialog();
            // Both views fade from alpha 0 to 1 over 350 ms after a 500 ms delay.
            mNextButton.animate().alpha(1).setDuration(FADE_VIEW_DURATION_MILLIS).setStartDelay(500).start();
            mCropView.animate().alpha(1).setDuration(FADE_VIEW_DURATION_MILLIS).setStartDelay(500).start();
        }
        return false;
    }
}
