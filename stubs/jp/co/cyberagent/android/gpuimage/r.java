// Stand-in for the GPUImage library (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer that
// cannot run here: filters are plain per-pixel colour operations on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * The obfuscated name, taken to be GPUImageVignetteFilter at its default setting: black edges from
 * 0.3 to 0.75 of the distance to the centre.
 */
public class r extends GPUImageFilter {
    @Override
    protected int filterPixel(int color, float u, float v) {
        float distance = (float) Math.hypot(u - 0.5f, v - 0.5f);
        float t = Math.max(0f, Math.min(1f, (distance - 0.3f) / (0.75f - 0.3f)));
        float keep = 1f - t * t * (3f - 2f * t);
        return argb(color, red(color) * keep, green(color) * keep, blue(color) * keep);
    }
}
