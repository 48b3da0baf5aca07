/*
 * Checks the bitmap helpers the frame service uses, on pictures made of solid colour bands so that
 * each expected colour can be sampled at a known spot. centerCrop must cover the target and keep
 * the middle, or return the same instance when the size already matches. overlayOnBlurred must
 * centre the sharp picture over its blurred crop with opaque margins. loadRotatedBitmap must halve
 * a JPEG and turn it by its EXIF orientation. Colour checks go through near(), because scaling,
 * blur and JPEG change pixels slightly.
 */
package com.lornevex.AnimActivities.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** How the frame service fits each picture: crop, sharp copy over a blurred one, EXIF rotation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    /** Equal bands of the colours, left to right, or top to bottom when tall. */
    private static Bitmap bands(int w, int h, boolean tall, int... colors) {
        // ARGB_8888, so bands drawn in opaque colours stay opaque.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        int n = colors.length;
        for (int i = 0; i < n; i++) {
            paint.setColor(colors[i]);
            // Band i spans i*w/n to (i+1)*w/n with integer division, so the bands meet with no
            // gap; for w 300 and n 3 they cover 0..100, 100..200 and 200..300.
            new Canvas(bitmap).drawRect(tall ? 0 : w * i / n, tall ? h * i / n : 0,
                    tall ? w : w * (i + 1) / n, tall ? h * (i + 1) / n : h, paint);
        }
        return bitmap;
    }

    /** The pixel at (along, across) of a wide image, or at (across, along) of a tall one. */
    private static int pixel(Bitmap bitmap, boolean tall, int along, int across) {
        // This lets one set of coordinates test both orientations.
        return tall ? bitmap.getPixel(across, along) : bitmap.getPixel(along, across);
    }

    /**
     * Each of red, green and blue must be within 11; alpha is not compared.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    @Test
    public void centerCropScalesToCoverAndKeepsTheMiddle() {
        // Both orientations run through the same checks, so the crop has to keep the middle along
        // the long side either way.
        for (boolean tall : new boolean[]{false, true}) {
            // 300x100 (or 100x300) into 60x60: scale 0.6, so the middle band alone fills it.
            Bitmap cropped = BitmapUtils.centerCrop(bands(tall ? 100 : 300, tall ? 300 : 100, tall,
                    Color.RED, Color.GREEN, Color.BLUE), 60, 60);
            assertEquals(60, cropped.getWidth());
            assertEquals(60, cropped.getHeight());
            // Points 2 pixels in from each corner all have to be green, which shows that no red or
            // blue edge survived the crop.
            for (int[] at : new int[][]{{2, 2}, {57, 57}, {2, 57}, {57, 2}}) {
                assertTrue(tall + " " + at[0] + "," + at[1], near(Color.GREEN, cropped.getPixel(at[0], at[1])));
            }
        }
        // When the source is already 60x60, the same object comes back unscaled.
        Bitmap same = bands(60, 60, false, Color.RED);
        assertSame(same, BitmapUtils.centerCrop(same, 60, 60));
    }

    @Test
    public void overlayOnBlurredCentresTheWholeImageOverItsBlurredCrop() {
        for (boolean tall : new boolean[]{false, true}) {
            // 100x50 (or 50x100), red then blue, in a 100x100 frame, unshifted as the frame service
            // calls it: the sharp image fills 25..75 across, the blurred crop shows on both sides.
            Bitmap src = bands(tall ? 50 : 100, tall ? 100 : 50, tall, Color.RED, Color.BLUE);
            // centerCrop scales 100x50 by 2 to 200x100 and keeps 50..150. That covers red 50..100
            // and blue 100..150, so the red-blue seam stays at 50 in the background, as it does in
            // the sharp image.
            Bitmap frame = BitmapUtils.overlayOnBlurred(src, BitmapUtils.centerCrop(src, 100, 100), 100, 100, 0, 0);
            assertEquals(100, frame.getWidth());
            assertEquals(100, frame.getHeight());
            // Columns 27 and 72 lie inside the sharp 25..75 span; rows 47 and 52 lie on either
            // side of its seam at 50.
            for (int across : new int[]{27, 72}) {
                assertTrue(tall + " sharp at " + across, near(Color.RED, pixel(frame, tall, 47, across))
                        && near(Color.BLUE, pixel(frame, tall, 52, across)));
            }
            // These columns lie in the blurred margins. Near the seam the blur mixes red and blue,
            // so both channels must be above 80 and alpha must be 255.
            for (int across : new int[]{5, 22, 78, 95}) {
                int blurred = pixel(frame, tall, 47, across);
                assertTrue(tall + " blurred at " + across + ": " + Integer.toHexString(blurred),
                        Color.red(blurred) > 80 && Color.blue(blurred) > 80 && Color.alpha(blurred) == 255);
            }
        }
    }

    @Test
    public void loadRotatedBitmapHalvesAndTurnsByTheExifOrientation() throws Exception {
        // One cache file is reused, and rewritten for every case.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // {orientation tag or 0 for none, expected width, colour at the top-left, at the bottom-right}
        int[][] cases = {{0, 40, Color.RED, Color.BLUE}, {ExifInterface.ORIENTATION_ROTATE_90, 20, Color.RED, Color.BLUE},
                {ExifInterface.ORIENTATION_ROTATE_180, 40, Color.BLUE, Color.RED},
                {ExifInterface.ORIENTATION_ROTATE_270, 20, Color.BLUE, Color.RED}};
        for (int[] c : cases) {
            // The JPEG is rewritten each time, so no tag from an earlier case is carried over.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bands(80, 40, false, Color.RED, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            // Case 0 writes no orientation tag at all and checks the plain load.
            if (c[0] != 0) {
                ExifInterface exif = new ExifInterface(file.getPath());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + c[0]);
                exif.saveAttributes();
            }
            Bitmap bitmap = BitmapUtils.loadRotatedBitmap(file.getPath());
            String name = "orientation " + c[0];
            // The 80x40 JPEG is halved to 40x20. Rotations by 90 and 270 swap it to 20x40, so the
            // height is always 60 minus the expected width.
            assertEquals(name, c[1], bitmap.getWidth());
            assertEquals(name, 60 - c[1], bitmap.getHeight());
            assertTrue(name, near(c[2], bitmap.getPixel(2, 2)));
            // This samples 3 pixels in from the bottom-right corner: (37,17) for width 40, (17,37)
            // for width 20. A turn of 90 puts the red left band on top, and turns of 180 and 270
            // put blue first.
            assertTrue(name, near(c[3], bitmap.getPixel(c[1] - 3, 57 - c[1])));
        }
    }
}
