/*
 * Stand-in for com.caverock.androidsvg.SVGImageView (the view of the served androidsvg-aar 1.4)
 * with a colour. It shadows the AAR's class of the same name (build/aar.sh leaves that class out
 * when it unpacks the AAR) and keeps the served library's parsing and drawing (SVG.getFromAsset,
 * rendered to a PictureDrawable). Added: the public field color. Integer.MIN_VALUE keeps the artwork's own
 * colours; any other value draws the artwork in that colour (its shape keeps its alpha).
 */
package com.caverock.androidsvg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.PictureDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class SVGImageView extends ImageView {

    /** The colour to draw the artwork in, or Integer.MIN_VALUE for its own colours. */
    public int color = Integer.MIN_VALUE;

    public SVGImageView(Context context) {
        super(context);
    }

    public SVGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the SVG from the assets and shows it, drawn in color unless that is Integer.MIN_VALUE. */
    public void setImageAsset(String filename) {
        try {
            SVG svg = SVG.getFromAsset(getContext().getAssets(), filename);
            Picture picture = svg.renderToPicture();
            if (color != Integer.MIN_VALUE) {
                picture = tint(picture, color);
            }
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setImageDrawable(new PictureDrawable(picture));
        } catch (Exception e) {
            Log.w("SVGImageView", "Unable to find asset file: " + filename, e);
        }
    }

    /** A picture of the same size with every drawn pixel in the given colour. */
    private static Picture tint(Picture source, int color) {
        final int width = source.getWidth();
        final int height = source.getHeight();
        final Picture tinted = new Picture();
        final Canvas canvas = tinted.beginRecording(width, height);
        final Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.saveLayer(0, 0, width, height, paint);
        canvas.drawPicture(source);
        canvas.restore();
        tinted.endRecording();
        return tinted;
    }
}
