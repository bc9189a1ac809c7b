/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics, Fabric crash reporting service).
 * Only the members the app calls; breadcrumbs and caught exceptions go to the app's slf4j logging.
 */
package com.crashlytics.android;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Crashlytics {

    private static final Logger log = LoggerFactory.getLogger(Crashlytics.class);

    public Crashlytics() {
    }

    /** Records a breadcrumb line. */
    public static void log(String msg) {
        log.info(msg);
    }

    /** Records a caught (non-fatal) exception. */
    public static void logException(Throwable throwable) {
        log.error("non-fatal exception", throwable);
    }
}
