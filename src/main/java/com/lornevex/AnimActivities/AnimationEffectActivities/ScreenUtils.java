/*
 * Holds static values that several screens read and write. These are display sizes taken from the
 * system resources, plus picker and editor state that lasts as long as the process. Nothing in
 * this class resets that state; callers set and clear it themselves.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.ArrayList;

/**
 * Screen sizes and the picker and editor state that the screens share.
 */
public class ScreenUtils {
    /**
     * The width of the 1080 x 1920 design the layouts are scaled from; callers multiply by
     * widthPixels / 1080.
     */
    private static final int BASE_WIDTH = 1080;

    /**
     * Pixels. Start as the display's size; ImageselectionActivity sets screenWidth from its window.
     */
    public static int screenWidth = metrics().widthPixels;
    /**
     * Read once, when the class first loads, so it does not follow later changes to the display
     * metrics.
     */
    public static int screenHeight = metrics().heightPixels;
    /**
     * Images picked so far; ImageGridAdapter allows 15.
     */
    public static int selectionCount = 0;
    /**
     * One group per album, in the order ImageselectionActivity queries them.
     */
    public static ArrayList<AnimationGroup> animationGroups = new ArrayList<>();
    /**
     * The preview's filter; -1 shows the frames as they are.
     */
    public static int renderMode = -1;
    /**
     * DisplayVideo shows the rate dialog on the first back press only.
     */
    public static boolean showRateDialog = true;
    public static int framePosition = 0;

    private static DisplayMetrics metrics() {
        // Resources.getSystem() needs no Context, but it reports only the system's display
        // metrics, not an activity's own configuration.
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * The side of the square slideshow frame, the display's width in pixels. Needs no Context, so
     * it runs in Applicationmainclass's static initialiser.
     */
    public static int getScreenSize() {
        // Read afresh on each call, unlike screenWidth, which is fixed at class load or set by a
        // screen.
        return metrics().widthPixels;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getBaseWidth() {
        return BASE_WIDTH;
    }

    public static int getDialogWidth() {
        return BASE_WIDTH;
    }

    public static int convertDp(int dp) {
        // Example: 10 dp at density 2.75 gives 27.5, which rounds to 28 pixels.
        return Math.round(dp * metrics().density);
    }
}
