package com.melvolor.pics.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import lombok.NonNull;

/**
 * Shows a photo under a crop window of a set aspect ratio. The user pans and pinches the photo;
 * it always covers the window. crop() cuts the window's part out of the photo at the photo's own
 * resolution, with the photo's rotation applied.
 */
public class CropView extends View {

    private static final float WINDOW_PADDING_DP = 16;
    private static final float BORDER_WIDTH_DP = 2;
    private static final float MAX_ZOOM = 8;

    @Nullable private Bitmap mBitmap;
    @Nullable private Uri mUri;

    /** Window width/height; 0 means the photo's own (rotated) aspect. */
    private float mViewportRatio;
    /** Quarter turns of the photo in degrees: 0, 90, 180 or 270. */
    private int mRotation;
    /** View pixels per photo pixel. */
    private float mScale;
    /** View position of the rotated photo's top-left corner. */
    private float mOffsetX;
    private float mOffsetY;

    private final RectF mWindow = new RectF();
    private final Matrix mDrawMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mDimPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mPadding;

    private final ScaleGestureDetector mScaleDetector;
    private float mLastTouchX;
    private float mLastTouchY;
    private int mLastPointerCount;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPadding = WINDOW_PADDING_DP * density;
        mDimPaint.setColor(0x99000000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(BORDER_WIDTH_DP * density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    // region public api

    public void setViewportRatio(float ratio) {
        mViewportRatio = ratio;
        updateWindow();
    }

    /**
     * The window's current width/height.
     */
    public float getAspectRatio() {
        if (mViewportRatio > 0) return mViewportRatio;
        if (mBitmap == null) return 1;
        return rotatedWidth() / rotatedHeight();
    }

    /**
     * A quarter turn clockwise.
     */
    public void rotateBitmap() {
        mRotation = (mRotation + 90) % 360;
        updateWindow();
    }

    public float getBitmapRotation() {
        return mRotation;
    }

    /**
     * Back to the photo as loaded: unrotated, unzoomed and centred.
     */
    public void resetToOriginal() {
        mRotation = 0;
        updateWindow();
    }

    public boolean hasBitmap(@Nullable Uri uri) {
        return mBitmap != null && uri != null && uri.equals(mUri);
    }

    /**
     * Loads the photo at its own size. The listener hears of the result before the view shows it.
     */
    public void setImageURI(@NonNull Uri uri, @Nullable RequestListener<Uri, Bitmap> listener) {
        mBitmap = null;
        mUri = null;
        invalidate();
        Glide.with(getContext())
                .load(uri)
                .asBitmap()
                .listener(listener)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mBitmap = resource;
                        mUri = uri;
                        mRotation = 0;
                        updateWindow();
                    }
                });
    }

    /**
     * The part of the photo under the window, in photo pixels, turned by the current rotation.
     * Null when no photo is loaded.
     */
    @WorkerThread
    public @Nullable Bitmap crop() {
        Bitmap bitmap = mBitmap;
        if (bitmap == null || mScale <= 0) return null;
        // The window in rotated-photo pixels.
        RectF rect = new RectF(
                (mWindow.left - mOffsetX) / mScale,
                (mWindow.top - mOffsetY) / mScale,
                (mWindow.right - mOffsetX) / mScale,
                (mWindow.bottom - mOffsetY) / mScale);
        // Back to the unrotated photo's pixels.
        Matrix inverse = new Matrix();
        rotationMatrix(bitmap).invert(inverse);
        inverse.mapRect(rect);
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int right = Math.min(bitmap.getWidth(), Math.round(rect.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(rect.bottom));
        if (right <= left || bottom <= top) return null;
        Matrix rotation = new Matrix();
        rotation.setRotate(mRotation);
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top, rotation, true);
    }

    // endregion

    // region layout and fitting

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateWindow();
    }

    private float rotatedWidth() {
        return mRotation % 180 == 0 ? mBitmap.getWidth() : mBitmap.getHeight();
    }

    private float rotatedHeight() {
        return mRotation % 180 == 0 ? mBitmap.getHeight() : mBitmap.getWidth();
    }

    /**
     * Maps the photo's pixels to the rotated photo's pixels, whose top-left is at (0, 0).
     */
    private @NonNull Matrix rotationMatrix(@NonNull Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setRotate(mRotation);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        return matrix;
    }

    /**
     * Lays the window out in the view at the current ratio, and centres the photo in it at the
     * smallest scale that covers it.
     */
    private void updateWindow() {
        float availableWidth = getWidth() - 2 * mPadding;
        float availableHeight = getHeight() - 2 * mPadding;
        if (availableWidth <= 0 || availableHeight <= 0) {
            invalidate();
            return;
        }
        float ratio = getAspectRatio();
        float windowWidth = availableWidth;
        float windowHeight = windowWidth / ratio;
        if (windowHeight > availableHeight) {
            windowHeight = availableHeight;
            windowWidth = windowHeight * ratio;
        }
        float left = (getWidth() - windowWidth) / 2;
        float top = (getHeight() - windowHeight) / 2;
        mWindow.set(left, top, left + windowWidth, top + windowHeight);

        if (mBitmap != null) {
            mScale = minScale();
            mOffsetX = mWindow.centerX() - rotatedWidth() * mScale / 2;
            mOffsetY = mWindow.centerY() - rotatedHeight() * mScale / 2;
        }
        invalidate();
    }

    private float minScale() {
        return Math.max(mWindow.width() / rotatedWidth(), mWindow.height() / rotatedHeight());
    }

    /**
     * Scales about a view point, between covering the window and MAX_ZOOM times that.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        if (mBitmap == null) return;
        float min = minScale();
        float scale = Math.max(min, Math.min(min * MAX_ZOOM, mScale * factor));
        float applied = scale / mScale;
        mOffsetX = focusX - (focusX - mOffsetX) * applied;
        mOffsetY = focusY - (focusY - mOffsetY) * applied;
        mScale = scale;
        keepCovered();
        invalidate();
    }

    /**
     * Moves the photo so that no part of the window is left uncovered.
     */
    private void keepCovered() {
        float width = rotatedWidth() * mScale;
        float height = rotatedHeight() * mScale;
        mOffsetX = Math.min(mWindow.left, Math.max(mWindow.right - width, mOffsetX));
        mOffsetY = Math.min(mWindow.top, Math.max(mWindow.bottom - height, mOffsetY));
    }

    // endregion

    // region touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return false;
        mScaleDetector.onTouchEvent(event);

        // Pans with the centre of all pointers still down.
        int action = event.getActionMasked();
        boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        int skipIndex = pointerUp ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        if (count == 0) return true;
        float x = sumX / count;
        float y = sumY / count;

        if (action == MotionEvent.ACTION_MOVE && count == mLastPointerCount) {
            mOffsetX += x - mLastTouchX;
            mOffsetY += y - mLastTouchY;
            keepCovered();
            invalidate();
        }
        mLastTouchX = x;
        mLastTouchY = y;
        mLastPointerCount = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 0 : count;
        return true;
    }

    // endregion

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mDrawMatrix.set(rotationMatrix(mBitmap));
            mDrawMatrix.postScale(mScale, mScale);
            mDrawMatrix.postTranslate(mOffsetX, mOffsetY);
            canvas.drawBitmap(mBitmap, mDrawMatrix, mBitmapPaint);
        }
        // Dims everything outside the window, then outlines it.
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, mWindow.top, mDimPaint);
        canvas.drawRect(0, mWindow.bottom, width, height, mDimPaint);
        canvas.drawRect(0, mWindow.top, mWindow.left, mWindow.bottom, mDimPaint);
        canvas.drawRect(mWindow.right, mWindow.top, width, mWindow.bottom, mDimPaint);
        canvas.drawRect(mWindow, mBorderPaint);
    }
}
