package com.melvolor.pics;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvolor.babypics.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

/** What a user does in the tests: start the app, tap a text, wait. */
final class Screens {

  private Screens() {}

  /** Starts MainActivity from the launcher intent, with the storage permissions granted. */
  static MainActivity launch() {
    pauseFrames();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    idle(0);
    return activity;
  }

  /**
   * Frames come only as the clock is moved on, as on a device: the landing gallery scrolls
   * without end, and Robolectric's default of a frame at each idle would never let it rest.
   */
  static void pauseFrames() {
    ShadowChoreographer.setPaused(true);
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
  }

  /** Runs the main looper for the given time, e.g. past the 200 ms spring delay of a tap. */
  static void idle(long millis) {
    // Frame by frame, as on a device: a frame comes only when the clock passes it, and a pending
    // layout holds back posted work until then. Two frames more lay out and draw what came.
    for (long left = millis + 32; left > 0; left -= 16) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
    }
  }

  /** Taps the shown view with this text and lets its action run. */
  static void tap(MainActivity activity, String text) {
    View view = find(activity.getWindow().getDecorView(), text);
    if (view == null) throw new AssertionError("no \"" + text + "\" on screen: " + texts(activity));
    // A text inside a tappable row: the tap lands on the row.
    while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
    view.performClick();
    idle(500);
  }

  static List<String> texts(MainActivity activity) {
    return StartApp.texts(activity.getWindow().getDecorView());
  }

  private static View find(View view, String text) {
    if (!view.isShown()) return null;
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      // Topmost first: later children are drawn above earlier ones.
      for (int i = group.getChildCount() - 1; i >= 0; i--) {
        View found = find(group.getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }
}
