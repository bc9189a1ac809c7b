/*
 * Base fragment that gives a tapped view a short press-and-bounce scale animation and can run an
 * action shortly after the tap. springView(View, Runnable) first shrinks the view to 95% over 50
 * ms with the view's animator. It then hands the view to a per-view rebound Spring that drives the
 * scale from 0.95 back to 1, while the action, if any, is posted to a main-looper Handler 200 ms
 * after the tap. Springs are created lazily, kept in a map keyed by view, and reused across taps.
 * Pending runnables are dropped in onPause and onDestroyView, and onDestroyView also detaches
 * every spring's listeners and forgets the springs.
 */
package com.melvolor.pics.fragments;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

public abstract class SpringFragment extends RxFragment {

  private static final int    SPRING_PREP_MILLIS  = 50;
  private static final int    SPRING_DELAY_MILLIS = 200;
  private static final float  SPRING_BASE_SCALE   = 0.95f;

  /**
   * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts them.
   */
  @NonNull
  private final Handler       mUiHandler;
  @NonNull
  private final SpringSystem  mSpringSystem;
  /**
   * One spring per view; entries persist until onDestroyView, so the same view keeps reusing its
   * spring and listener.
   */
  @NonNull
  private final Map<View, Spring> mSprings;

  protected SpringFragment() {
    mUiHandler = new Handler(Looper.getMainLooper());
    mSpringSystem = SpringSystem.create();
    mSprings = new HashMap<>();
  }

  protected void springView(@NonNull View view, @Nullable Runnable action) {
    if (view == null) {
      throw new NullPointerException("view");
    }

    // A view whose spring is still moving is ignored, so a repeated tap neither restarts the
    // bounce nor posts the action a second time.
    if (isSpringing(view)) {
      return;
    }

    // Shrink the view briefly, then let the spring bring it back to full size
    view.animate()
      .scaleX(SPRING_BASE_SCALE)
      .scaleY(SPRING_BASE_SCALE)
      .setInterpolator(new AccelerateDecelerateInterpolator())
      .setDuration(SPRING_PREP_MILLIS)
      .setStartDelay(0)
      .withEndAction(() -> springView(view, SPRING_BASE_SCALE, 1));
    // The action is timed from the tap, not from the end of the animation: it runs 200 ms after
    // the tap, while the 50 ms shrink and the spring may still be running.
    if (action != null) {
      postSpringDelayed(action);
    }
  }

  /**
   * Moves the view's scale from value toward targetValue through the view's spring; the only
   * caller passes 0.95 and 1.
   */
  private void springView(@NonNull View view, float value, float targetValue) {
    if (view == null) {
      throw new NullPointerException("view");
    }

    Spring spring = mSprings.get(view);
    if (spring == null) {
      spring = mSpringSystem.createSpring();
      // Tension 600 and friction 5 are set once, when the spring is created; later taps reuse this
      // configuration.
      spring.setSpringConfig(new SpringConfig(600, 5));
      spring.setCurrentValue(0);
      spring.addListener(new SpringListener(view));
      mSprings.put(view, spring);
    }

    // Setting the current value first jumps the spring to the start scale, so each tap restarts
    // the bounce from 0.95 wherever the last one ended.
    spring.setCurrentValue(value);
    spring.setEndValue(targetValue);
  }

  protected boolean isSpringing(@NonNull View view) {
    if (view == null) {
      throw new NullPointerException("view");
    }

    Spring spring = mSprings.get(view);
    // A view that has never been sprung has no entry and counts as not springing.
    return spring != null && !spring.isAtRest();
  }

  protected void clearAnimatedValues(@NonNull View view) {
    if (view == null) {
      throw new NullPointerException("view");
    }

    view.setTranslationX(0);
    view.setTranslationY(0);
    view.setScaleX(1);
    view.setScaleY(1);
  }

  protected void postSpringDelayed(@NonNull Runnable runnable) {
    if (runnable == null) {
      throw new NullPointerException("runnable");
    }

    postUiRunnable(runnable, SPRING_DELAY_MILLIS);
  }

  void clearUiRunnable(@Nullable Runnable runnable) {
    mUiHandler.removeCallbacks(runnable);
  }

  void postUiRunnable(@NonNull Runnable runnable, long delayMillis) {
    if (runnable == null) {
      throw new NullPointerException("runnable");
    }

    mUiHandler.postDelayed(runnable, delayMillis);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Clearing every post here means that an action still inside its 200 ms delay is dropped if
    // the fragment pauses first.
    mUiHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onDestroyView() {
    // Each listener holds its view, so listeners are removed before the map is cleared; otherwise
    // a spring still in motion would go on scaling views of the destroyed layout.
    for (Spring spring : mSprings.values()) {
      spring.removeAllListeners();
    }
    mSprings.clear();
    mUiHandler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }

  private final class SpringListener extends SimpleSpringListener {
    @NonNull
    private final View mView;

    SpringListener(@NonNull View view) {
      if (view == null) {
        throw new NullPointerException("view");
      }

      mView = view;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
      // The scale follows the spring's value on each update, with both axes set to the same value.
      float value = (float) spring.getCurrentValue();
      mView.setScaleX(value);
      mView.setScaleY(value);
    }

    @Override
    public void onSpringAtRest(Spring spring) {
      // At rest, any value other than exactly 1 is set to 1 on the spring.
      if (spring.getCurrentValue() != 1d) {
        spring.setCurrentValue(1f);
      }
    }
  }
}
