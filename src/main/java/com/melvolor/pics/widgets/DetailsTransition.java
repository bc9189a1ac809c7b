/*
 * Runs four transitions at once (bounds, clip bounds, transform and image matrix), for Lollipop
 * and later.
 */
package com.melvolor.pics.widgets;

import android.annotation.TargetApi;
import android.transition.ChangeBounds;
import android.transition.ChangeClipBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

@TargetApi(LOLLIPOP)
public class DetailsTransition extends TransitionSet {
  public DetailsTransition() {
    // All children start together instead of one after another.
    setOrdering(ORDERING_TOGETHER);
    addTransition(new ChangeBounds());
    addTransition(new ChangeClipBounds());
    final ChangeTransform changeTransform = new ChangeTransform();
    // Only the transform change eases in and out; the other three keep their default
    // interpolators.
    changeTransform.setInterpolator(new AccelerateDecelerateInterpolator());
    addTransition(changeTransform);
    addTransition(new ChangeImageTransform());
  }
}
