// Stand-in for the GPUImage library (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer that
// cannot run here: filters are plain per-pixel colour operations on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * The obfuscated name, taken to be GPUImageSepiaFilter at its default setting: the sepia colour
 * matrix at full intensity.
 */
public class p extends GPUImageFilter {
    @Override
    protected int filterPixel(int color, float u, float v) {
        float r = red(color), g = green(color), b = blue(color);
        return argb(color, 0.3588f * r + 0.7044f * g + 0.1368f * b,
                0.2990f * r + 0.5870f * g + 0.1140f * b, 0.2392f * r + 0.4696f * g + 0.0912f * b);
    }
}
