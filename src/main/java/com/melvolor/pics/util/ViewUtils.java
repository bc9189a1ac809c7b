/*
 * Toggles a view's visibility and reads the layout direction. Each toggle hides a VISIBLE view and
 * shows a view in any other state.
 */
package com.melvolor.pics.util;

import android.content.Context;
import android.view.View;

import lombok.NonNull;

public final class ViewUtils {

  //region CONSTRUCTOR
  private ViewUtils() {
    throw new IllegalAccessError("No instances.");
  }
  //endregion

  public static void toggleVisibleAndGone(@NonNull View v) {
    if (v == null) throw new NullPointerException("view");
    // An INVISIBLE view is made VISIBLE here, not GONE.
    if (v.getVisibility() == View.VISIBLE) {
      v.setVisibility(View.GONE);
    } else {
      v.setVisibility(View.VISIBLE);
    }
  }

  public static void toggleVisibleAndInvisible(@NonNull View v) {
    if (v == null) throw new NullPointerException("view");
    if (v.getVisibility() == View.VISIBLE) {
      v.setVisibility(View.INVISIBLE);
    } else {
      v.setVisibility(View.VISIBLE);
    }
  }

  public static boolean isRtl(@NonNull Context context) {
    if (context == null) throw new NullPointerException("context");
    // The direction comes from the resource configuration, so it follows the locale and not any
    // one view's own direction.
    return context.getResources().getConfiguration()
        .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
  }
}
