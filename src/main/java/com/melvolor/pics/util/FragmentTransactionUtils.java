/*
 * Applies one of the named transition styles to a FragmentTransaction as four animation resources,
 * and derives fragment tags from class names. Each case passes enter, exit, pop-enter and pop-exit
 * animations in that order, so the same transaction also animates when it is popped from the back
 * stack.
 */
package com.melvolor.pics.util;

import android.support.v4.app.FragmentTransaction;

import com.melvolor.pics.R;

import lombok.NonNull;

public final class FragmentTransactionUtils {

    public static final int SHARED_ELEMENT_TRANSITION_MILLIS = 750;

    private FragmentTransactionUtils() {
        throw new IllegalStateException("no instances");
    }

    public enum TransitionType {
        NONE,
        SLIDE_VERTICAL,
        SLIDE_HORIZONTAL,
        SLIDE_HORIZONTAL_REVERSE,
        ZOOM_FADE,
        JAZZ_VERTICAL,
        FADE_IN,
        FADE_OVER
    }

    public static void addTransition(
            @NonNull FragmentTransaction transaction,
            @NonNull final TransitionType transitionType) {
        if (transaction == null) {
            throw new NullPointerException("transaction");
        }
        if (transitionType == null) {
            throw new NullPointerException("transitionType");
        }
        // NONE reaches the empty default and leaves the transaction without custom animations; the
        // default's position first does not affect matching.
        switch (transitionType) {
            default -> {
            }
            // When the transaction is popped, the left-in and right-out resources run.
            case SLIDE_VERTICAL -> transaction.setCustomAnimations(
                    R.anim.fragment_vertical_right_in,
                    R.anim.fragment_vertical_left_out,
                    R.anim.fragment_vertical_left_in,
                    R.anim.fragment_vertical_right_out);
            case SLIDE_HORIZONTAL -> transaction.setCustomAnimations(
                    R.anim.fragment_horizontal_right_in,
                    R.anim.fragment_horizontal_left_out,
                    R.anim.fragment_horizontal_left_in,
                    R.anim.fragment_horizontal_right_out);
            // Uses the same resources as SLIDE_HORIZONTAL with the left and right sides swapped,
            // so forward and back motion run the opposite way.
            case SLIDE_HORIZONTAL_REVERSE -> transaction.setCustomAnimations(
                    R.anim.fragment_horizontal_left_in,
                    R.anim.fragment_horizontal_right_out,
                    R.anim.fragment_horizontal_right_in,
                    R.anim.fragment_horizontal_left_out);
            // The incoming fragment uses fragment_none, so only the outgoing fragment animates,
            // both when pushing and when popping.
            case ZOOM_FADE -> transaction.setCustomAnimations(
                    R.anim.fragment_none,
                    R.anim.fragment_zoom_fade_out,
                    R.anim.fragment_none,
                    R.anim.fragment_zoom_fade_out);
            case JAZZ_VERTICAL -> transaction.setCustomAnimations(
                    R.anim.fragment_jazz_vertical_in,
                    R.anim.fragment_jazz_vertical_out,
                    R.anim.fragment_jazz_vertical_in,
                    R.anim.fragment_jazz_vertical_out);
            case FADE_IN -> transaction.setCustomAnimations(
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out,
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out);
            // Like ZOOM_FADE, only the outgoing fragment animates, here with a plain fade.
            case FADE_OVER -> transaction.setCustomAnimations(
                    R.anim.fragment_none,
                    R.anim.fragment_fade_out,
                    R.anim.fragment_none,
                    R.anim.fragment_fade_out);
        }
    }

    public static @NonNull String getTag(@NonNull Class fragmentClass) {
        if (fragmentClass == null) {
            throw new NullPointerException("fragmentClass");
        }
        // Tags come from the simple name, so two classes with the same simple name in different
        // packages share a tag, and an anonymous class gives an empty tag.
        return fragmentClass.getSimpleName();
    }
}
