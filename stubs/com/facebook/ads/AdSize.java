// Stand-in for the Audience Network ad SDK (com.facebook.ads), kept because ad services are not
// rebuilt here: ads never fill, so the screens run with their ad containers empty.
package com.facebook.ads;

/** Banner sizes; the height is in dp. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    /**
     * There is no getWidth or getHeight, unlike the SDK.
     */
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
