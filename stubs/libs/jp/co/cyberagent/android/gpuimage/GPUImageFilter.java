/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilter (GPUImage 1.x): the base filter,
 * which passes the image through unchanged. Subclasses map one ARGB pixel on the CPU instead of in
 * a fragment shader.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /** Maps one ARGB colour; the base filter keeps it. */
    int filterPixel(int argb) {
        return argb;
    }
}
