/*
 * Starts Glide requests whose lifecycle follows a fragment or a context, and returns the builder
 * so callers can add options and a target. The asset loaders build an android_asset file URL and
 * attach a signature of the asset name plus "_58", so changing that suffix changes every asset's
 * cache key. The external loaders pass the URL or Uri through unchanged and use Glide's default
 * cache key.
 */
package com.melvolor.pics.util;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GlideUtils {

    private static final Logger log =
            LoggerFactory.getLogger(GlideUtils.class);

    private GlideUtils() {
        throw new IllegalAccessError("No instances.");
    }

    public static @NonNull DrawableRequestBuilder<String> loadAsset(
            @NonNull Fragment fragment,
            @Nullable String assetName) {
        if (fragment == null) {
            throw new NullPointerException("fragment");
        }
        // With a null assetName, string concatenation puts the literal text "null" into both the
        // URL and the signature.
        return Glide.with(fragment)
                .load("file:///android_asset/" + assetName)
                .signature(new StringSignature(assetName + "_58"));
    }

    public static @NonNull DrawableRequestBuilder<String> loadAsset(
            @NonNull Context context,
            @Nullable String assetName) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        // Same as the fragment overload, but the request is tied to the given context instead.
        return Glide.with(context)
                .load("file:///android_asset/" + assetName)
                .signature(new StringSignature(assetName + "_58"));
    }

    public static @NonNull DrawableRequestBuilder<String> loadExternal(
            @NonNull Fragment fragment,
            @Nullable String url) {
        if (fragment == null) {
            throw new NullPointerException("fragment");
        }
        // No signature is added, so caching is keyed on the URL alone.
        return Glide.with(fragment).load(url);
    }

    public static @NonNull DrawableRequestBuilder<Uri> loadExternal(
            @NonNull Fragment fragment,
            @Nullable Uri uri) {
        if (fragment == null) {
            throw new NullPointerException("fragment");
        }
        return Glide.with(fragment).load(uri);
    }
}
