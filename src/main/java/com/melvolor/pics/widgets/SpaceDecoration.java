/*
 * Spaces list items by setting each item view's own padding and leaving outRect untouched. Items
 * get full spacing at the sides, full spacing above the first spaced item and below the last item,
 * and half spacing on edges shared with a neighbour, so two halves make one full gap. Items before
 * the first spaced position are left alone.
 */
package com.melvolor.pics.widgets;

import android.graphics.Rect;
import android.support.annotation.Px;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpaceDecoration extends RecyclerView.ItemDecoration {

    @Px private final int mItemSpacing;
    private final int mFirstItemPosition;

    public SpaceDecoration(@Px final int itemSpacing) {
        this(itemSpacing, 0);
    }

    public SpaceDecoration(@Px final int itemSpacing, final int firstItemPosition) {
        mItemSpacing = itemSpacing;
        mFirstItemPosition = firstItemPosition;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final int numItems = state.getItemCount();
        final int childPosition = parent.getChildAdapterPosition(view);
        // The last-item check runs first, so a single item that is both first and last gets half
        // spacing on top; with spacing 16 it gets 16, 8, 16, 16.
        if (childPosition == numItems - 1) {
            view.setPadding(mItemSpacing, mItemSpacing / 2, mItemSpacing, mItemSpacing);
        } else if (childPosition == mFirstItemPosition) {
            view.setPadding(mItemSpacing, mItemSpacing, mItemSpacing, mItemSpacing / 2);
        } else if (childPosition > mFirstItemPosition) {
            view.setPadding(mItemSpacing, mItemSpacing / 2, mItemSpacing, mItemSpacing / 2);
        }
    }
}
