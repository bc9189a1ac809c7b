/*
 * Stand-in for OneSignal (com.onesignal.OneSignal, a push notification service).
 * Only the members the app calls: startInit(Context).init(), which only logs.
 */
package com.onesignal;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OneSignal {

    private static final Logger log = LoggerFactory.getLogger(OneSignal.class);

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;

        Builder(Context context) {
            mContext = context;
        }

        public void init() {
            log.info("OneSignal initialised for {}", mContext.getPackageName());
        }
    }
}
