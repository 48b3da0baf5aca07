// Stand-in for the GPUImage library (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer that
// cannot run here: filters are plain per-pixel colour operations on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/** Applies one filter to a bitmap; the default filter leaves the colours as they are. */
public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap currentBitmap;

    /**
     * Ignores the context and makes no GL renderer, unlike the library.
     */
    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setImage(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(currentBitmap);
    }

    /** Returns a new bitmap; the source is left unchanged. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}
