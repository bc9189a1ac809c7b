package com.melvolor.pics.widgets;

import android.support.annotation.Px;

/**
 * Spaces the colour wheel's items as any horizontal list: the given pixels between neighbours and
 * at both ends of the list.
 */
public final class ColorViewSpacing extends HorizontalSpaceDecoration {

    public ColorViewSpacing(@Px final int spacing) {
        super(spacing);
    }
}
