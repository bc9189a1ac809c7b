/*
 * Image helpers for ImageView: one scales a drawable to the display width through the view's image
 * matrix, and the other decodes a bundled asset into a drawable and sets it on the view. Asset
 * failures are logged and reported through the boolean result rather than thrown.
 */
package com.melvolor.pics.util;

import android.content.res.AssetManager;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.InputStream;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ImageUtils {

    private static final Logger log =
            LoggerFactory.getLogger(ImageUtils.class);

    private ImageUtils() {
        throw new IllegalAccessError("no instances");
    }

    public static void setTopCropScaling(
            @NonNull Drawable src,
            @NonNull ImageView imageView) {
        if (src == null) {
            throw new NullPointerException("drawable");
        }
        if (imageView == null) {
            throw new NullPointerException("imageView");
        }
        Matrix matrix = new Matrix();
        float imageWidth = src.getIntrinsicWidth();
        float displayWidth = DeviceUtils.getDisplaySize(
                imageView.getContext()).x;
        // The scale maps the drawable's intrinsic width onto the full display width; example: a
        // 540-pixel-wide image on a 1080-pixel display gives 2.0.
        float scaleFactor = displayWidth / imageWidth;
        // Uniform scale with no translation keeps the image's top-left corner fixed, so any excess
        // height extends past the bottom of the view; the view needs the matrix scale type for
        // this to take effect.
        matrix.postScale(scaleFactor, scaleFactor);
        imageView.setImageMatrix(matrix);
    }

    public static boolean loadImageFromAssets(
            @NonNull ImageView target,
            @NonNull AssetManager assets,
            @NonNull String assetName) {
        if (target == null) {
            throw new NullPointerException("imageView");
        }
        if (assets == null) {
            throw new NullPointerException("assets");
        }
        if (assetName == null) {
            throw new NullPointerException("assetName");
        }
        // try-with-resources closes the asset stream on success and on failure.
        try (InputStream in = assets.open(assetName)) {
            Drawable drawable = Drawable.createFromStream(in, null);
            target.setImageDrawable(drawable);
            return true;
        } catch (Exception e) {
            log.error("error loading asset drawable for {}",
                    assetName, e);
            return false;
        }
    }
}
