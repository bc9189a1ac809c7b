package com.melvolor.pics.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;

import com.melvolor.pics.R;

import lombok.NonNull;

/**
 * A simple alignment cycling button.  Simply cycles between center, right, and left icons
 * based on clicks.
 * <p/>
 */
public class AlignmentView extends AppCompatImageButton {
    /**
     * Represents the possible alignments of text.
     * <p/>
     */
    @SuppressLint("RtlHardcoded")
    public enum Alignment {
        /**
         * Declaration order sets the click cycle, CENTER then RIGHT then LEFT then back to CENTER,
         * so reordering these constants changes what each click selects.
         */
        CENTER(R.drawable.align_center, Paint.Align.CENTER),
        RIGHT(R.drawable.align_right, Paint.Align.RIGHT),
        LEFT(R.drawable.align_left, Paint.Align.LEFT);

        @DrawableRes
        private final int mDrawable;
        @NonNull
        private final Paint.Align mAlign;

        /**
         * The null check keeps getPaintAlign from ever returning null.
         */
        Alignment(@DrawableRes int drawable, @NonNull Paint.Align align) {
            if (align == null) {
                throw new NullPointerException("align");
            }
            mDrawable = drawable;
            mAlign = align;
        }

        /**
         * Gets the equivalent alignment constant in Paint.
         * <p/>
         *
         * @return the equivalent alignment constant in Paint
         */
        @NonNull
        public Paint.Align getPaintAlign() {
            return mAlign;
        }
    }

    /**
     * The interface definition for a callback to be invoked when the alignment is changed.
     * <p/>
     */
    public interface OnAlignmentChangedListener {
        /**
         * Method called when the alignment has been changed.
         * <p/>
         *
         * @param alignment the new alignment
         */
        void onAlignmentChanged(@NonNull Alignment alignment);
    }

    /**
     * The callback to receive alignment changed events.
     */
    @Nullable
    private OnAlignmentChangedListener mOnAlignmentChangedListener;
    /**
     * The current alignment of the widget.
     */
    @NonNull
    private Alignment mAlignment = Alignment.CENTER;

    /**
     * Creates a new AlignmentView.
     *
     * @param context  the current context
     * @param attrs    an attribute set
     * @param defStyle a default style
     */
    public AlignmentView(Context context, AttributeSet attrs, int defStyle) {
        // The click handler goes through super because this class's own setOnClickListener always
        // throws.
        super(context, attrs, defStyle);

        // Each click moves to the next alignment.
        super.setOnClickListener(v -> toggleAlignment());
    }

    /**
     * Creates a new AlignmentView with no attribute set.
     *
     * @param context the current context
     */
    public AlignmentView(Context context) {
        this(context, null);
    }

    /**
     * Creates a new AlignmentView with no default style.
     *
     * @param context the current context
     * @param attrs   an attribute set
     */
    public AlignmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Toggles this alignment view between the available alignment states.  The updated
     * alignment will be shown by updating this ImageView's icon.
     */
    private void toggleAlignment() {
        Alignment[] alignments = Alignment.values();
        // The modulo wraps the last constant back to the first; with three values, LEFT (ordinal
        // 2) gives (2 + 1) % 3 = 0, which is CENTER.
        setAlignment(alignments[(mAlignment.ordinal() + 1) % alignments.length]);
    }

    /**
     * Sets a callback to be invoked when the alignment is toggled.
     * <p/>
     *
     * @param listener the callback that will run
     */
    public void setOnAlignmentChangedListener(@Nullable OnAlignmentChangedListener listener) {
        mOnAlignmentChangedListener = listener;
    }

    /**
     * Always throws, so callers cannot replace the internal click handler that cycles the
     * alignment.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        throw new IllegalStateException("Use setOnAlignmentChangeListener");
    }

    /**
     * Sets the alignment of this alignment view.  This will be updated in the icon and
     * cause a callback to be called if defined.  If the new alignment is the same as the
     * current alignment, no update will happen.
     * <p/>
     *
     * @param alignment the new alignment
     */
    public void setAlignment(@NonNull Alignment alignment) {
        if (alignment == null) {
            throw new NullPointerException("aligment");
        }

        // Setting the current alignment again neither reloads the icon nor notifies the listener.
        // The first icon change happens only when the alignment first moves away from CENTER.
        if (mAlignment != alignment) {
            mAlignment = alignment;
            setImageResource(mAlignment.mDrawable);
            // The icon is updated before the listener runs, so the listener sees the view already
            // showing the new state.
            if (mOnAlignmentChangedListener != null) {
                mOnAlignmentChangedListener.onAlignmentChanged(mAlignment);
            }
        }
    }

    /**
     * Gets the alignment that is currently set as the alignment of this alignment view.
     * <p/>
     *
     * @return the alignment that is currently set as the alignment of this alignment view
     */
    @NonNull
    public Alignment getAlignment() {
        return mAlignment;
    }
}
