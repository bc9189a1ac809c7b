/*
 * Closes Closeable objects while logging, not throwing, any IOException. The single-object
 * overload accepts null and does nothing with it. The varargs overload rejects a null array but
 * passes each element, including null ones, to the single overload.
 */
package com.melvolor.pics.util;

import android.support.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IoUtils {

    private static final Logger log =
            LoggerFactory.getLogger(IoUtils.class);

    private IoUtils() {
        throw new IllegalAccessError("no instances");
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            log.error("error closing {}", closeable, e);
        }
    }

    public static void closeQuietly(@NonNull Closeable... closeables) {
        if (closeables == null) {
            throw new NullPointerException("closeables");
        }
        // Each element is closed in order; an IOException on one is logged and the loop goes on,
        // but a runtime exception stops the loop before the remaining elements are closed.
        for (Closeable closeable : closeables) {
            closeQuietly(closeable);
        }
    }
}
