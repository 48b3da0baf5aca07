/*
 * Serves as a Universal Image Loader BitmapProcessor: process receives each decoded bitmap and
 * returns the one to use.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Scales a decoded bitmap down, keeping its aspect ratio, so that neither side exceeds maxSize.
 * Smaller bitmaps pass through unchanged.
 */
public class BitmapSizeLimiter implements BitmapProcessor {
    private final int maxSize;

    public BitmapSizeLimiter(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return bitmap;
        }
        // Example: 4000 x 3000 with maxSize 1000 gives scale 0.25 and 1000 x 750. For a 5000 x 1
        // bitmap the short side becomes 0.2, and max(1, …) keeps it from rounding to 0, a size
        // that createScaledBitmap rejects.
        float scale = (float) maxSize / Math.max(width, height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }
}
