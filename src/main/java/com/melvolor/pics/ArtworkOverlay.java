/*
 * Canvas overlay that shows one SVG artwork, recoloured to a chosen colour unless the colour wheel
 * is disabled. The constructor picks the colour and loads the image, either from the svgs/ asset
 * folder or from a drawable passed in. It also reads a base width and height from the AppConfig
 * entry for the SVG name. from() copies an overlay for another context and reuses the drawable
 * that is already loaded. The desired size is the base width times the overlay scale, with height
 * following the base aspect ratio.
 */
package com.melvolor.pics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.melvolor.pics.widgets.AlignmentView;
import com.caverock.androidsvg.SVGImageView;

import lombok.NonNull;

@SuppressLint("ViewConstructor")
public class ArtworkOverlay extends OverlayCommon
{
    @NonNull
    public final SVGImageView mImageView;

    private int mBaseHeight;
    private int mBaseWidth;

    @NonNull
    private final String mSvgName;

    @NonNull
    public String getSvgName()
    {
        return this.mSvgName;
    }

    private static final String SVG_BASE_PATH = "svgs/";

    /**
     * Convenience constructor that always loads the SVG from assets, because it passes a null
     * drawable.
     */
    public ArtworkOverlay(@NonNull Context context, @NonNull String svgName, int color,
                          boolean colorWheelDisabled)
    {
        this(context, svgName, color, null, colorWheelDisabled);
        if (context == null)
        {
            throw new NullPointerException("context");
        }
        if (svgName == null)
        {
            throw new NullPointerException("svgName");
        }
    }

    public ArtworkOverlay(@NonNull Context context, @NonNull String svgName, int color,
                          // Pass null for SVG to load from assets
                          @Nullable Drawable svg,
                          boolean colorWheelDisabled)
    {
        super(context);
        if (context == null)
        {
            throw new NullPointerException("context");
        }
        if (svgName == null)
        {
            throw new NullPointerException("svgName");
        }
        this.mImageView = new SVGImageView(context);

        // With the colour wheel disabled, Integer.MIN_VALUE is stored as the colour on both the
        // overlay and the image view, in place of the given colour.
        setColorWheelDisabled(colorWheelDisabled);
        if (!colorWheelDisabled)
        {
            setColor(color);
            this.mImageView.color = color;
        }
        else
        {
            setColor(Integer.MIN_VALUE);
            this.mImageView.color = Integer.MIN_VALUE;
        }

        this.mSvgName = svgName;
        if (svg == null)
        {
            this.mImageView.setImageAsset(SVG_BASE_PATH + this.mSvgName);
        }
        else
        {
            this.mImageView.setImageDrawable(svg);
        }
        // If AppConfig has no entry for this name, the base width and height stay 0.
        AppConfig.Image overlay = AppConfig.getOverlayImage(this.mSvgName);
        if (overlay != null)
        {
            this.mBaseHeight = overlay.baseHeight;
            this.mBaseWidth = overlay.baseWidth;
        }
        addView(this.mImageView);

        this.mImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @NonNull
    public static ArtworkOverlay from(@NonNull Context context, @NonNull ArtworkOverlay artworkOverlay)
    {
        if (context == null)
        {
            throw new NullPointerException("context");
        }
        if (artworkOverlay == null)
        {
            throw new NullPointerException("overlay");
        }
        return new ArtworkOverlay(context, artworkOverlay.mSvgName, artworkOverlay.getColor(),
                                  artworkOverlay.getSVGDrawable(),
                                  artworkOverlay.isColorWheelDisabled());
    }

    @Override
    public void performLayout(int l, int t, int r, int b)
    {
        super.performLayout(l, t, r, b);
        this.mImageView.layout(l, t, r, b);
    }

    @Nullable
    public Drawable getSVGDrawable()
    {
        return this.mImageView.getDrawable();
    }

    @Override
    @Nullable
    public String getValue()
    {
        return this.mSvgName;
    }

    @Nullable
    @Override
    public String getExtra()
    {
        return null;
    }

    /**
     * Artwork supports only centred placement; any other alignment throws IllegalStateException.
     */
    @Override
    public void onAlignmentChanged(@NonNull AlignmentView.Alignment alignment)
    {
        if (alignment == null)
        {
            throw new NullPointerException("alignment");
        }
        if (alignment != AlignmentView.Alignment.CENTER)
        {
            throw new IllegalStateException("Artwork alignment should always be CENTER");
        }
    }

    /**
     * Stores the new colour on the image view and reloads the SVG asset so it is drawn in that
     * colour; this reloads from assets even when the overlay was built from a passed-in drawable.
     */
    @Override
    public void onColorChanged(@ColorInt int color)
    {
        this.mImageView.color = color;
        this.mImageView.setImageAsset(SVG_BASE_PATH + this.mSvgName);
    }

    /**
     * Example: a base width of 200, scale 1.5 and aspect 0.75 give a size of 300 by 225.
     */
    @Override
    @NonNull
    public PointF getDesiredDimensions()
    {
        float width = this.mBaseWidth * this.getOverlayScale();
        float height = width * this.getDesiredAspect();

        return new PointF(width, height);
    }

    /**
     * Height over width as a float. A base height of 150 and width of 300 returns 0.5, and a zero
     * base width yields Infinity or NaN instead of throwing.
     */
    public float getDesiredAspect()
    {
        return ((float) this.mBaseHeight) / this.mBaseWidth;
    }

    public float getBaseWidth()
    {
        return this.mBaseWidth;
    }
}
