/*
 * Draws a block of multi-line text as an overlay and works out how large that block should be.
 * Colour, typeface and alignment go into one shared TextPaint through updateFont. Its size is the
 * base size times the overlay scale times mScaleToFit, and updateTextSize applies it and caches
 * the font metrics. getDesiredDimensions measures the width first at full scale. It then shrinks
 * mScaleToFit until every line fits that width and adds up the line heights. dispatchDraw stacks
 * the lines downward using those same metrics and line heights.
 */
package com.melvolor.pics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.melvolor.pics.widgets.AlignmentView;

import hugo.weaving.DebugLog;

import java.util.Locale;

import lombok.NonNull;

public class TextOverlay extends OverlayCommon {

    /**
     * Factor by which the text scale shrinks (or, divided, grows) per fitting step.
     */
    private static final float SCALE_INCREMENT = 0.975f;

    /**
     * Lower bound checked before each shrink step. The final ratio can therefore end one step
     * below it, at roughly 0.0975.
     */
    private static final float MIN_SCALE_TO_FIT = 0.1f;

    /**
     * Returned when there is no text, so a blank overlay still gets one line's height. Its only
     * element is non-empty, so getTextLines never rewrites this shared array.
     */
    private static final String[] EMPTY = new String[] {" "};

    private static final String PENCILLED = "Pencilled.ttf";

    private static final String A_LITTLE_POT = "A_Little_Pot.ttf";

    private final Context mApplicationContext;

    private final DisplayMetrics mDisplayMetrics;

    private final float mInitialTextSize;

    @NonNull
    private final TextPaint mPaint;

    @Nullable
    private String mText;

    @Nullable
    private AppConfig.Font mFont;

    @NonNull
    private Paint.FontMetrics mFontMetrics;

    /**
     * Extra multiplier used to make lines fit a width. Starts at 1 and is recomputed by
     * updateScaleToFitRatio, or reset by getDesiredWidth.
     */
    private float mScaleToFit = 1;

    @Nullable
    public AppConfig.Font getFont() {
        return mFont;
    }

