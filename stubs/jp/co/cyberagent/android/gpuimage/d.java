// Stand-in for the GPUImage library (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer that
// cannot run here: filters are plain per-pixel colour operations on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * The obfuscated name, taken to be GPUImageColorInvertFilter at its default setting: each channel
 * inverted.
 */
public class d extends GPUImageFilter {
    @Override
    protected int filterPixel(int color, float u, float v) {
        return argb(color, 1f - red(color), 1f - green(color), 1f - blue(color));
    }
}
