/*
 * Loads typefaces from the app's "fonts" asset folder and keeps each one in a process-wide map
 * keyed by file name. Later requests for the same file reuse the stored object. The int overload
 * resolves a string resource to a file name and delegates to the String overload.
 */
package com.melvolor.pics;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import java.util.HashMap;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches typefaces loaded from the app's assets.
 */
public final class TypefaceCache {

    private static final Logger log = LoggerFactory.getLogger(TypefaceCache.class);

    /**
     * Assets folder holding the font files.
     */
    private static final String FONT_PATH = "fonts";

    @NonNull
    private static final HashMap<String, Typeface> sFontCache = new HashMap<>();

    @Nullable
    public static Typeface get(
        @NonNull Context context,
        @StringRes int fontId
    ) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        return get(
            context,
            context.getString(fontId)
        );
    }

    @Nullable
    public static Typeface get(
        @NonNull Context context,
        @Nullable String filename
    ) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        //.ttf file should be located under src/main/assets/fonts
        synchronized (sFontCache) {
            if (!sFontCache.containsKey(filename)) {
                try {
                    Typeface typeface = Typeface.createFromAsset(
                        context.getAssets(),
                        FONT_PATH + "/" + filename
                    );
                    sFontCache.put(filename, typeface);
                } catch (Exception ex) {
                    log.error("exception loading typeface: {}", filename, ex);
                }
            }
            return sFontCache.get(filename);
        }
    }
}
