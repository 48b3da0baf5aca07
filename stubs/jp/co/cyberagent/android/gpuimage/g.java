// Stand-in for the GPUImage library (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer that
// cannot run here: filters are plain per-pixel colour operations on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * The obfuscated name, taken to be GPUImageGammaFilter at its default setting: gamma 1.2, which
 * darkens the mid tones.
 */
public class g extends GPUImageFilter {
    @Override
    protected int filterPixel(int color, float u, float v) {
        float gamma = 1.2f;
        return argb(color, (float) Math.pow(red(color), gamma),
                (float) Math.pow(green(color), gamma), (float) Math.pow(blue(color), gamma));
    }
}
