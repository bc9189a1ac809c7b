/*
 * Shows a handle image that fades in and out and tracks a scale-and-rotate drag around a centre
 * point. setScalingCentre starts a gesture and records a base angle and a starting distance
 * between the object centre and the scaling centre. During the gesture getScaleFactor and getAngle
 * are called for each touch point, and clearScalingCenter ends it. While a centre is set, show and
 * hide do nothing and a pending fade-out is cancelled. hideDelayed schedules hide through one
 * shared runnable, so any later show, hide or hideDelayed cancels it.
 */
package com.melvolor.pics.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melvolor.pics.R;
import com.melvolor.pics.util.MathUtils;

import lombok.NonNull;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

public final class ScaleHandle extends FrameLayout {

    private static final String TAG = "ScaleHandle";
    /**
     * Fade duration in milliseconds.
     */
    private static final long ANIMATION_DURATION = 300;
    /**
     * Milliseconds the handle stays visible before hideDelayed fades it out.
     */
    private static final long FADE_OUT_DELAY = 3000;

    /**
     * A single instance, so removeCallbacks can cancel the posted fade-out.
     */
    @NonNull private final Runnable mFadeOut = this::hide;

    /**
     * The object's rotation plus the angle from the object centre to the scaling centre, fixed
     * when the gesture starts.
     */
    private double mBaseAngle;
    /**
     * Distance used as the divisor in the next getScaleFactor call; each call replaces it.
     */
    private double mPreviousLength;
    private int mIconPadding;
    private int mIconSize;

    @Nullable
    private PointF mScalingCentre;

    @NonNull
    private AppCompatImageView mHandleImage;

    public ScaleHandle(@NonNull final Context context) {
        this(context, null);
        if (context == null) throw new NullPointerException("context");
    }

    public ScaleHandle(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
        if (context == null) throw new NullPointerException("context");
    }

    @SuppressWarnings("SameParameterValue")
    public ScaleHandle(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context == null) throw new NullPointerException("context");
        init(context);
    }

    @TargetApi(LOLLIPOP)
    public ScaleHandle(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (context == null) throw new NullPointerException("context");
        init(context);
    }

    private void init(@NonNull final Context context) {
        if (context == null) throw new NullPointerException("context");
        // Inflates the layout into this frame, so the image is a child of this view.
        inflate(context, R.layout.scale_handle, this);
        mHandleImage = findViewById(R.id.scale_handle_image);
        final Resources resources = context.getResources();
        mIconPadding = resources.getDimensionPixelSize(R.dimen.scale_handle_icon_padding);
        mHandleImage.setPadding(mIconPadding, mIconPadding, mIconPadding, mIconPadding);
        final LayoutParams layoutParams = (LayoutParams) mHandleImage.getLayoutParams();
        // The side length includes padding on both sides; for example, a 24 px icon with 8 px
        // padding gives 40 px.
        mIconSize = resources.getDimensionPixelSize(R.dimen.scale_handle_icon_size) + (mIconPadding * 2);
        layoutParams.width = mIconSize;
        layoutParams.height = mIconSize;
        mHandleImage.setLayoutParams(layoutParams);
        updateView();
    }

    public void show() {
        removeCallbacks(mFadeOut);
        // Skips the fade while scaling, and when the image is already fully visible.
        if (!isScaling() && mHandleImage.getAlpha() < 1f) {
            mHandleImage.clearAnimation();
            mHandleImage.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
        }
    }

    public void hide() {
        removeCallbacks(mFadeOut);
        // Skips the fade while scaling, and when the image is already fully transparent.
        if (!isScaling() && mHandleImage.getAlpha() > 0f) {
            mHandleImage.clearAnimation();
            mHandleImage.animate().alpha(0f).setDuration(ANIMATION_DURATION).start();
        }
    }

    /**
     * Fades out after delay unless show() called again.
     */
    public void hideDelayed() {
        removeCallbacks(mFadeOut);
        // Removing first means repeated calls push the fade-out back instead of stacking several.
        postDelayed(mFadeOut, FADE_OUT_DELAY);
    }

    public boolean isScaling() {
        return mScalingCentre != null;
    }

    public float getAngle(@NonNull final PointF currentEvent) {
        if (currentEvent == null) throw new NullPointerException("currentEvent");
        if (mScalingCentre == null) return 0;
        // Returns 0 when no gesture is active; otherwise returns how far the current angle has
        // turned from the base.
        return (float) (mBaseAngle - MathUtils.angleBetween(currentEvent, mScalingCentre));
    }

    public int getIconPadding() {
        return mIconPadding;
    }

    public int getIconSize() {
        return mIconSize;
    }

    public float getScaleFactor(@NonNull final PointF currentEvent) {
        if (currentEvent == null) throw new NullPointerException("currentEvent");
        if (mScalingCentre == null) return 1;
        final double currentLength = MathUtils.distanceBetween(currentEvent, mScalingCentre);
        // The factor is relative to the previous call, not to the start: with distances of 100,
        // 120 and 132, the calls return 1.2 and then 1.1, and their product of 1.32 is the total
        // scale.
        float scaleFactor = (float) (currentLength / mPreviousLength);
        mPreviousLength = currentLength;
        return scaleFactor;
    }

    public void clearScalingCenter() {
        setScalingCentre(null, null, 0);
    }

    public void setScalingCentre(@Nullable final PointF scalingCentre, @Nullable final PointF objectCentre, final float objectRotation) {
        // Compares references, so passing the same PointF instance changes nothing, while a new
        // instance with equal coordinates starts a new gesture.
        if (mScalingCentre != scalingCentre) {
            mScalingCentre = scalingCentre;
            // If the object centre is null, the previous base angle and length are kept.
            if (mScalingCentre != null && objectCentre != null) {
                mBaseAngle = objectRotation + MathUtils.angleBetween(new PointF(objectCentre.x, objectCentre.y), mScalingCentre);
                mPreviousLength = MathUtils.distanceBetween(mScalingCentre, new PointF(objectCentre.x, objectCentre.y));
            }
            updateView();
        }
    }

    private void updateView() {
        // Cancels a pending fade-out once scaling starts, so the handle stays visible during the
        // gesture.
        if (isScaling()) removeCallbacks(mFadeOut);
    }
}
