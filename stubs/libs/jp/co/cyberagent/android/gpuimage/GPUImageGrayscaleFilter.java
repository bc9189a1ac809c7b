/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter (GPUImage 1.x): each pixel
 * becomes its luminance (weights 0.2125, 0.7154, 0.0721, as GPUImage's shader), alpha kept.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    public GPUImageGrayscaleFilter() {
    }

    @Override
    int filterPixel(int argb) {
        final int r = (argb >> 16) & 0xff;
        final int g = (argb >> 8) & 0xff;
        final int b = argb & 0xff;
        final int l = Math.min(255, Math.round(0.2125f * r + 0.7154f * g + 0.0721f * b));
        return (argb & 0xff000000) | (l << 16) | (l << 8) | l;
    }
}
