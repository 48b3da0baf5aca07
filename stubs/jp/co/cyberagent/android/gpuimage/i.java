// Stand-in for the GPUImage library (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer that
// cannot run here: filters are plain per-pixel colour operations on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * The obfuscated name, taken to be GPUImageHueFilter at its default setting: the hue turned by 90
 * degrees in YIQ space.
 */
public class i extends GPUImageFilter {
    @Override
    protected int filterPixel(int color, float u, float v) {
        float r = red(color), g = green(color), b = blue(color);
        float y = 0.299f * r + 0.587f * g + 0.114f * b;
        float in = 0.596f * r - 0.274f * g - 0.322f * b;
        float q = 0.211f * r - 0.523f * g + 0.312f * b;
        double angle = Math.toRadians(90);
        float i2 = (float) (in * Math.cos(angle) - q * Math.sin(angle));
        float q2 = (float) (in * Math.sin(angle) + q * Math.cos(angle));
        return argb(color, y + 0.956f * i2 + 0.621f * q2, y - 0.272f * i2 - 0.647f * q2,
                y - 1.107f * i2 + 1.704f * q2);
    }
}
