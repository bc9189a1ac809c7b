/*
 * Inflates a tooltip bubble into this layout and fills it with either the supplied content view or
 * styled text, then tints its frames and pointers and adds it hidden. A one-shot pre-draw listener
 * positions the bubble once it has been measured and starts its entry animation. The mToolTipView
 * field tracks the single tooltip on screen, so each new show first removes the previous one, and
 * removal cancels any running animation before detaching the view. Placement centres the bubble on
 * the anchor and clamps it to this layout's width. It goes below the anchor unless that would
 * overflow the bottom while the space above is big enough.
 */
package com.melvolor.pics.widgets.supertooltips;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvolor.pics.R;

/**
 * A RelativeLayout laid over the screen that shows one {@link ToolTip} at a time, as a bubble
 * pointing at an anchor view, drawn with the SuperToolTips library's tooltip layout and frames.
 * {@link #removeToolTip()} takes the shown one away again.
 */
public class ToolTipRelativeLayout extends RelativeLayout {

    /**
     * Shared by both animated entry styles in position(), FROM_TOP and FROM_MASTER_VIEW.
     */
    private static final int ANIMATION_DURATION_MILLIS = 300;

    // the tooltip currently shown, if any
    @Nullable
    private View mToolTipView;

    public ToolTipRelativeLayout(final Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the tooltip next to the given view (below it, or above it when there is no room
     * below), replacing any tooltip shown before.
     *
     * @return the view of the shown tooltip
     */
    public View showToolTipForView(final ToolTip toolTip, final View view) {
        // Removing first keeps at most one bubble in the layout; otherwise the earlier bubble
        // would stay attached but no longer tracked.
        removeToolTip();

        final View toolTipView = LayoutInflater.from(getContext()).inflate(R.layout.tooltip, this, false);

        final ViewGroup contentHolder = toolTipView.findViewById(R.id.tooltip_contentholder);
        final View contentView = toolTip.getContentView();
        if (contentView != null) {
            // Clears the layout's own default content so only the supplied view sits in the
            // holder.
            contentHolder.removeAllViews();
            // A view can have only one parent, and addView throws if the content view is still
            // attached elsewhere, for example after an earlier showing.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            contentHolder.addView(contentView);
        } else {
            final TextView textView = toolTipView.findViewById(R.id.tooltip_contenttv);
            // Literal text wins over a resource id; with neither set, the layout's own text stays.
            // A zero id or zero text colour counts as unset.
            if (toolTip.getText() != null) {
                textView.setText(toolTip.getText());
            } else if (toolTip.getTextResId() != 0) {
                textView.setText(toolTip.getTextResId());
            }
            if (toolTip.getTextColor() != 0) {
                textView.setTextColor(toolTip.getTextColor());
            }
            if (toolTip.getTypeface() != null) {
                textView.setTypeface(toolTip.getTypeface());
            }
        }

        // A colour of 0 counts as unset, so the layout's default colours stay; fully transparent
        // black cannot be requested.
        if (toolTip.getColor() != 0) {
            final int color = toolTip.getColor();
            contentHolder.setBackgroundColor(color);
            tint(toolTipView.findViewById(R.id.tooltip_topframe).getBackground(), color);
            tint(toolTipView.findViewById(R.id.tooltip_bottomframe).getBackground(), color);
            ((ImageView) toolTipView.findViewById(R.id.tooltip_pointer_up)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            ((ImageView) toolTipView.findViewById(R.id.tooltip_pointer_down)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        toolTipView.findViewById(R.id.tooltip_shadow)
                .setVisibility(toolTip.shouldShowShadow() ? View.VISIBLE : View.GONE);

        // INVISIBLE rather than GONE, so the bubble is still measured and laid out and its size is
        // known in onPreDraw, but it is not seen at its default corner before position() moves it.
        toolTipView.setVisibility(View.INVISIBLE);
        addView(toolTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mToolTipView = toolTipView;

        // the position needs the measured size of the tooltip, so it is set before its first draw
        toolTipView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once so positioning and starting the animation happen only before the
                // first draw, not on every frame.
                toolTipView.getViewTreeObserver().removeOnPreDrawListener(this);
                position(toolTipView, toolTip, view);
                // Returning true lets this first frame draw with the coordinates just set.
                return true;
            }
        });
        return toolTipView;
    }

    /**
     * Removes the tooltip shown by {@link #showToolTipForView(ToolTip, View)}, if any.
     */
    public void removeToolTip() {
        // Reads and clears the field first, so a second call finds nothing and does nothing.
        final View toolTipView = mToolTipView;
        mToolTipView = null;
        if (toolTipView != null) {
            // Stops an in-flight entry animation from still moving the view it is about to drop.
            toolTipView.animate().cancel();
            removeView(toolTipView);
        }
    }

    private static void tint(@Nullable final Drawable drawable, final int color) {
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the filter does not tint other views
            // that share the same drawable resource.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    // places the bubble centred on the anchor, below it or above it, with its pointer at the anchor
    private void position(final View toolTipView, final ToolTip toolTip, final View anchor) {
        final int[] anchorPosition = new int[2];
        anchor.getLocationOnScreen(anchorPosition);
        final int[] ownPosition = new int[2];
        getLocationOnScreen(ownPosition);

        // Subtracting this layout's screen position gives the anchor's offset inside the layout,
        // which is what setX and setY use.
        final int anchorX = anchorPosition[0] - ownPosition[0];
        final int anchorY = anchorPosition[1] - ownPosition[1];
        final int anchorCentreX = anchorX + anchor.getWidth() / 2;

        final int width = toolTipView.getWidth();
        final int height = toolTipView.getHeight();

        // Centred on the anchor, then clamped. For example, anchor centre 40 and width 200 gives
        // -60, clamped to 0. In a 360-wide layout, centre 330 gives 230, and because 230+200 > 360
        // it shifts to 160.
        int x = Math.max(0, anchorCentreX - width / 2);
        if (x + width > getWidth()) {
            x = Math.max(0, getWidth() - width);
        }

        // Below means starting at the anchor's bottom edge, never above this layout's top.
        final int belowY = Math.max(0, anchorY + anchor.getHeight());
        final int aboveY = anchorY - height;
        // Below is chosen when it fits, or when above would cross the top. For example, with
        // height 100, anchor top 30 and bottom 950 in a 1000-high layout, below doesn't fit, but
        // aboveY is -70, so it still goes below.
        final boolean showBelow = aboveY < 0 || belowY + height <= getHeight();

        final ImageView pointerUp = toolTipView.findViewById(R.id.tooltip_pointer_up);
        final ImageView pointerDown = toolTipView.findViewById(R.id.tooltip_pointer_down);
        pointerUp.setVisibility(showBelow ? View.VISIBLE : View.GONE);
        pointerDown.setVisibility(showBelow ? View.GONE : View.VISIBLE);
        final ImageView pointer = showBelow ? pointerUp : pointerDown;
        // Pointer X is relative to the bubble: the anchor centre minus the bubble's left. After
        // clamping, the pointer can sit off the bubble's middle but still points at the anchor.
        pointer.setX(anchorCentreX - x - pointer.getWidth() / 2F);

        final int y = showBelow ? belowY : aboveY;
        toolTipView.setX(x);
        // Shown only now that x is set, so no frame shows the bubble at its default spot.
        toolTipView.setVisibility(View.VISIBLE);

        switch (toolTip.getAnimationType()) {
            case FROM_TOP:
                // Starts transparent at the layout's top and slides down to y while fading in.
                toolTipView.setY(0);
                toolTipView.setAlpha(0F);
                toolTipView.animate().y(y).alpha(1F).setDuration(ANIMATION_DURATION_MILLIS).start();
                break;
            case FROM_MASTER_VIEW:
                // Starts collapsed at the anchor's vertical centre, then grows to full size while
                // moving to y.
                toolTipView.setY(anchorY + anchor.getHeight() / 2F - height / 2F);
                toolTipView.setScaleX(0F);
                toolTipView.setScaleY(0F);
                toolTipView.animate().y(y).scaleX(1F).scaleY(1F).setDuration(ANIMATION_DURATION_MILLIS).start();
                break;
            default:
                // Any other animation type places the bubble at once.
                toolTipView.setY(y);
                break;
        }
    }
}
