package com.melvolor.pics.widgets;

import android.graphics.Rect;
import android.support.annotation.Px;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the colour wheel's items: half the given pixels on each side of every item, so
 * neighbours are the full spacing apart, and the full spacing at both ends of the list.
 */
public final class ColorViewSpacing extends RecyclerView.ItemDecoration {

    @Px private final int mSpacing;

    public ColorViewSpacing(@Px final int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final int childPosition = parent.getChildAdapterPosition(view);
        final int half = mSpacing / 2;
        outRect.left = childPosition == 0 ? mSpacing : half;
        outRect.right = childPosition == state.getItemCount() - 1 ? mSpacing : half;
    }
}
