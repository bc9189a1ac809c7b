package com.melvolor.pics.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;

/**
 * A custom TextView that can be used as a countdown view.
 * <p/>
 */

public class CountdownView extends CustomTextView {
    /**
     * These are all the characters COUNTDOWN_FORMAT can produce; every one is measured to size the
     * monospaced cells.
     */
    private static final String DIGITS = "0123456789:";
    private static final String COUNTDOWN_FORMAT = "%02d:%02d:%02d";

    /**
     * The maximum width of any character when rendered.
     */
    private float mMaxCharacterWidth;
    /**
     * The internal timer behind the countdown display.
     */
    @Nullable
    private TextCountDownTimer mTimer;

    /**
     * The listener to notify when the countdown has finished.
     */
    @Nullable
    private CountdownFinishedListener mCountdownFinishedListener;

    /**
     * Gets the listener that will be notified when the countdown has finished.
     * <p/>
     *
     * @return the listener that will be notified when the countdown has finished
     */
    @Nullable
    public CountdownFinishedListener getCountdownFinishedListener() {
        return mCountdownFinishedListener;
    }

    /**
     * Sets the listener to notify when the countdown has finished.
     * <p/>
     *
     * @param listener the listener to notify when the countdown has finished
     */
    public void setCountdownFinishedListener(@Nullable CountdownFinishedListener listener) {
        mCountdownFinishedListener = listener;
    }

    /**
     * Creates a new CountdownView with no attribute set.
     *
     * @param context the current context
     */
    public CountdownView(@NonNull Context context) {
        this(context, null);

        if (context == null) {
            throw new NullPointerException("context");
        }
    }

    /**
     * Creates a new CountdownView with no default style.
     *
     * @param context the current context
     * @param attrs   an attribute set
     */
    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

