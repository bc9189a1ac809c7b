/*
 * Abstract LinearLayout base for overlay views. It holds their shared state: alignment, color,
 * cumulative scale, padding, parent width and two mode flags. The alignment, color and scale
 * setters call overridable hooks only when the value actually changes. Subclasses supply the
 * value, the extra text and the desired size.
 */
package com.melvolor.pics;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melvolor.pics.widgets.AlignmentView;

import lombok.NonNull;

public abstract class OverlayCommon extends LinearLayout {

    @NonNull private AlignmentView.Alignment mAlignment = AlignmentView.Alignment.CENTER;
    private boolean mColorWheelDisabled;
    @ColorInt private int mColor = Color.WHITE;
    private boolean mStaticLayoutMode;
    /**
     * Running product of the factors passed to scaleOverlayBy, starting at 1.
     */
    private float mScale = 1f;
    private int mOverlayPadding;

    /**
     * The width of the overlay's parent
     */
    private int mParentWidth;

    public OverlayCommon(final Context context) {
        this(context, null);
    }

    public OverlayCommon(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayCommon(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OverlayCommon(final Context context, final AttributeSet attrs, final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @NonNull
    public final AlignmentView.Alignment getAlignment() {
        return mAlignment;
    }

    /**
     * Treats the argument as an index into Alignment.values(); an out-of-range index such as -1 or
     * values().length falls back to CENTER. As with the enum setter, onAlignmentChanged fires only
     * if the result differs from the current alignment.
     */
    public final void setAlignment(final int alignment) {
        final AlignmentView.Alignment[] values = AlignmentView.Alignment.values();
        if (alignment >= 0 && alignment < values.length) {
            setAlignment(values[alignment]);
        } else {
            setAlignment(AlignmentView.Alignment.CENTER);
        }
    }

    public final void setAlignment(@NonNull final AlignmentView.Alignment alignment) {
        if (alignment == null) throw new NullPointerException("alignment");

        if (mAlignment != alignment) {
            mAlignment = alignment;
            onAlignmentChanged(alignment);
        }
    }

    public final boolean isColorWheelDisabled() {
        return mColorWheelDisabled;
    }

    public final void setColorWheelDisabled(final boolean disabled) {
        mColorWheelDisabled = disabled;
    }

    public final boolean isStaticLayoutMode() {
        return mStaticLayoutMode;
    }

    public final void setStaticLayoutMode(final boolean enabled) {
        mStaticLayoutMode = enabled;
    }

    /**
     * Called after mAlignment already holds the new value; the base version does nothing beyond
     * rejecting null.
     */
    public void onAlignmentChanged(@NonNull final AlignmentView.Alignment alignment) {
        if (alignment == null) throw new NullPointerException("alignment");
    }

    /**
     * Scale builds up by multiplication: from 1, the factors 2 and then 0.5 give 2 and then 1, and
     * each step passes the new total to onScaleChanged. A factor of exactly 1 changes nothing and
     * fires no hook.
     */
    public final void scaleOverlayBy(final float factor) {
        if (factor != 1) {
            mScale *= factor;
            onScaleChanged(mScale);
        }
    }

    /**
     * @return current relative scale factor of the overlay (1.0 == no scale)
     */
    public final float getOverlayScale() {
        return mScale;
    }

    @Nullable
    public abstract String getValue();

    @Nullable
    public abstract String getExtra();

    @ColorInt
    public final int getColor() {
        return mColor;
    }

    public final void setColor(@ColorInt final int color) {
        if (mColor != color) {
            mColor = color;
            onColorChanged(color);
        }
    }

    /**
     * Empty hooks: setColor and scaleOverlayBy call them after the field already holds the new
     * value.
     */
    public void onColorChanged(@ColorInt final int color) {
    }

    public void onScaleChanged(final float scale) {
    }

    public int getParentWidth() {
        return mParentWidth;
    }

    public void setParentWidth(final int parentWidth) {
        mParentWidth = parentWidth;
    }

    /**
     * Do the actual layout by passing on to super
     */
    @CallSuper
    public void performLayout(final int l, final int t, final int r, final int b) {
        // @CallSuper makes overrides call this method, so the inherited layout call still
        // positions the view with these bounds.
        super.layout(l, t, r, b);
    }

    @NonNull
    public abstract PointF getDesiredDimensions();

    public final void setOverlayPadding(final int padding) {
        mOverlayPadding = padding;
    }

    public final int getOverlayPadding() {
        return mOverlayPadding;
    }
}
