// Stand-in for the GPUImage library (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer that
// cannot run here: filters are plain per-pixel colour operations on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * The obfuscated name, taken to be GPUImageSolarizeFilter at its default setting: pixels brighter
 * than 0.5 are inverted.
 */
public class q extends GPUImageFilter {
    @Override
    protected int filterPixel(int color, float u, float v) {
        if (luminance(color) > 0.5f) {
            return argb(color, 1f - red(color), 1f - green(color), 1f - blue(color));
        }
        return color;
    }
}
