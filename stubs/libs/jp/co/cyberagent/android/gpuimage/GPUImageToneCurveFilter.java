/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter (GPUImage 1.x).
 * Reads a Photoshop .acv curves file (big-endian shorts: version, curve count, then per curve a
 * point count and that many (output, input) pairs, 0..255). The first curve applies to all
 * channels, the next three to red, green and blue. Each curve is a natural cubic spline through its
 * points (0 before the first point, 255 after the last, as GPUImage builds it). Each channel goes
 * through its own curve, then through the all-channels curve. Alpha is kept.
 */
package jp.co.cyberagent.android.gpuimage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {

    private int[] mRgbCompositeCurve = identity();
    private int[] mRedCurve = identity();
    private int[] mGreenCurve = identity();
    private int[] mBlueCurve = identity();

    public GPUImageToneCurveFilter() {
    }

    /** Reads the curves from the stream and closes it. */
    public void setFromCurveFileInputStream(InputStream input) {
        try {
            final DataInputStream in = new DataInputStream(input);
            try {
                in.readShort(); // version
                final int curveCount = in.readShort();
                final int[][] curves = new int[curveCount][];
                for (int c = 0; c < curveCount; c++) {
                    final int pointCount = in.readShort();
                    final float[] xs = new float[pointCount];
                    final float[] ys = new float[pointCount];
                    for (int p = 0; p < pointCount; p++) {
                        ys[p] = in.readShort();
                        xs[p] = in.readShort();
                    }
                    curves[c] = splineCurve(xs, ys);
                }
                if (curveCount > 0) mRgbCompositeCurve = curves[0];
                if (curveCount > 1) mRedCurve = curves[1];
                if (curveCount > 2) mGreenCurve = curves[2];
                if (curveCount > 3) mBlueCurve = curves[3];
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot read tone curve", e);
        }
    }

    @Override
    int filterPixel(int argb) {
        final int r = mRgbCompositeCurve[mRedCurve[(argb >> 16) & 0xff]];
        final int g = mRgbCompositeCurve[mGreenCurve[(argb >> 8) & 0xff]];
        final int b = mRgbCompositeCurve[mBlueCurve[argb & 0xff]];
        return (argb & 0xff000000) | (r << 16) | (g << 8) | b;
    }

    private static int[] identity() {
        final int[] curve = new int[256];
        for (int i = 0; i < 256; i++) {
            curve[i] = i;
        }
        return curve;
    }

    /** Look-up table 0..255 for the natural cubic spline through the points (sorted by x). */
    private static int[] splineCurve(float[] xs, float[] ys) {
        final int n = xs.length;
        if (n == 0) {
            return identity();
        }
        // Sort points by x (insertion sort; curves have few points).
        for (int i = 1; i < n; i++) {
            for (int j = i; j > 0 && xs[j - 1] > xs[j]; j--) {
                float t = xs[j]; xs[j] = xs[j - 1]; xs[j - 1] = t;
                t = ys[j]; ys[j] = ys[j - 1]; ys[j - 1] = t;
            }
        }
        // Second derivatives of a natural cubic spline.
        final double[] y2 = new double[n];
        final double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            final double sig = (xs[i] - xs[i - 1]) / (double) (xs[i + 1] - xs[i - 1]);
            final double p = sig * y2[i - 1] + 2.0;
            y2[i] = (sig - 1.0) / p;
            final double d = (ys[i + 1] - ys[i]) / (double) (xs[i + 1] - xs[i])
                    - (ys[i] - ys[i - 1]) / (double) (xs[i] - xs[i - 1]);
            u[i] = (6.0 * d / (xs[i + 1] - xs[i - 1]) - sig * u[i - 1]) / p;
        }
        if (n > 1) {
            y2[n - 1] = 0.0;
        }
        for (int k = n - 2; k >= 0; k--) {
            y2[k] = y2[k] * y2[k + 1] + u[k];
        }

        final int[] curve = new int[256];
        int seg = 0;
        for (int x = 0; x < 256; x++) {
            final double value;
            if (x < xs[0]) {
                value = 0;
            } else if (x > xs[n - 1]) {
                value = 255;
            } else if (n == 1) {
                value = ys[0];
            } else {
                while (seg < n - 2 && x > xs[seg + 1]) {
                    seg++;
                }
                final double h = xs[seg + 1] - xs[seg];
                if (h == 0) {
                    value = ys[seg + 1];
                } else {
                    final double a = (xs[seg + 1] - x) / h;
                    final double b = (x - xs[seg]) / h;
                    value = a * ys[seg] + b * ys[seg + 1]
                            + ((a * a * a - a) * y2[seg] + (b * b * b - b) * y2[seg + 1]) * (h * h) / 6.0;
                }
            }
            curve[x] = (int) Math.max(0, Math.min(255, Math.round(value)));
        }
        return curve;
    }
}
