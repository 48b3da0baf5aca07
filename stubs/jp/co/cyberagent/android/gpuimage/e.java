// Stand-in for the GPUImage library (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer that
// cannot run here: filters are plain per-pixel colour operations on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * The obfuscated name, taken to be GPUImageContrastFilter at its default setting: contrast 1.2
 * around mid grey.
 */
public class e extends GPUImageFilter {
    @Override
    protected int filterPixel(int color, float u, float v) {
        float contrast = 1.2f;
        return argb(color, (red(color) - 0.5f) * contrast + 0.5f,
                (green(color) - 0.5f) * contrast + 0.5f, (blue(color) - 0.5f) * contrast + 0.5f);
    }
}
