package com.melvolor.pics.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.melvolor.pics.R;
import com.makeramen.roundedimageview.RoundedImageView;

import lombok.NonNull;

/**
 * Represents an image display that can be forced to adhere to the size of the
 * original picture.
 * <p/>
 */
public class CustomImageView extends RoundedImageView {
    /**
     * Whether to use the original aspect ratio of the picture.
     */
    private final boolean mForceAspect;

    /**
     * Creates a new CustomImageView confined within the given context.
     * <p/>
     *
     * @param context the context this view is created with
     */
    public CustomImageView(@NonNull Context context) {
        // Without attributes, mForceAspect is false.
        this(context, null);

        if (context == null) {
            throw new NullPointerException("context");
        }
    }

    /**
     * Creates a new CustomImageView confined within the given context, decorated
     * with the given set of attributes.
     *
     * @param context the context this view is created with
     * @param attrs   the attributes of the XML tag that is inflating this view
     */
    public CustomImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

        if (context == null) {
            throw new NullPointerException("context");
        }
    }

    /**
     * Creates a new CustomImageView confined within the given context, decorated
     * with the given set of attributes and a default style to apply to this view.
     *
     * @param context  the context this view is created with
     * @param attrs    the attributes of the XML tag that is inflating this view
     * @param defStyle an attribute in the current theme that contains a reference
     *                 to a style resource that supplies default values for this view
     */
    public CustomImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (context == null) {
            throw new NullPointerException("context");
        }

        // determines whether or not to use the picture's aspect ratio
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView);
            mForceAspect = a.getBoolean(R.styleable.CustomImageView_forceAspect, false);
            // The TypedArray is recycled once the value has been read.
            a.recycle();
        } else {
            mForceAspect = false;
        }
    }

    /**
     * Measures this view based on the picture assigned to this view.
     * <p/>
     *
     * @param widthMeasureSpec  horizontal space requirements as imposed by the parent
     * @param heightMeasureSpec vertical space requirements as imposed by the parent
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // With no drawable, one with no intrinsic size, or when forcing is off, the parent's normal
        // measuring is used.
        if (mForceAspect && (d != null) && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Height follows the drawable's aspect at the full spec width. A 400x300 drawable
            // measured at width 200 gives 200x150. The width is taken as given, whatever the spec
            // mode.
            int height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();

            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
