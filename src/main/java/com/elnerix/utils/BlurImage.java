package com.elnerix.utils;

import android.graphics.Bitmap;

public class BlurImage {
    /**
     * Returns a blurred copy of the bitmap, first scaled by scale: a box blur of the given radius,
     * across then down.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        blur(pix, width, height, radius, true);
        blur(pix, width, height, radius, false);
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Each pixel becomes the mean, per channel, of the pixels within radius on its row (or column);
     * the window is cut at the edges.
     */
    private static void blur(int[] pix, int width, int height, int radius, boolean across) {
        int lines = across ? height : width;
        int length = across ? width : height;
        long[] sums = new long[4 * (length + 1)];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int p = pix[across ? line * width + i : i * width + line];
                for (int c = 0; c < 4; c++) {
                    sums[4 * (i + 1) + c] = sums[4 * i + c] + ((p >>> (8 * c)) & 0xff);
                }
            }
            for (int i = 0; i < length; i++) {
                int lo = Math.max(0, i - radius);
                int hi = Math.min(length - 1, i + radius);
                int value = 0;
                for (int c = 0; c < 4; c++) {
                    value |= (int) ((sums[4 * (hi + 1) + c] - sums[4 * lo + c]) / (hi - lo + 1)) << (8 * c);
                }
                pix[across ? line * width + i : i * width + line] = value;
            }
        }
    }
}
