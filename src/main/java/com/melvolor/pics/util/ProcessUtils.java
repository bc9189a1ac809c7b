/*
 * Decides whether the code runs in the app's main process by reflectively calling ActivityThread's
 * static currentProcessName and caching the name. The static initializer resolves the Method once
 * at class load, and currentProcessName() invokes it lazily, storing the result in sProcessName.
 */
package com.melvolor.pics.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Method;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class ProcessUtils {

  @Nullable
  private static final Method CURRENT_PROCESS_NAME;
  @Nullable
  private static String sProcessName;

  //region CONSTRUCTOR
  private ProcessUtils() {
    throw new IllegalAccessError("no instances");
  }
  //endregion

  public static boolean isMainProcess(@NonNull Context context) {
    String currentName = currentProcessName();
    // When no name can be found, the process counts as the main one.
    return currentName == null || currentName.equals(context.getPackageName());
  }

  @Nullable
  private static String currentProcessName() {
    // A null result is not cached, so the call is retried on the next check.
    if (sProcessName == null) {
      sProcessName = ReflectionUtils.tryInvokeStatic(CURRENT_PROCESS_NAME);
    }
    return sProcessName;
  }

  static {
    Class c = ReflectionUtils.getClassForName("android.app.ActivityThread");
    if (c != null) {
      CURRENT_PROCESS_NAME = ReflectionUtils.getMethod(c, "currentProcessName");
    } else {
      CURRENT_PROCESS_NAME = null;
    }
  }
}
