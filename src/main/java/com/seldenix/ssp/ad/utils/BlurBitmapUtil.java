/*
 * Blurs with two separable box-filter passes over ARGB pixel arrays, first along rows and then
 * along columns. The two arrays swap roles between passes, so the final pixels land back in the
 * first array, which then becomes the new bitmap.
 */
package com.seldenix.ssp.ad.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur of a bitmap into a new copy. The source is left as it is; with darken set (the
 * interstitial's backdrop) the copy is also dimmed to half brightness.
 */
public final class BlurBitmapUtil {

    private BlurBitmapUtil() {
    }

    public static Bitmap blurBitmap(Context context, Bitmap source, int radius, boolean darken) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // The radius is clamped to 1..25: 0 or a negative value gives 1, and 40 gives 25.
        int r = Math.max(1, Math.min(radius, 25));
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        // Row pass: each line is w pixels long with elements 1 apart, and lines start w apart.
        boxPass(in, out, w, h, r, 1, w);
        // Column pass: each line is h pixels long with elements w apart, and lines start 1 apart;
        // it overwrites the source pixels in the first array.
        boxPass(out, in, h, w, r, w, 1);
        if (darken) {
            for (int i = 0; i < in.length; i++) {
                int p = in[i];
                // Halves every colour channel and keeps alpha: 0xFF80C0FF becomes 0xFF40607F. The
                // mask clears the bit that each channel receives from the one above.
                in[i] = (p & 0xff000000) | ((p >> 1) & 0x007f7f7f);
            }
        }
        return Bitmap.createBitmap(in, w, h, Bitmap.Config.ARGB_8888);
    }

    /** One running-sum pass along lines of length len (step), lines count apart (lineStep). */
    private static void boxPass(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is cut off at the edges, so n shrinks there: with r 2, pixel 0
                // averages pixels 0 to 2 (n is 3).
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = src[base + k * step];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Integer division truncates each channel's average.
                dst[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
