/*
 * Reapplies a fixed portrait orientation every time an activity resumes. It chooses upside-down
 * portrait only for tablets that DeviceUtils reports as emulators.
 */
package com.melvolor.pics.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.melvolor.pics.simple.SimpleActivityLifecycleCallbacks;

public class ScreenOrientationLocker extends SimpleActivityLifecycleCallbacks {

  @Override
  public void onActivityResumed(Activity activity) {
    if (DeviceUtils.isEmulator() && DeviceUtils.isTablet(activity)) {
      activity.setRequestedOrientation(
          ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
    } else {
      activity.setRequestedOrientation(
          ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }
}
