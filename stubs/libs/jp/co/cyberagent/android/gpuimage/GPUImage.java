/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage (GPUImage 1.x, an OpenGL renderer).
 * Computes the same filter result on the CPU: the filter maps every pixel of the set image.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private Bitmap mBitmap;
    private GPUImageFilter mFilter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    /** A new ARGB_8888 bitmap holding the set image with the filter applied; null without image. */
    public Bitmap getBitmapWithFilterApplied() {
        if (mBitmap == null) {
            return null;
        }
        final int width = mBitmap.getWidth();
        final int height = mBitmap.getHeight();
        final int[] pixels = new int[width * height];
        mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = mFilter.filterPixel(pixels[i]);
        }
        final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
