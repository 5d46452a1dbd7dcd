/*
 * Blurs a bitmap cheaply by shrinking it to a quarter of each side, running a horizontal and then
 * a vertical box blur twice, and returning the small, mutable copy. The source bitmap is not
 * changed, because the blur works on a copy.
 */
package com.telvorix.lbt.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊（头像背景）：缩小后做两遍盒式模糊
 */
public class BlurUtils {
    private static final float SCALE = 0.25f;

    public static Bitmap blurBitmap(Context context, Bitmap source, int radius) {
        // Math.max keeps each side at least 1 pixel; for example, 400x300 becomes 100x75.
        int width = Math.max(1, Math.round(source.getWidth() * SCALE));
        int height = Math.max(1, Math.round(source.getHeight() * SCALE));
        // copy gives a mutable ARGB_8888 bitmap, so setPixels works and the channel math below
        // matches the pixel layout.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        // The radius shrinks with the image; for example, radius 10 becomes 3 (2.5 rounded up) and
        // radius 1 stays 1.
        int r = Math.max(1, Math.round(radius * SCALE));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Repeating the box blur softens the steps that a single pass leaves.
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, width, height, r, true);
            pixels = boxBlur(pixels, width, height, r, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 一个方向上的盒式模糊
     */
    private static int[] boxBlur(int[] in, int width, int height, int r, boolean horizontal) {
        int[] out = new int[in.length];
        // For a horizontal pass the lines are rows and length is the width; for a vertical pass
        // the lines are columns and length is the height.
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the edges, so edge pixels average fewer neighbours; for
                // example, r=3 at i=0 takes k=0..3, so n=4.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit of the int is
                    // set.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                // Each channel average stays within 0..255, so the repacked fields do not overlap;
                // integer division rounds down.
                out[index] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
