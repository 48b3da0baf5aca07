// Stand-in for the GPUImage library (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer that
// cannot run here: filters are plain per-pixel colour operations on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;

/** The identity filter; subclasses change filterPixel. */
public class GPUImageFilter {

    /**
     * The library has no such method: here the filter walks every pixel and samples at pixel
     * centres, so x=0 of width 4 gives u=0.125. It always returns a new ARGB_8888 bitmap.
     */
    Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                pixels[index] = filterPixel(pixels[index], (x + 0.5f) / width, (y + 0.5f) / height);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** One ARGB pixel at the relative position (u, v), both 0..1. */
    protected int filterPixel(int color, float u, float v) {
        return color;
    }

    /** Builds an ARGB colour from channels in 0..1, clamped. */
    protected static int argb(int color, float r, float g, float b) {
        return Color.argb(Color.alpha(color), clamp(r), clamp(g), clamp(b));
    }

    protected static float red(int color) {
        return Color.red(color) / 255f;
    }

    protected static float green(int color) {
        return Color.green(color) / 255f;
    }

    protected static float blue(int color) {
        return Color.blue(color) / 255f;
    }

    protected static float luminance(int color) {
        return 0.2125f * red(color) + 0.7154f * green(color) + 0.0721f * blue(color);
    }

    private static int clamp(float channel) {
        return Math.round(Math.max(0f, Math.min(1f, channel)) * 255f);
    }
}
