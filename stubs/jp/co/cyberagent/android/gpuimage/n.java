// Stand-in for the GPUImage library (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer that
// cannot run here: filters are plain per-pixel colour operations on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * The obfuscated name, taken to be GPUImagePosterizeFilter at its default setting: 10 levels a
 * channel.
 */
public class n extends GPUImageFilter {
    @Override
    protected int filterPixel(int color, float u, float v) {
        float levels = 10f;
        return argb(color, Math.round(red(color) * levels) / levels,
                Math.round(green(color) * levels) / levels,
                Math.round(blue(color) * levels) / levels);
    }
}
