package com.melvolor.pics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import lombok.NonNull;

/**
 * Network state look-ups through the ConnectivityManager.
 */
public final class ConnectivityUtils {

  private ConnectivityUtils() {
  }

  /**
   * True when there is an active network and it is connected.
   */
  public static boolean isNetworkAvailable(@NonNull final Context context) {
    final ConnectivityManager cm = getConnectivityManager(context);
    if (cm == null) {
      return false;
    }
    final NetworkInfo info = cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  /**
   * True when the active network may cost the user money (mobile data), i.e. is not Wi-Fi or
   * another unmetered network.
   */
  public static boolean isConnectionMetered(@NonNull final Context context) {
    final ConnectivityManager cm = getConnectivityManager(context);
    return cm != null && cm.isActiveNetworkMetered();
  }

  private static ConnectivityManager getConnectivityManager(@NonNull final Context context) {
    return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
  }
}
