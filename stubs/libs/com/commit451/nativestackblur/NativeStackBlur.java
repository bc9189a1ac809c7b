/*
 * Stand-in for com.commit451.nativestackblur.NativeStackBlur (native stack blur).
 * Computes the stack blur in Java: a separable blur whose weights fall off linearly from the centre
 * (radius + 1 - distance), edges clamped, alpha blurred like the colour channels.
 */
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

public class NativeStackBlur {

    /** Returns a blurred copy of the bitmap; the original is left unchanged. */
    public static Bitmap process(Bitmap original, int radius) {
        final int w = original.getWidth();
        final int h = original.getHeight();
        final int[] pixels = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius >= 1) {
            final int[] temp = new int[w * h];
            blur(pixels, temp, w, h, radius, 1, w);   // rows
            blur(temp, pixels, h, w, radius, w, 1);   // columns
        }
        final Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Blurs lines of length len (count lines); step is the index distance between neighbours in a
     * line, lineStep the distance between the starts of two lines.
     */
    private static void blur(int[] in, int[] out, int len, int count, int radius, int step, int lineStep) {
        final int div = (radius + 1) * (radius + 1);
        for (int line = 0; line < count; line++) {
            final int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    final int pos = Math.min(len - 1, Math.max(0, i + k));
                    final int weight = radius + 1 - Math.abs(k);
                    final int c = in[base + pos * step];
                    a += (long) ((c >>> 24) & 0xff) * weight;
                    r += (long) ((c >> 16) & 0xff) * weight;
                    g += (long) ((c >> 8) & 0xff) * weight;
                    b += (long) (c & 0xff) * weight;
                }
                out[base + i * step] = (int) ((a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div));
            }
        }
    }
}
