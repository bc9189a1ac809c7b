/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric, the crash reporting service's set-up).
 * Only the member the app calls; it logs which kit was started.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Fabric {

    private static final Logger log = LoggerFactory.getLogger(Fabric.class);
    private static Fabric sInstance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Crashlytics kit) {
        if (sInstance == null) {
            sInstance = new Fabric();
            log.info("Fabric started with {}", kit.getClass().getSimpleName());
        }
        return sInstance;
    }
}
