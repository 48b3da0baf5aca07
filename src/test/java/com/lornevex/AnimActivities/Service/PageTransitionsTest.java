/*
 * Tests PageTransitions and TransitionPreset without a device. It checks the order of effects in
 * each preset, the size and count of rendered frames, the strips and sweep that prepare() and
 * updateAngle() leave in PageTransitions' static fields (read by reflection), and the pixel
 * results of the flat blends and wipes. For every effect, prepare(from, to) must come before
 * render(from, to, position), and position runs from 0 to lastFrame.
 */
package com.lornevex.AnimActivities.Service;

import static com.velromex.video.editor.tools.Applicationmainclass.initialHeight;
import static com.velromex.video.editor.tools.Applicationmainclass.initialWidth;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lornevex.AnimActivities.Service.PageTransitions.TransitionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The transition rules the frame service draws with. Robolectric's android.graphics.Camera does
 * nothing, so the 3D effects are counted and measured, not compared by pixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageTransitionsTest {
    /**
     * A mid grey that no quarter colour matches, so any pixel from `to` can be told apart.
     */
    private static final int GRAY = Color.rgb(128, 128, 128);

    /** A frame-sized image, solid, or in four quarters red, green (right), blue (bottom), yellow. */
    private static Bitmap image(int color) {
        // Width initialHeight and height initialWidth, the frame size that every render is checked
        // against.
        Bitmap bitmap = Bitmap.createBitmap(initialHeight, initialWidth, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Colour 0 selects the quartered picture, drawn over the transparent erase.
        if (color == 0) {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            int[] quarters = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
            for (int i = 0; i < 4; i++) {
                paint.setColor(quarters[i]);
                // i % 2 picks the column and i / 2 the row, so red is top-left, green top-right,
                // blue bottom-left and yellow bottom-right.
                canvas.drawRect(i % 2 * initialHeight / 2, i / 2 * initialWidth / 2,
                        (i % 2 + 1) * initialHeight / 2, (i / 2 + 1) * initialWidth / 2, paint);
            }
        }
        return bitmap;
    }

    private static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Compares the four 8-bit channels of the ARGB ints one at a time, each within 4.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(message, expected >>> shift & 0xff, actual >>> shift & 0xff, 4);
        }
    }

    @Test
    public void presetsGiveTheirEffectsInTurnOrder() {
        StringBuilder effects = new StringBuilder();
        for (TransitionPreset preset : TransitionPreset.values()) {
            // Concatenates each preset and its effect list in enum order, so any change in order
            // or pairing changes the string.
            effects.append(preset).append('=').append(preset.getEffects()).append(' ');
        }
        assertEquals("Bubble=[Bubble] Flip_Page_Right=[Flip_Page_Right] Curved_down=[Curved_down]"
                + " Pixel_effect=[Pixel_effect] Fire_Zoom_In=[Fire_Zoom_In] Erase=[Erase] Multi_Shades=[Multi_Shades]"
                + " Cross_Shutter_heart=[Cross_Shutter_heart] Tilt_Drift_mix1=[Tilt_Drift_mix1, Tilt_Drift_mix2]"
                + " Circles_Zoom_In=[Circles_Zoom_In] RollInTurn_TB=[RollInTurn_TB]"
                + " Tilt_Drift_new=[Tilt_Drift_new, Tilt_Drift] Rect_Zoom_In=[Rect_Zoom_In, Rect_Zoom_Out]"
                + " Crossfade=[Crossfade] ", effects.toString());
    }

    @Test
    public void everyEffectDrawsPositionsZeroToLastFrameAtFrameSize() {
        Bitmap from = image(0), to = image(Color.BLUE);
        for (TransitionType effect : TransitionType.values()) {
            effect.prepare(from, to);
            int frames = 0;
            // Inclusive of lastFrame, and the count must reach 22, so lastFrame is 21.
            for (int position = 0; position <= PageTransitions.lastFrame; position++) {
                Bitmap frame = effect.render(from, to, position);
                assertEquals(effect + " width", initialHeight, frame.getWidth());
                assertEquals(effect + " height", initialWidth, frame.getHeight());
                frames++;
            }
            assertEquals(22, frames);
        }
    }

    @Test
    public void prepareSlicesTheTiledEffectsAndSetsTheirSweep() {
        Bitmap from = image(0), to = image(GRAY);
        // effect, strips are columns, row 0 holds to (the effects that run backwards), angle at 7
        Object[][] cases = {
                {TransitionType.RollInTurn_TB, true, false, 100f},
                {TransitionType.RollInTurn_BT, true, true, 100f},
                {TransitionType.RollInTurn_LR, false, false, 100f},
                {TransitionType.RollInTurn_RL, false, true, 100f},
                {TransitionType.Jalousie_LR, true, false, 60f},
                {TransitionType.Jalousie_BT, false, true, 60f},
                {TransitionType.Tilt_Drift, null, null, 30f},
        };
        for (Object[] c : cases) {
            TransitionType effect = (TransitionType) c[0];
            effect.prepare(from, to);
            // The expected sweep angle at position 7 depends on the effect that was last prepared.
            PageTransitions.updateAngle(7);
            assertEquals(effect + " angle", (float) c[3], ReflectionHelpers.getStaticField(PageTransitions.class, "angle"), 0.01f);
            // Tilt_Drift builds no strips; it is checked by its vertical offset of one third of
            // the height instead.
            if (c[1] == null) {
                assertEquals(initialWidth / 3f, ReflectionHelpers.getStaticField(PageTransitions.class, "offsetY"), 0.01f);
                continue;
            }
            Bitmap[][] tiles = ReflectionHelpers.getStaticField(PageTransitions.class, "tileBitmaps");
            boolean columns = (Boolean) c[1];
            // The row of tileBitmaps that holds `from` depends on the case's third column.
            Bitmap[] fromStrips = tiles[(Boolean) c[2] ? 1 : 0], toStrips = tiles[(Boolean) c[2] ? 0 : 1];
            assertEquals(8, fromStrips.length);
            for (Bitmap strip : fromStrips) {
                // Column strips are one eighth of the width and full height, and row strips are
                // full width and one eighth of the height.
                assertEquals(effect + " strip width", columns ? initialHeight / 8 : initialHeight, strip.getWidth());
                assertEquals(effect + " strip height", columns ? initialWidth : initialWidth / 8, strip.getHeight());
            }
            // The first strip starts at from's top left, the last ends at its bottom right.
            assertEquals(effect.toString(), Color.RED, fromStrips[0].getPixel(0, 0));
            // The first column strip runs down the left edge and ends in the blue quarter; the
            // first row strip runs across the top and ends in green.
            assertEquals(effect.toString(), columns ? Color.BLUE : Color.GREEN,
                    fromStrips[0].getPixel(fromStrips[0].getWidth() - 1, fromStrips[0].getHeight() - 1));
            assertEquals(effect.toString(), Color.YELLOW, fromStrips[7].getPixel(fromStrips[7].getWidth() - 1, fromStrips[7].getHeight() - 1));
            assertEquals(effect.toString(), GRAY, toStrips[3].getPixel(0, 0));
        }
    }

    @Test
    public void flatEffectsBlendAndWipeByPositionAndLeaveTheSharedPaintAlone() {
        Bitmap from = image(Color.RED), to = image(Color.BLUE);
        // x1 and x2 are 3/8 and 5/8 of the width, and y is the middle row.
        int x1 = initialHeight * 3 / 8, x2 = initialHeight * 5 / 8, y = initialWidth / 2;
        TransitionType.Crossfade.prepare(from, to);
        // Position 10: from at alpha 255 - 11 x 11 = 134, then to at 11 x 11 - 1 = 120, on a clear frame.
        Bitmap crossfade = TransitionType.Crossfade.render(from, to, 10);
        // Red at alpha 134 composited under blue at alpha 120 gives alpha 191, red 134 x 121 / 255
        // / 0.749 ≈ 95, and blue 120 / 0.749 ≈ 160.
        assertColor(Color.argb(191, 95, 0, 160), crossfade.getPixel(x1, y));
        // At lastFrame only `to` shows.
        assertColor(Color.BLUE, TransitionType.Crossfade.render(from, to, PageTransitions.lastFrame).getPixel(x1, y));

        // Erase at 10: to left of x = 0.5 width, from right of it.
        TransitionType.Erase.prepare(from, to);
        for (int position : new int[]{0, 10, PageTransitions.lastFrame}) {
            Bitmap erase = TransitionType.Erase.render(from, to, position);
            // At a quarter width the wipe has passed by position 10 but not at 0. At 5/8 width,
            // `from` stays until lastFrame.
            assertColor(position == 0 ? Color.RED : Color.BLUE, erase.getPixel(x1 - initialHeight / 8, y));
            assertColor(position < PageTransitions.lastFrame ? Color.RED : Color.BLUE, erase.getPixel(x2, y));
        }

        // Multi_Shades at 11: the seam is at 0.5 width; right of it from lies at alpha 200 over to.
        TransitionType.Multi_Shades.prepare(from, to);
        Bitmap shades = TransitionType.Multi_Shades.render(from, to, 11);
        assertColor(Color.BLUE, shades.getPixel(x1 - initialHeight / 8, y));
        // Red at alpha 200 over blue leaves red 200 and blue 255 x 55 / 255 = 55.
        assertColor(Color.rgb(200, 0, 55), shades.getPixel(initialHeight * 7 / 8, y));

        // A crossfade after the page effects is unchanged, and a jalousie after a mid frame, which
        // never sets alpha itself, draws from opaque.
        List<TransitionType> pages = new ArrayList<>(List.of(TransitionType.Flip_Page_Right, TransitionType.Multi_Shades));
        // Each page effect is run through every position, then the crossfade at 10 must equal the
        // earlier sample, so the shared paint's alpha must have been restored.
        for (TransitionType page : pages) {
            page.prepare(from, to);
            for (int position = 0; position <= PageTransitions.lastFrame; position++) {
                page.render(from, to, position);
            }
            TransitionType.Crossfade.prepare(from, to);
            assertColor(crossfade.getPixel(x1, y), TransitionType.Crossfade.render(from, to, 10).getPixel(x1, y));
            page.prepare(from, to);
            page.render(from, to, 10);
            TransitionType.Jalousie_LR.prepare(from, to);
            // After a page effect's mid frame, a jalousie at position 0 must still show `from` as
            // fully opaque red.
            assertColor(Color.RED, TransitionType.Jalousie_LR.render(from, to, 0).getPixel(x1, y));
        }
    }
}
