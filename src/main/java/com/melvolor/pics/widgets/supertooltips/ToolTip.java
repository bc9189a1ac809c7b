package com.melvolor.pics.widgets.supertooltips;

import android.view.View;

/**
 * A tooltip description for {@link ToolTipRelativeLayout}: the SuperToolTips ToolTip, with the
 * builder methods the app calls returning this type so a chain can be handed to the layout.
 */
public class ToolTip extends com.nhaarman.supertooltips.ToolTip {

    @Override
    public ToolTip withContentView(final View view) {
        super.withContentView(view);
        return this;
    }

    @Override
    public ToolTip withColor(final int color) {
        super.withColor(color);
        return this;
    }

    @Override
    public ToolTip withAnimationType(final AnimationType animationType) {
        super.withAnimationType(animationType);
        return this;
    }
}
