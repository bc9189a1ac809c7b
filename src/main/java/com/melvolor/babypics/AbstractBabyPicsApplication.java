/*
 * Extends the shared application startup. It initialises the OneSignal push SDK and the Facebook
 * SDK, then reports app activation to Facebook's event logger.
 */
package com.melvolor.babypics;

import com.melvolor.pics.BLApplication;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.onesignal.OneSignal;

public abstract class AbstractBabyPicsApplication extends BLApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        OneSignal.startInit(this)
                .init();
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
    }
}
