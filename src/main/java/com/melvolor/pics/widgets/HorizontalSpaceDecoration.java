package com.melvolor.pics.widgets;

import android.graphics.Rect;
import android.support.annotation.Px;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a horizontal list: the given pixels before the first item and after every
 * item.
 */
public class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {

    @Px private final int mItemSpacing;

    public HorizontalSpaceDecoration(@Px final int itemSpacing) {
        mItemSpacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final int childPosition = parent.getChildAdapterPosition(view);
        outRect.left = childPosition == 0 ? mItemSpacing : 0;
        outRect.right = mItemSpacing;
    }
}
