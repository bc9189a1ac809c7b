/*
 * Shows text that can be forced to upper case and, in fit-width mode, shrunk so it fits on one
 * line within the view's width. The constructor reads the font, all-caps and fit-width attributes,
 * and fit-width mode also turns on single-line mode and attaches a text watcher.
 * updateScaleToFitRatio runs after layout, size changes, setText and, in fit-width mode, on every
 * text edit. It measures the text at a remembered base size, shrinks a trial size in 5% steps
 * until the text fits or the scale drops below a quarter, then applies base size times that scale.
 */
package com.melvolor.pics.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.melvolor.pics.R;
import com.melvolor.pics.TypefaceCache;

import java.util.Locale;

import lombok.NonNull;

/**
 * Enables toggling of all caps text and resizing to fit width.
 */
public class CustomTextView extends AppCompatTextView {

	private static final String TAG = "CustomTextView";
	/**
	 * The loop stops only once the scale is already below this value, so the smallest applied
	 * scale is one step past it: 0.95^27 ≈ 0.2503 still loops, 0.95^28 ≈ 0.238 stops.
	 */
	private static final float MIN_SCALE_TO_FIT = 0.25f;
	private static final float SCALE_INCREMENT = 0.95f;

	@Nullable private String mFontName;
	private boolean mAllCaps;
	private boolean mFitWidth;
	/**
	 * Captured from getTextSize on the first measuring pass and then kept, so later passes shrink
	 * from the original size rather than from an already reduced one.
	 */
	private float mBaseTextSize;
	private float mScaleToFit;

	@NonNull private DisplayMetrics mDisplayMetrics;

	@NonNull
	private final TextWatcher mTextWatcher = new TextWatcher() {
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			updateScaleToFitRatio();
		}
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateScaleToFitRatio();
		}
		@Override public void afterTextChanged(Editable s) {
			updateScaleToFitRatio();
		}
	};

	public CustomTextView(@NonNull final Context context) {
		this(context, null);
	}

	public CustomTextView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTextView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (attrs != null) {
			// Cache layout attributes.
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView, defStyleAttr, 0);
			if (typedArray.hasValue(R.styleable.CustomTextView_customFont)) {
				final String fontName = typedArray.getString(R.styleable.CustomTextView_customFont);
                if (fontName != null) setFontName(fontName);
			}
			mAllCaps = typedArray.getBoolean(R.styleable.CustomTextView_textAllCaps, false);
			mFitWidth = typedArray.getBoolean(R.styleable.CustomTextView_fitWidth, false);
			typedArray.recycle();
		}
		mDisplayMetrics = context.getResources().getDisplayMetrics();
		// The superclass set the layout's text before mAllCaps was read.
		if (mAllCaps) setText(getText());
		if (mFitWidth) {
			// No ellipsis and a single line, so an overflowing line is shrunk rather than
			// truncated or wrapped.
			setEllipsize(null);
			setSingleLine();
			addTextChangedListener(mTextWatcher);
		}
	}

	@Nullable
	public String getFontName() {
		return mFontName;
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateScaleToFitRatio();
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateScaleToFitRatio();
	}

	@Override
	public void setText(final CharSequence text, final BufferType type) {
		// Upper-cases using the default locale; null text is passed through unchanged. When the
		// superclass constructor sets text, mAllCaps is still false.
		super.setText(text != null && mAllCaps ? text.toString().toUpperCase(Locale.getDefault()) : text, type);
		updateScaleToFitRatio();
	}

    public void updateScaleToFitRatio() {
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Does nothing before the view has a positive content width, or when fit-width is off.
        if (width <= 0 || !mFitWidth) return;
        if (mBaseTextSize <= 0) {
            mBaseTextSize = getTextSize();
        }
        float scaleToFit = 1f;
        CharSequence text = getText();
        if (text != null) {
            // Uses a copy so trial sizes never change the paint the view draws with.
            TextPaint textPaint = new TextPaint(getPaint());
            final TransformationMethod transformationMethod = getTransformationMethod();
            if (transformationMethod != null) {
                // Measures the text as it will be displayed, after any transformation.
                text = transformationMethod.getTransformation(text, this);
            }
            final float textSize = mBaseTextSize;
            updatePaintSize(textPaint, textSize);
            // With a width of 200 px and text measuring 260 px at the base size, the scale steps
            // 0.95, 0.9025 and so on; at 0.95^5 ≈ 0.774 the text is about 201 px, still too wide,
            // and at 0.95^6 ≈ 0.735 it is about 191 px, so 0.735 is used.
            while (textPaint.measureText(text.toString()) > width && scaleToFit >= MIN_SCALE_TO_FIT) {
                scaleToFit *= SCALE_INCREMENT;
                updatePaintSize(textPaint, scaleToFit * textSize);
            }
        }
        // With null text the scale stays at 1, restoring the base size.
        mScaleToFit = scaleToFit;
        updateTextSize();
    }

    private void updatePaintSize(@NonNull final TextPaint textPaint, final float textSize) {
        if (textPaint == null) throw new NullPointerException("paint");
        // Converting from pixel units leaves the value unchanged, so the paint gets the size in
        // raw pixels.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, mDisplayMetrics));
    }

	private void updateTextSize() {
		// Uses pixel units to match mBaseTextSize, which came from getTextSize.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBaseTextSize * mScaleToFit);
		invalidate();
		requestLayout();
	}

	public final void setFontName(@NonNull final String fontName) {
		if (fontName == null) throw new NullPointerException("fontName");
		// Resets the typeface only when the name differs, so repeating the same name does not look
		// it up again.
		if (!TextUtils.equals(mFontName, fontName)) {
			mFontName = fontName;
			setTypeface(TypefaceCache.get(getContext(), mFontName));
		}
	}
}
