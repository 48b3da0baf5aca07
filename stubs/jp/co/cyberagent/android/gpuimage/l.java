// Stand-in for the GPUImage library (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer that
// cannot run here: filters are plain per-pixel colour operations on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * The obfuscated name, taken to be GPUImageMonochromeFilter at its default setting: the luminance
 * tinted with the colour (0.6, 0.45, 0.3) by an overlay blend.
 */
public class l extends GPUImageFilter {
    @Override
    protected int filterPixel(int color, float u, float v) {
        float grey = luminance(color);
        return argb(color, overlay(grey, 0.6f), overlay(grey, 0.45f), overlay(grey, 0.3f));
    }

    private static float overlay(float grey, float tint) {
        return grey < 0.5f ? 2f * grey * tint : 1f - 2f * (1f - grey) * (1f - tint);
    }
}
