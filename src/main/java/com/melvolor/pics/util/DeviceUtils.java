/*
 * Static device helpers for the soft keyboard, device identity, memory size, display geometry and
 * emulator or tablet checks. The keyboard methods first try hidden InputMethodManager methods
 * found by reflection once, at class load. They fall back to the public API with the requesting
 * view if no method was found or if the call threw. The size and aspect helpers all derive from
 * getDisplaySize, which reports the display's real pixel size.
 */
package com.melvolor.pics.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;
import java.util.Locale;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DeviceUtils {

    private static final Logger log =
            LoggerFactory.getLogger(DeviceUtils.class);

    private static final String TAG = DeviceUtils.class.getSimpleName();

    /**
     * Null when the reflective lookup gives no method; the keyboard methods then use only the
     * view-based API.
     */
    @Nullable private static final Method IMM_HIDE_SOFT_INPUT;
    @Nullable private static final Method IMM_SHOW_SOFT_INPUT;

    private static final float MAGIC_HEIGHT_FACTOR = 0.45714286f;
    private static final float NARROW_ASPECT = 1.35f;

    static {
        Class<InputMethodManager> imm = InputMethodManager.class;
        IMM_HIDE_SOFT_INPUT =
                ReflectionUtils.getMethod(imm, "closeCurrentInput");
        IMM_SHOW_SOFT_INPUT = ReflectionUtils.getMethod(imm,
                "showSoftInputUnchecked", int.class, ResultReceiver.class);
    }

    private DeviceUtils() {
        throw new AssertionError("No instances");
    }

    public static void tryShowSoftInput(
            @NonNull Context context,
            @Nullable View requestingView) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        InputMethodManager manager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (IMM_SHOW_SOFT_INPUT != null) {
            try {
                // Called with flags 0 and no result receiver; returning here skips the view-based
                // fallback.
                IMM_SHOW_SOFT_INPUT.invoke(manager, 0, null);
                return;
            } catch (Exception e) {
                // The failure is only logged, and control falls through to the fallback.
                log.error("error showing soft input", e);
            }
        }
        // Without a requesting view there is no fallback, so nothing is shown.
        if (requestingView != null) {
            manager.showSoftInput(requestingView, 0);
        }
    }

    public static void tryHideSoftInput(
            @NonNull Context context,
            @Nullable View requestingView) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        InputMethodManager manager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (IMM_HIDE_SOFT_INPUT != null) {
            try {
                IMM_HIDE_SOFT_INPUT.invoke(manager);
                return;
            } catch (Exception e) {
                log.error("error hiding soft input", e);
            }
        }
        if (requestingView != null) {
            manager.hideSoftInputFromWindow(
                    requestingView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static @NonNull String getDeviceName() {
        String model = Build.MODEL;
        // The check is case-sensitive: manufacturer "Acme" with model "X1" gives "Acme X1", while
        // model "Acme X1" is left as it is.
        if (!model.startsWith(Build.MANUFACTURER)) {
            model = Build.MANUFACTURER + " " + model;
        }
        return TextUtils.capitalise(model);
    }

    public static boolean isLowRamDevice() {
        // maxMemory is in bytes; integer division to MiB means a 128 MiB heap counts as low RAM
        // and a 192 MiB heap does not.
        return Runtime.getRuntime().maxMemory() / 1024L / 1024L <= 128;
    }

    public static @NonNull Point getDisplaySize(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        Display display = ((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        // getRealSize gives the full display size, including areas taken by system decorations.
        display.getRealSize(size);
        return size;
    }

    public static @NonNull Point getMagicSize(
            @NonNull Context context,
            int margin) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        Point size = getDisplaySize(context);
        // Height is derived only from the reduced width. Example: width 1080 and margin 40 give x
        // 1040 and y (int)(1040 × 0.45714286) = 475.
        size.x -= margin;
        size.y = (int) (size.x * MAGIC_HEIGHT_FACTOR);
        return size;
    }

    public static float getDisplayAspect(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        Point displaySize = getDisplaySize(context);
        // Height over width: a 1080×1920 portrait display gives about 1.78, and any landscape
        // display gives less than 1.
        return (float) displaySize.y / (float) displaySize.x;
    }

    public static boolean isNarrowAspect(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        // A 4:3 portrait display (about 1.33) counts as narrow and a 16:9 one (about 1.78) does
        // not; landscape is always below 1.35.
        return getDisplayAspect(context) < NARROW_ASPECT;
    }

    public static boolean isEmulator() {
        // Lowercased with Locale.US so the comparisons do not depend on the device's locale.
        final String product = Build.PRODUCT.toLowerCase(Locale.US);
        final String display = Build.DISPLAY.toLowerCase(Locale.US);
        return product.contains("genymotion") ||
                product.equals("sdk") ||
                product.equals("sdk_x86") ||
                display.contains("vbox86p");
    }

    public static boolean isTablet(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        // Extracts the screen size bits; LARGE and XLARGE both satisfy the comparison.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
