/*
 * Wraps a support-library FragmentTransaction together with one fragment and a container id, so
 * the caller can optionally add a back stack entry and then commit a replace keyed by the
 * fragment's simple class name. The static addTransition sets custom animations on a raw
 * transaction by TransitionType. setCustomAnimations applies only to operations added after it, so
 * it must run on the transaction before commit adds the replace.
 */
package com.melvolor.pics.util;

import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.melvolor.pics.R;

import lombok.NonNull;

public final class ExtendedTransaction {

  /**
   * Each constant except NONE selects a set of four animation resources in addTransition.
   */
  public static enum TransitionType {
    NONE,
    SLIDE_VERTICAL,
    SLIDE_HORIZONTAL,
    SLIDE_HORIZONTAL_REVERSE,
    ZOOM_FADE,
    JAZZ_VERTICAL,
    FADE_IN,
    FADE_OVER
  };

  private @NonNull final FragmentTransaction mTransaction;

  private @NonNull final Fragment mFragment;

  private @IdRes final int mContainerId;

  public static final int SHARED_ELEMENT_TRANSITION_MILLIS = 750;

  public ExtendedTransaction(@NonNull final FragmentTransaction fragmentTransaction, @NonNull final Fragment fragment, @IdRes final int containerId) {
    super();
    if (null == fragmentTransaction) {
      throw new NullPointerException("fragmentTransaction");
    }
    if (null == fragment) {
      throw new NullPointerException("fragment");
    }
    mTransaction = fragmentTransaction;
    mFragment = fragment;
    mContainerId = containerId;
  }

  public static void addTransition(@NonNull final FragmentTransaction transaction, @NonNull final TransitionType transitionType) {
    if (null == transaction) {
      throw new NullPointerException("transaction");
    }
    if (null == transitionType) {
      throw new NullPointerException("transitionType");
    }
    // Arguments are enter, exit, popEnter and popExit, in that order; NONE reaches the default
    // branch and leaves the transaction's animations unchanged.
    switch (transitionType) {
      case SLIDE_VERTICAL: {
        transaction.setCustomAnimations(R.anim.fragment_vertical_right_in,
            R.anim.fragment_vertical_left_out,
            R.anim.fragment_vertical_left_in,
            R.anim.fragment_vertical_right_out);
        break;
      }
      case SLIDE_HORIZONTAL: {
        transaction.setCustomAnimations(R.anim.fragment_horizontal_right_in,
            R.anim.fragment_horizontal_left_out,
            R.anim.fragment_horizontal_left_in,
            R.anim.fragment_horizontal_right_out);
        break;
      }
      // Swaps left and right from SLIDE_HORIZONTAL, so the push and the pop both run in the
      // opposite direction.
      case SLIDE_HORIZONTAL_REVERSE: {
        transaction.setCustomAnimations(R.anim.fragment_horizontal_left_in,
            R.anim.fragment_horizontal_right_out,
            R.anim.fragment_horizontal_right_in,
            R.anim.fragment_horizontal_left_out);
        break;
      }
      // Only the outgoing fragment animates; the incoming one uses fragment_none on both push and
      // pop.
      case ZOOM_FADE: {
        transaction.setCustomAnimations(R.anim.fragment_none,
            R.anim.fragment_zoom_fade_out,
            R.anim.fragment_none,
            R.anim.fragment_zoom_fade_out);
        break;
      }
      case JAZZ_VERTICAL: {
        transaction.setCustomAnimations(R.anim.fragment_jazz_vertical_in,
            R.anim.fragment_jazz_vertical_out,
            R.anim.fragment_jazz_vertical_in,
            R.anim.fragment_jazz_vertical_out);
        break;
      }
      case FADE_IN: {
        transaction.setCustomAnimations(R.anim.fragment_fade_in,
            R.anim.fragment_fade_out,
            R.anim.fragment_fade_in,
            R.anim.fragment_fade_out);
        break;
      }
      case FADE_OVER: {
        transaction.setCustomAnimations(R.anim.fragment_none,
            R.anim.fragment_fade_out,
            R.anim.fragment_none,
            R.anim.fragment_fade_out);
        break;
      }
      default: {
        break;
      }
    }
  }

  /**
   * A null tag adds an unnamed entry; popping it undoes the replace that commit adds.
   */
  public void addToBackStack(@Nullable final String tag) {
    mTransaction.addToBackStack(tag);
  }

  public void commit() {
    // The class simple name is the tag, so a later lookup can use getTag(SomeFragment.class)
    // without holding the tag string.
    final String tag = getTag(mFragment.getClass());
    mTransaction.replace(mContainerId, mFragment, tag);
    // Commits even after the activity has saved its state, at the cost that this change can be
    // lost if the activity is restored.
    mTransaction.commitAllowingStateLoss();
  }

  @NonNull
  public static String getTag(@NonNull final Class fragmentClass) {
    if (null == fragmentClass) {
      throw new NullPointerException("fragmentClass");
    }
    return fragmentClass.getSimpleName();
  }
}
