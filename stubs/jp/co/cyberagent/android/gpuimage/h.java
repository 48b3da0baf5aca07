// Stand-in for the GPUImage library (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer that
// cannot run here: filters are plain per-pixel colour operations on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * The obfuscated name, taken to be GPUImageGrayscaleFilter at its default setting: the luminance
 * as grey.
 */
public class h extends GPUImageFilter {
    @Override
    protected int filterPixel(int color, float u, float v) {
        float grey = luminance(color);
        return argb(color, grey, grey, grey);
    }
}
