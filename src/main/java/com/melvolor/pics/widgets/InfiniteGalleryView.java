/*
 * Scrolls a RecyclerView to a target position over and over. startAnimation stores the target and
 * smooth-scrolls to it after a short delay. Whenever scrolling becomes idle and the target is
 * positive, the view jumps back to position 0 and starts another smooth scroll, so the motion
 * repeats. onResume restarts the cycle when nothing is scrolling, and a target of 0 or less stops
 * the repeat.
 */
package com.melvolor.pics.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

@Slf4j public class InfiniteGalleryView extends RecyclerView {

    /**
     * Delay in milliseconds before the first smooth scroll begins.
     */
    private static final int ANIM_TOGGLE_DELAY_MILLIS = 250;

    private int mScrollTargetPosition;

    public InfiniteGalleryView(@NonNull final Context context) {
        super(context);
        if (context == null) throw new NullPointerException("context");
    }

    public InfiniteGalleryView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        if (context == null) throw new NullPointerException("context");
    }

    public InfiniteGalleryView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (context == null) throw new NullPointerException("context");
    }

    @Override
    public void onScrollStateChanged(final int state) {
        super.onScrollStateChanged(state);
        // Any idle state restarts the loop, including one that follows a user's fling.
        if (state == SCROLL_STATE_IDLE && mScrollTargetPosition > 0) {
            scrollToPosition(0);
            // Posted so the smooth scroll starts in a later message after the jump to 0.
            post(() -> smoothScrollToPosition(mScrollTargetPosition));
        }
    }

    public void startAnimation(final int scrollTargetPosition) {
        mScrollTargetPosition = scrollTargetPosition;
        postDelayed(() -> smoothScrollToPosition(scrollTargetPosition), ANIM_TOGGLE_DELAY_MILLIS);
    }

    /**
     * Restarts the scroll animation on resume when the view is idle and a target position is set.
     */
    public void onResume() {
        if (getScrollState() == SCROLL_STATE_IDLE && mScrollTargetPosition > 0) {
            startAnimation(mScrollTargetPosition);
        }
    }
}
