/*
 * blur picks a downscale factor from the radius, shrinks the bitmap and runs three rounds of
 * blurRows. Each round blurs the rows, then the columns, by writing the result transposed into the
 * other array and back again. The two int arrays are the only working state and belong to a single
 * call.
 */
package com.brinedor.locker.Utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps in plain Java: the image is scaled down, box-blurred three times (close to a
 * Gaussian blur) and scaled back to its own size.
 */
public class BlurUtils {

    /**
     * Returns a new blurred bitmap of the source's size; the source is left unchanged. Null gives
     * null, and a radius under 1 gives the source itself.
     */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        if (source == null || radius < 1) {
            return source;
        }
        // Example: radius 25 gives scale 3 and smallRadius 8, so a 900 by 600 image is blurred at
        // 300 by 200. Any radius under 16 keeps scale 1 and the full radius.
        int scale = Math.max(1, radius / 8);
        int width = Math.max(1, source.getWidth() / scale);
        int height = Math.max(1, source.getHeight() / scale);
        int smallRadius = Math.max(1, radius / scale);

        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        int[] transposed = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // Two calls per pass: the first writes the columns as rows of transposed, and the second
        // turns them back, so pixels is in normal order after each pass.
        for (int pass = 0; pass < 3; pass++) {
            blurRows(pixels, transposed, width, height, smallRadius);
            blurRows(transposed, pixels, height, width, smallRadius);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
    }

    /**
     * Averages each row of in (width by height) over 2 * radius + 1 pixels, edges repeated, and
     * writes the result transposed into out, so a second call blurs the columns.
     */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        int div = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // The first window is centred on x 0 and repeats the edge pixel for the positions
                // before it.
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                // >>> keeps alpha unsigned; >> would copy the sign bit down.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window by one: the pixel at x + radius + 1 enters and the one at x -
                // radius leaves, both clamped to the row.
                int add = in[row + Math.min(x + radius + 1, width - 1)];
                int remove = in[row + Math.max(x - radius, 0)];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }
}