        if (context == null) {
            throw new NullPointerException("context");
        }
    }

    /**
     * Creates a new CountdownView.
     *
     * @param context  the current context
     * @param attrs    an attribute set
     * @param defStyle a default style
     */
    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (context == null) {
            throw new NullPointerException("context");
        }
    }

    /**
     * Sets the typeface of this TextView and updates the maximum character width
     * used to space the timer's characters evenly.
     * <p/>
     *
     * @param tf the new typeface for this TextView
     */
    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);

        // Character widths depend on the typeface, so the cell width is recomputed whenever it
        // changes.
        updateMaxWidth();
    }

    /**
     * Finds the maximum width needed to render any of the digits that participate in
     * the timer.
     */
    private void updateMaxWidth() {
        TextPaint paint = getPaint();
        // With no paint yet, nothing is measured and mMaxCharacterWidth keeps its earlier value.
        if (paint == null) {
            return;
        }

        // Measuring uses a copy so the view's own paint is not touched.
        TextPaint globalMeasurePaint = new TextPaint(paint);
        mMaxCharacterWidth = 0f;
        for (int i = 0; i < DIGITS.length(); i++) {
            float measuredWidth = globalMeasurePaint.measureText(String.valueOf(DIGITS.charAt(i)));
            mMaxCharacterWidth = Math.max(mMaxCharacterWidth, measuredWidth);
        }
    }

    /**
     * Starts a countdown based on the given finishing time.  Nothing changes if a timer is
     * already running.
     * <p/>
     *
     * @param finishTime          the moment the countdown ends
     * @param countDownUpdateInMs the duration until the timer updates its display
     */
    public void startTimer(@NonNull GregorianCalendar finishTime, long countDownUpdateInMs) {
        if (finishTime == null) {
            throw new NullPointerException("finishTime");
        }

        // While a timer exists this call does nothing. mTimer is cleared only by stopTimer, not
        // when a countdown finishes, so after one finishes a new one starts only once stopTimer
        // has been called.
        if (mTimer == null) {
            GregorianCalendar currentCal = new GregorianCalendar();
            // The duration runs from now until finishTime.
            mTimer = new TextCountDownTimer(finishTime.getTimeInMillis() - currentCal.getTimeInMillis(),
                    countDownUpdateInMs);
            mTimer.start();
        }
    }

    /**
     * Stops the current countdown timer if one is running.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // Clearing the reference lets a later startTimer create a new timer.
            mTimer = null;
        }
    }

    /**
     * Used to force characters in the timer to display with the same width.  This creates
     * the effect as if the font being displayed is monospaced.
     * <p/>
     */
    private final class MonoSpan extends ReplacementSpan {
        /**
         * Measure the width of the text passed to this span.  This ensures that all
         * character widths in the timer take up the same amount of space.
         * <p/>
         *
         * @param paint the work paint
         * @param text  the entire text
         * @param start the beginning of the span
         * @param end   the end of the span
         * @param fm    fixed size fonts needed to measure string height
         * @return the computed width of the span
         */
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            if (paint == null) {
                throw new NullPointerException("paint");
            }

            int width = 0;
            for (int i = start; i < end; i++) {
                // A colon takes half a cell and every other character takes a full one. Each
                // compound assignment truncates to int, so the total can fall slightly short of
                // the exact sum.
                if (text.charAt(i) == ':') {
                    width += mMaxCharacterWidth / 2;
                } else {
                    width += mMaxCharacterWidth;
                }
            }

            return width;
        }

        /**
         * Draws the text within this span on the canvas.  This ensures that all character
         * widths in the timer take up the same amount of space, and are horizontally and
         * vertically center aligned.
         * <p/>
         *
         * @param canvas the canvas
         * @param text   the text to be drawn
         * @param start  the beginning of the span
         * @param end    the end of the span
         * @param x      the x location and direction (right or left)
         * @param top    the values top, y, bottom and paint are provided
         *               for you, but you should not need to use them
         * @param y      the baseline for the text
         * @param bottom the y location of the bottom of the text (the
         *               descent)
         * @param paint  the work paint to draw with
         */
        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            if (canvas == null) {
                throw new NullPointerException("canvas");
            }
            if (paint == null) {
                throw new NullPointerException("paint");
            }

            for (int i = start; i < end; i++) {
                char c = text.charAt(i);
                // The cell widths must match getSize, or the text drawn would not fill the space
                // measured for it.
                float currentCharWidth = (c == ':') ? mMaxCharacterWidth / 2 :
                        mMaxCharacterWidth;
                int charWidth = (int) (currentCharWidth);
                // Leftover space in the cell; halving it at the drawText call centers the glyph.
                // With a 20px cell and a 12px glyph the offset is 8, so the glyph starts 4px in.
                int textXOffset = (int) (charWidth - paint.measureText(text, i, i + 1));
                // The baseline is shifted down by half a cell width, and colons are raised by a
                // further eighth of it.
                float textYOffset = y + (mMaxCharacterWidth / 2);
                if (c == ':') {
                    textYOffset -= mMaxCharacterWidth / 8;
                }

                canvas.drawText(text, i, i + 1, x + textXOffset / 2, textYOffset, paint);
                // The cursor advances by the truncated cell width, so each character starts where
                // the previous cell ends.
                x += charWidth;
            }
        }
    }

    /**
     * A local implementation of an Android CountDownTimer used by this view.  Handles
     * the spans needed to display a timer effectively, as well as the callback when the
     * timer finishes.
     * <p/>
     */
    private final class TextCountDownTimer extends CountDownTimer {
        /**
         * Creates a timer that will run for the given duration and callback at intervals.
         * <p/>
         *
         * @param millisInFuture    the duration the timer should run
         * @param countDownInterval the duration between updates
         */
        TextCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Called when this timer ticks off time.
         * <p/>
         *
         * @param millisUntilFinished the current millis until this timer finishes
         */
        @Override
        public void onTick(long millisUntilFinished) {
            SpannableStringBuilder currentText = new SpannableStringBuilder(
                    millisToTimer(millisUntilFinished));
            // A new span covers the whole rebuilt string on every tick, so every character uses
            // the fixed-width cells.
            currentText.setSpan(new MonoSpan(), 0, currentText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            setText(currentText, TextView.BufferType.SPANNABLE);
        }

        /**
         * Called when this timer finishes.
         */
        @Override
        public void onFinish() {
            if (mCountdownFinishedListener != null) {
                mCountdownFinishedListener.onCountdownFinished();
            }
        }

        /**
         * Converts the specified amount of milliseconds into a properly formatted timer.
         * <p/>
         *
         * @param millis the current millis till this timer finishes
         * @return the remaining time formatted as hours, minutes and seconds
         */
        private String millisToTimer(long millis) {
            // Locale.US keeps the digits ASCII so they match the measured DIGITS set. Hours are
            // not capped; for example 3,723,000 ms gives "01:02:03", and 100 hours prints as three
            // digits.
            return String.format(Locale.US, COUNTDOWN_FORMAT,
                    TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) -
                            TimeUnit.HOURS.toMinutes(
                                    TimeUnit.MILLISECONDS.toHours(millis)
                            ),
                    TimeUnit.MILLISECONDS.toSeconds(millis) -
                            TimeUnit.MINUTES.toSeconds(
                                    TimeUnit.MILLISECONDS.toMinutes(millis)
                            )
            );
        }
    }

    /**
     * Defines the interface for callbacks from this object.
     * <p/>
     */
    public interface CountdownFinishedListener {
        /**
         * The listener's callback when the countdown finishes.
         */
        void onCountdownFinished();
    }
}
