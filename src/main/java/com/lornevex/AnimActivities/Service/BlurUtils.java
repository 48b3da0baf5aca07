/*
 * blur reads all the pixels into one int array and runs blurLine over every row with step 1, then
 * over every column with step width. It then writes the array back. Together the two passes
 * average over a square of side 2 × radius + 1. A radius below 1 returns the bitmap, or its copy,
 * with its pixels unchanged. One scratch array sized to the longer side serves every line.
 */
package com.lornevex.AnimActivities.Service;

import android.graphics.Bitmap;

/**
 * A box blur on the CPU: each channel of every pixel becomes the mean of the (2 × radius + 1)
 * pixels around it, first along the rows and then along the columns. Edge pixels repeat.
 */
public class BlurUtils {

    /**
     * With reuse the pixels of bitmap itself are blurred, so it must be mutable; otherwise a
     * blurred copy is returned and bitmap stays as it was.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean reuse) {
        Bitmap result = reuse ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        if (radius < 1) {
            return result;
        }
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] line = new int[Math.max(width, height)];
        for (int y = 0; y < height; y++) {
            blurLine(pixels, y * width, 1, width, radius, line);
        }
        for (int x = 0; x < width; x++) {
            blurLine(pixels, x, width, height, radius, line);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blurs count pixels that start at offset and lie step apart, with a running sum per channel.
     */
    private static void blurLine(int[] pixels, int offset, int step, int count, int radius, int[] line) {
        for (int i = 0; i < count; i++) {
            // The originals are copied out first, because the results overwrite pixels in place.
            line[i] = pixels[offset + i * step];
        }
        // For radius 2 the window is 5 pixels, so each output is a channel sum over 5 pixels
        // divided by 5.
        int window = 2 * radius + 1;
        long a = 0, r = 0, g = 0, b = 0;
        // Fills the sum for pixel 0; indices left of the start clamp to pixel 0, which is
        // therefore counted radius + 1 times.
        for (int i = -radius; i <= radius; i++) {
            int c = line[clamp(i, count)];
            // An unsigned shift, so alpha comes out as 0 to 255 and not negative.
            a += c >>> 24;
            r += (c >> 16) & 0xff;
            g += (c >> 8) & 0xff;
            b += c & 0xff;
        }
        for (int i = 0; i < count; i++) {
            // Integer division truncates: a sum of 10 over a window of 3 gives 3.
            pixels[offset + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16
                    | (int) (g / window) << 8 | (int) (b / window);
            // Slides the window by one: the leftmost pixel leaves and the one past the right edge
            // enters, both taken from the saved originals and not the blurred values.
            int out = line[clamp(i - radius, count)];
            int in = line[clamp(i + radius + 1, count)];
            a += (in >>> 24) - (out >>> 24);
            r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            b += (in & 0xff) - (out & 0xff);
        }
    }

    private static int clamp(int i, int count) {
        return i < 0 ? 0 : (i >= count ? count - 1 : i);
    }
}
