package com.melvolor.pics.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.melvolor.pics.R;
import com.melvolor.pics.TypefaceCache;

import lombok.NonNull;

/**
 * Represents an input box with the app's default custom font applied.
 * <p/>
 */
public final class CustomEditText extends TextInputEditText {
    /**
     * The name of the typeface that will be used to style this view.
     */
    @Nullable
    private String mFontName;

    /**
     * Creates a new CustomEditText confined within the given context.  The
     * default font name is used to style this EditText.
     * <p/>
     *
     * @param context the context this view is created with
     */
    public CustomEditText(@NonNull Context context) {
        this(context, null);

        if (context == null) {
            throw new NullPointerException("context");
        }
    }

    /**
     * Creates a new CustomEditText confined within the given context, decorated with
     * the given set of attributes.  The default font name is used to style this
     * EditText.
     * <p/>
     *
     * @param context the context this view is created within
     * @param attrs   the attributes of the XML tag that is inflating this view
     */
    public CustomEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);

        if (context == null) {
            throw new NullPointerException("context");
        }
    }

    /**
     * Creates a new CustomEditText confined within the given context, decorated
     * with the given set of attributes and a default style to apply to this view.
     * The default font name is used to style this EditText.
     * <p/>
     *
     * @param context  the context this view is created within
     * @param attrs    the attributes of the XML tag that is inflating this view
     * @param defStyle an attribute in the current theme that contains a reference
     *                 to a style resource that supplies default values
     *                 for this view
     */
    public CustomEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (context == null) {
            throw new NullPointerException("context");
        }

        // Every constructor path ends here, so the regular font is always applied at creation.
        setFontName(context.getString(R.string.regular_font));
    }

    /**
     * Sets the font type of this EditText to the specified font name.  Nothing
     * happens if the given name is already what is displaying.  Otherwise,
     * the new font name's typeface is applied.
     * <p/>
     *
     * @param fontName the new font name to be applied
     */
    public final void setFontName(@NonNull String fontName) {
        if (fontName == null) {
            throw new NullPointerException("fontName");
        }

        // mFontName starts null, so the first call always applies a typeface. Later calls with the
        // same name skip the TypefaceCache lookup and setTypeface.
        if (!TextUtils.equals(mFontName, fontName)) {
            mFontName = fontName;
            setTypeface(TypefaceCache.get(getContext(), mFontName));
        }
    }
}
