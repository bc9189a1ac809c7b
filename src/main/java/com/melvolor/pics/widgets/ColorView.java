package com.melvolor.pics.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melvolor.pics.R;

import lombok.NonNull;

/**
 * Creates a circular view of a background color that can be selected.
 * <p/>
 */
public final class ColorView extends FrameLayout {
    @NonNull
    private final Paint mColorPaint;
    @NonNull
    private final Paint mSelectorPaint;
    @NonNull
    private final RectF mColorRect;
    @NonNull
    private final RectF mSelectorRect;

    /**
     * The current color this view displays.
     */
    @ColorInt
    public int getColor() {
        return mColor;
    }

    @ColorInt
    private int mColor;
    private float mColorRadius;
    @Px
    private final int mSelectorInset;
    private float mSelectorRadius;

    /**
     * Creates a new ColorView confined within the given context.
     * <p/>
     *
     * @param context the context this view is created with
     */
    public ColorView(@NonNull Context context) {
        this(context, null);

        if (context == null) {
            throw new NullPointerException("context");
        }
    }

    /**
     * Creates a new ColorView confined within the given context, decorated with the
     * given set of attributes.
     * <p/>
     *
     * @param context the context this view is created with
     * @param attrs   the attributes of the XML tag that is inflating this view
     */
    public ColorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

        if (context == null) {
            throw new NullPointerException("context");
        }
    }

    /**
     * Creates a new ColorView confined within the given context, decorated with the
     * given set of attributes and a default style to apply to this view
     * <p/>
     *
     * @param context  the context this view is created with
     * @param attrs    the attributes of the XML tag that is inflating this view
     * @param defStyle an attribute in the current theme that contains a reference to
     *                 a style resource that supplies default values for this view
     */
    public ColorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (context == null) {
            throw new NullPointerException("context");
        }

        // Both paints anti-alias so the circle and ring edges are smoothed.
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorRect = new RectF();
        mSelectorRect = new RectF();
        // Starts as TRANSPARENT so the setColor(WHITE) call below differs from it and runs its
        // branch, which sets up both paints.
        mColor = Color.TRANSPARENT;

        Resources res = context.getResources();
        mSelectorInset = res.getDimensionPixelSize(R.dimen.color_view_selector_inset);
        int selectorStrokeWidth = res.getDimensionPixelSize(
                R.dimen.color_view_selector_stroke_width);
        mColorPaint.setStyle(Paint.Style.FILL);
        mSelectorPaint.setStrokeWidth(selectorStrokeWidth);
        mSelectorPaint.setStyle(Paint.Style.STROKE);

        // FrameLayout skips its own drawing by default. This is needed for draw() to paint the
        // swatch.
        setWillNotDraw(false);
        setColor(Color.WHITE);
    }

    /**
     * Updates the internal data used to render this view's filled circle.  The circle is
     * max sized within the padding area.
     * <p/>
     *
     * @param w Current width of this view.
     * @param h Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // determine the size of the actual drawing area
        final int newWidth = w - getPaddingLeft() - getPaddingRight();
        final int newHeight = h - getPaddingTop() - getPaddingBottom();

        // calculate the size of the oval used for drawing the swatch
        mColorRadius = (newWidth > newHeight) ? (newHeight / 2) : (newWidth / 2);
        // The center comes from the full width and height, not the padded area, so uneven padding
        // does not move the circle off center.
        int center = w / 2;
        int middle = h / 2;
        // With w=100, h=80 and radius 40 this is (10, 0, 90, 80).
        mColorRect.set(center - mColorRadius, middle - mColorRadius,
                center + mColorRadius, middle + mColorRadius);
        // The selector ring sits mSelectorInset pixels inside the swatch's edge.
        mSelectorRadius = mColorRadius - mSelectorInset;
        mSelectorRect.set(center - mSelectorRadius, middle - mSelectorRadius,
                center + mSelectorRadius, middle + mSelectorRadius);

        invalidate();
    }

    /**
     * Draws the circular color and a selector if this ColorView is selected.
     * <p/>
     *
     * @param canvas the canvas to draw on
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // A round rect whose corner radius is half its side is drawn as a circle. It is painted
        // after super.draw, so it lies on top of the background and any children.
        canvas.drawRoundRect(mColorRect, mColorRadius, mColorRadius, mColorPaint);
        // The ring is drawn only while the view is selected.
        if (isSelected()) {
            canvas.drawRoundRect(mSelectorRect, mSelectorRadius, mSelectorRadius, mSelectorPaint);
        }
    }

    /**
     * Sets the color of this view.  If the given color is the same as the current color
     * nothing happens.  Otherwise, this view's color swatch the updated color.
     * <p/>
     *
     * @param color the new color to be displayed
     */
    public void setColor(@ColorInt int color) {
        if (mColor != color) {
            mColor = color;
            mColorPaint.setColor(color);
            // The ring is white on colored swatches and uses the accent color on a white swatch,
            // where white would not show.
            mSelectorPaint.setColor(
                    (color == Color.WHITE) ?
                            ContextCompat.getColor(getContext(), R.color.color_accent) :
                            Color.WHITE);
            invalidate();
        }
    }
}
