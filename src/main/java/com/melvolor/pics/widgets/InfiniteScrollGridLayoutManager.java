/*
 * Lays out a grid whose smooth scrolls use a custom scroller. The scroller sets the speed from
 * screen density, aligns the target item to the start edge and, once the target view is on screen,
 * moves to it at constant speed over the straight-line distance. The scroll direction comes from
 * the layout manager itself.
 */
package com.melvolor.pics.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import lombok.NonNull;

/**
 * GridLayoutManager with a custom smooth scroll speed.
 */
public class InfiniteScrollGridLayoutManager extends GridLayoutManager {

    /**
     * Milliseconds per pixel are this value divided by densityDpi: at 460 dpi that is 20 ms per
     * pixel, so 1000 px take about 20 seconds, far slower than the library default of 25 divided
     * by densityDpi.
     */
    private static final float SPEED_FACTOR = 9200f;

    @NonNull private final Context mContext;

    public InfiniteScrollGridLayoutManager(@NonNull final Context context, final int spanCount) {
        super(context, spanCount);
        if (context == null) throw new NullPointerException("context");
        mContext = context;
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
        final LinearSmoothScroller smoothScroller = new InfiniteLinearSmoothScroller(mContext) {
            @Override public PointF computeScrollVectorForPosition(final int targetPosition) {
                // Delegates to the grid manager, which knows its orientation and item positions.
                return InfiniteScrollGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
                return SPEED_FACTOR / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class InfiniteLinearSmoothScroller extends LinearSmoothScroller {

        InfiniteLinearSmoothScroller(@NonNull final Context context) {
            super(context);
            if (context == null) throw new NullPointerException("context");
        }

        @Override protected int getHorizontalSnapPreference() {
            // Aligns the target's left edge with the list's left edge.
            return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override protected int getVerticalSnapPreference() {
            // Aligns the target's top edge with the list's top edge.
            return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override protected void onTargetFound(final View targetView, final RecyclerView.State state, final Action action) {
            final int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
            final int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
            // Times the scroll by the diagonal distance; for dx 300 and dy 400 the distance is 500
            // px.
            final int time = calculateTimeForScrolling((int) Math.sqrt((dx * dx) + (dy * dy)));
            // A time of 0 means the target is already in place, so no action is updated.
            if (time > 0) {
                // Negated because the calculated offsets move the view, and scrolling goes the
                // opposite way; the linear interpolator keeps the speed constant to the end.
                action.update(-dx, -dy, time, mLinearInterpolator);
            }
        }
    }
}
