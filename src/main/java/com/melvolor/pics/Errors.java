/*
 * Turns a Throwable into a localized, user-facing message from the app's string resources, through
 * a lazily created singleton. getErrorMessage tests the error in a fixed order and returns the
 * first match, using the private helpers to search the cause chain and the message text.
 */
package com.melvolor.pics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.facebook.FacebookException;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import lombok.NonNull;

public final class Errors {

    @SuppressLint("StaticFieldLeak")
    @Nullable
    private static Errors sInstance;

    @NonNull
    private final Context mContext;

    private Errors(@NonNull final Context context) {
        if (context == null) throw new NullPointerException("context");
        mContext = context;
    }

    @NonNull
    public static Errors getInstance(@NonNull final Context context) {
        if (context == null) throw new NullPointerException("context");
        // Only the application context is kept, so the singleton never holds on to an activity;
        // after the first call, the context argument is only null-checked.
        if (sInstance == null) sInstance = new Errors(context.getApplicationContext());
        return sInstance;
    }

    @NonNull
    public String getErrorMessage(@NonNull final Throwable t) {
        if (t == null) throw new NullPointerException("t");

        // Only this check walks the cause chain, so an IOException wrapping a
        // SocketTimeoutException still yields the timeout message; every later check looks at t
        // itself.
        if (isCausedBy(t, SocketTimeoutException.class)) {
            return getString(R.string.error_timeout);
        } else if (t instanceof SocketException) {
            return getString(R.string.error_connection_failed);
        } else if (t instanceof UnknownHostException) {
            return getString(R.string.internet_unavailable);
        } else if (t instanceof JsonParseException) {
            return getString(R.string.error_parse_response);
        } else if (t instanceof IOException) {
            if (isErrorNoSpace(t)) {
                return getString(R.string.error_no_space_available);
            } else {
                return getString(R.string.error_general_io);
            }
        } else if (t instanceof FacebookException) {
            return mContext.getString(R.string.error_facebook);
        } else {
            return mContext.getString(R.string.unknown_error);
        }
    }

    @NonNull
    private String getString(@StringRes final int res) {
        return mContext.getString(res);
    }

    private static boolean isErrorNoSpace(@NonNull final Throwable t) {
        if (t == null) throw new NullPointerException("t");

        // Upper-casing with Locale.US keeps case mapping independent of the device language, so
        // "enospc" and "ENOSPC" both match.
        final String message = t.getMessage();
        // We're assuming that all languages will add the POSIX error constant to the message text
        return message != null && message.toUpperCase(Locale.US).contains("ENOSPC");
    }

    private static boolean isCausedBy(@Nullable final Throwable t,
            @NonNull final Class<? extends Throwable> c) {
        if (c == null) throw new NullPointerException("c");
        if (t == null) return false;
        // The classes must be identical: a subclass of c does not count as a match.
        if (t.getClass() == c) return true;

        final Throwable parent = t.getCause();
        // Recursion ends at a null cause or at a throwable that names itself as its cause.
        return parent != t && isCausedBy(parent, c);
    }
}