    public TextOverlay(@NonNull Context context) {
        super(context);
        if (context == null) {
            throw new NullPointerException("context");
        }
        setOrientation(LinearLayout.VERTICAL);

        Resources resources = getResources();

        int horizontalPadding = resources.getDimensionPixelSize(R.dimen.text_overlay_horizontal_padding);
        setOverlayPadding(horizontalPadding);

        mApplicationContext = context.getApplicationContext();

        mDisplayMetrics = resources.getDisplayMetrics();

        // Base text size before overlay scale and fit ratio are applied. The dimension's pixel
        // value is passed through the SP conversion of the display metrics.
        mInitialTextSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            resources.getDimensionPixelSize(R.dimen.text_overlay_text_size),
            mDisplayMetrics
        );

        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Both calls must run before the first draw: dispatchDraw reads mFontMetrics, which is
        // assigned only in updateTextSize.
        updateFont();
        updateTextSize();
    }

    public TextOverlay(
        @NonNull Context context,
        @Nullable String value,
        @ColorInt int color,
        int alignmentOrdinal,
        @Nullable AppConfig.Font font
    ) {
        this(context);
        if (context == null) {
            throw new NullPointerException("context");
        }
        setColor(color);
        setAlignment(alignmentOrdinal);
        if (font != null) {
            setFont(font);
        }
        // Runs even when font is null, so the colour and alignment just set still reach the paint.
        updateFont();
        updateText(value);
    }

    @NonNull
    public static TextOverlay from(@NonNull Context context, @NonNull TextOverlay overlay) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (overlay == null) {
            throw new NullPointerException("overlay");
        }

        TextOverlay newTextOverlay = new TextOverlay(
            context,
            overlay.getValue(),
            overlay.getColor(),
            overlay.getAlignment().ordinal(),
            overlay.getFont()
        );
        // The copy keeps the source's fit ratio, so it starts at the same drawn size instead of at
        // scale 1.
        newTextOverlay.mScaleToFit = overlay.mScaleToFit;
        newTextOverlay.updateTextSize();
        return newTextOverlay;
    }

    @Nullable
    @Override
    public String getValue() {
        return mText;
    }

    @Nullable
    @Override
    public String getExtra() {
        return mFont != null ? mFont.key : null;
    }

    public void updateText(@Nullable String text) {
        // TextUtils.equals treats two nulls as equal, so setting the same value, or null twice,
        // skips the redraw and relayout.
        if (!TextUtils.equals(mText, text)) {
            mText = text;
            invalidate();
            requestLayout();
        }
    }

    @NonNull
    private String[] getTextLines() {
        // Text in the PENCILLED font is always drawn in upper case, in the default locale.
        String text = mText != null && isFont(PENCILLED) ? mText.toUpperCase(Locale.getDefault()) : mText;
        // String.split drops trailing empty strings, so trailing newlines add no lines. For
        // example, "a\n\n" yields just ["a"].
        String[] textLines = text != null ? text.split("\\n") : EMPTY;
        for (int i = 0; i < textLines.length; i++) {
            // Empty inner lines become a single space so they still measure and take up a line's
            // height.
            if (TextUtils.isEmpty(textLines[i])) {
                textLines[i] = " ";
            }
        }
        return textLines;
    }

    private boolean isFont(@NonNull String fontFilename) {
        if (fontFilename == null) {
            throw new NullPointerException("fontFilename");
        }
        // Fonts are matched by file name only, not by identity or key.
        return mFont != null && mFont.file.equals(fontFilename);
    }

    @Override
    public void onAlignmentChanged(@NonNull AlignmentView.Alignment alignment) {
        if (alignment == null) {
            throw new NullPointerException("alignment");
        }
        updateFont();
    }

    @Override
    public void onColorChanged(@ColorInt int color) {
        updateFont();
    }

    @Override
    public void onScaleChanged(float scale) {
        updateTextSize();
    }

    public void setFont(@NonNull AppConfig.Font font) {
        if (font == null) {
            throw new NullPointerException("font");
        }
        // Setting a font with the same file as the current one is a no-op and does not redraw.
        if (!isFont(font.file)) {
            mFont = font;
            updateFont();
        }
    }

    private void updateFont() {
        mPaint.setColor(getColor());
        mPaint.setTypeface(mFont != null ? TypefaceCache.get(mApplicationContext, mFont.file) : null);
        mPaint.setTextAlign(getAlignment().getPaintAlign());
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Centred text starts at the middle of the view. The paint's alignment, set in updateFont,
        // then centres each line on that x.
        float width = getWidth();
        float x = width / 2.0f;
        // The first line starts a quarter of the line padding from the top, and LEFT/RIGHT text is
        // inset by the same amount. For example, text size 40 gives padding 10, so the inset is
        // 2.5 px.
        float y = getLinePadding() / 4.0f;
        float linePadding = y;

        switch (getAlignment()) {
            case LEFT:
                x = linePadding;
                break;
            case RIGHT:
                x = (width - linePadding);
                break;
        }

        for (String line : getTextLines()) {
            // y moves to the bottom of each line's slot. Subtracting the font's bottom puts the
            // baseline there, so descenders end exactly at the slot edge.
            y += getDesiredLineHeight(line);
            canvas.drawText(
                line,
                x,
                (y - mFontMetrics.bottom),
                mPaint
            );
        }
    }

    public float getTextSize() {
        return mPaint.getTextSize();
    }

    private void updateTextSize() {
        float textSize = mInitialTextSize * getOverlayScale() * mScaleToFit;
        // COMPLEX_UNIT_PX conversion returns the value unchanged, so this sets textSize directly.
        mPaint.setTextSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                textSize,
                mDisplayMetrics
            )
        );
        mFontMetrics = mPaint.getFontMetrics();
        invalidate();
    }

    private void updatePaintSize(
        @NonNull TextPaint paint,
        float textSize
    ) {
        if (paint == null) {
            throw new NullPointerException("paint");
        }
        paint.setTextSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                textSize,
                mDisplayMetrics
            )
        );
    }

    private float getDesiredLineWidth(@NonNull String line) {
        if (line == null) {
            throw new NullPointerException("line");
        }
        Rect rect = new Rect();
        mPaint.getTextBounds(line, 0, line.length(), rect);
        // Uses the tight glyph bounds of the line plus one line padding. Leading and trailing
        // spaces may add little or nothing to the bounds.
        return Math.abs(rect.right - rect.left) + getLinePadding();
    }

    private float getDesiredLineHeight(@NonNull String line) {
        if (line == null) {
            throw new NullPointerException("line");
        }
        // FontMetrics.top is negative and bottom is positive, so this gives the full height from
        // the highest ascent to the lowest descent.
        float lineHeight = Math.abs(mFontMetrics.bottom - mFontMetrics.top);
        // A_LITTLE_POT lines are packed at half the metric height.
        return isFont(A_LITTLE_POT) ? lineHeight / 2.0f : lineHeight;
    }

    private float getLinePadding() {
        // A quarter of the current text size, but never under 4 px. For example, size 12 gives 3,
        // which is raised to 4.
        return Math.max(
            (mPaint.getTextSize() / 4),
            4
        );
    }

    @DebugLog
    private float getDesiredWidth() {
        // Outside static layout mode, the scale is reset to 1 first so lines are measured at full
        // size. getDesiredHeight then shrinks it again.
        if (!isStaticLayoutMode()) {
            mScaleToFit = 1.0f;
            updateTextSize();
        }
        float width = 0;
        for (String line : getTextLines()) {
            width = Math.max(width, getDesiredLineWidth(line));
        }
        // The result is capped at the parent width minus the overlay padding, times the overlay
        // scale. A long line can therefore get a width narrower than itself, which the later fit
        // step then shrinks to.
        float parentWidth = (getParentWidth() - getOverlayPadding()) * getOverlayScale();
        return Math.min(parentWidth, width);
    }

    public void updateScaleToFitRatio(float desiredWidth, boolean scaleToFill) {
        // The smallest per-line ratio wins, so the widest line sets the size. In fit mode,
        // starting at 1 means the ratio never exceeds 1.
        float scaleToFit = scaleToFill ? Float.MAX_VALUE : 1.0f;
        for (String line : getTextLines()) {
            float lineScaleToFit = scaleToFill ? getScaleToFillRatio(line, desiredWidth) : getScaleToFitRatio(line, desiredWidth);
            scaleToFit = Math.min(scaleToFit, lineScaleToFit);
        }
        mScaleToFit = scaleToFit;
        updateTextSize();
    }

    private float getScaleToFillRatio(@NonNull CharSequence line, float desiredWidth) {
        if (line == null) {
            throw new NullPointerException("line");
        }
        float result = 1.0f;
        // Lines are measured at the base size (initial times overlay scale), not the current
        // fitted size. The padding, however, comes from the current paint size.
        float targetWidth = desiredWidth - getLinePadding();

        TextPaint textPaint = new TextPaint(mPaint);
        float paintSize = mInitialTextSize * getOverlayScale();
        updatePaintSize(textPaint, paintSize);

        float lineWidth = textPaint.measureText(line.toString());

        // Only a line wider than the whole desired width is sent to shrinking. A line between
        // targetWidth and desiredWidth matches neither branch and keeps ratio 1.
        if (lineWidth > desiredWidth) {
            // line is already too wide to grow, so shrink it instead
            return getScaleToFitRatio(line, desiredWidth);
        }
        // Grows until the line reaches at least targetWidth, so the result can overshoot by up to
        // one step.
        while (lineWidth < targetWidth) {
            result /= SCALE_INCREMENT;
            float newPaintSize = result * paintSize;
            updatePaintSize(textPaint, newPaintSize);
            lineWidth = textPaint.measureText(line.toString());
        }
        return result;
    }

    private float getScaleToFitRatio(
        @NonNull CharSequence line,
        float desiredWidth
    ) {
        if (line == null) {
            throw new NullPointerException("line");
        }
        float result = 1.0f;
        float targetWidth = desiredWidth - getLinePadding();

        TextPaint textPaint = new TextPaint(mPaint);
        float paintSize = mInitialTextSize * getOverlayScale();
        updatePaintSize(textPaint, paintSize);

        float lineWidth = textPaint.measureText(line.toString());
        // Worked case: a 300 px line with a 280 px target shrinks to about 292, then 285, then
        // 278. The loop stops at a ratio of about 0.927.
        while (lineWidth > targetWidth && result >= MIN_SCALE_TO_FIT) {
            result *= SCALE_INCREMENT;
            float newPaintSize = result * paintSize;
            updatePaintSize(textPaint, newPaintSize);
            lineWidth = textPaint.measureText(line.toString());
        }
        return result;
    }

    @DebugLog
    public float getDesiredHeight(float desiredWidth) {
        // The total is an int: each += truncates the running sum, so fractional line heights are
        // partly lost.
        int height = 0;
        String[] lines = getTextLines();
        if (!isStaticLayoutMode()) {
            // Must run before the heights are summed: updateTextSize refreshes mFontMetrics, which
            // getDesiredLineHeight reads.
            updateScaleToFitRatio(desiredWidth, false);
        }
        for (String line : lines) {
            height += getDesiredLineHeight(line);
        }
        // Adds one line padding above and one below, at the newly fitted text size.
        return height + (getLinePadding() * 2);
    }

    @Override
    @NonNull
    public PointF getDesiredDimensions() {
        PointF dimens = new PointF();
        // The width has to come first: getDesiredWidth resets the fit ratio, and getDesiredHeight
        // then fits the text to this width.
        dimens.x = getDesiredWidth();
        dimens.y = getDesiredHeight(dimens.x);
        return dimens;
    }
}
