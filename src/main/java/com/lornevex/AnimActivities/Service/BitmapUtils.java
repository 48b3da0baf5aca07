/*
 * Builds display bitmaps with static methods that keep no state. centerCrop scales an image to
 * cover a target size and clips the overflow. overlayOnBlurred blurs a copy of a background
 * through BlurUtils and draws the source over it, after drawScaledWithOffset has fitted the source
 * inside the target size and shifted it. loadRotatedBitmap decodes a file at reduced size and
 * turns it upright from its EXIF orientation tag.
 */
package com.lornevex.AnimActivities.Service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

public class BitmapUtils {


    /**
     * Any NullPointerException inside, such as one from a null bitmap argument, makes the method
     * return src unchanged instead of a composite.
     */
    public static Bitmap overlayOnBlurred(Bitmap src,Bitmap blursrc,int width, int height, float x, float y) {
        try {
            // The copy is mutable, so a Canvas can draw on it.
            Bitmap destBitmap = blursrc.copy(blursrc.getConfig(), true);
            Canvas canvas = new Canvas(BlurUtils.blur(destBitmap, 25, true));
            Bitmap bit =  drawScaledWithOffset(src, width, height, x, y);
            Paint paint = new Paint();
            canvas.drawBitmap(bit, 0, 0, paint);
            return destBitmap;
        }catch (NullPointerException n){
            return src;
        }

    }

    public static Bitmap centerCrop(Bitmap src,int dstWidth,int dstHeight) {
        if(src == null)
            return null;

        int width = src.getWidth();
        int height = src.getHeight();

        // When the size already matches, the same instance is returned, not a copy.
        if(width == dstWidth && height == dstHeight)
            return src;

        float widthScale = (float)dstWidth / (float)width;
        float heightScale = (float)dstHeight / (float)height;
        // Taking the larger scale makes the image cover both dimensions. For example, 200x100 into
        // 100x100 gives scales 0.5 and 1, so the scale is 1, the scaled size is 200x100 and
        // xOffset is -50, which clips 50 pixels off each side.
        float scale = Math.max(widthScale, heightScale);

        float scaledWidth = (float)width * scale;
        float scaledHeight = scale * (float)height;

        float xOffset = ((float)dstWidth - scaledWidth) / 2.0F;
        float yOffset = ((float)dstHeight - scaledHeight) / 2.0F;

        RectF dstRect = new RectF(xOffset, yOffset, scaledWidth + xOffset, scaledHeight + yOffset);
        Bitmap resizedBitmap = Bitmap.createBitmap(dstWidth, dstHeight, src.getConfig());
        Canvas canvas = new Canvas(resizedBitmap);
        canvas.drawBitmap(src, (Rect)null, dstRect, (Paint)null);

        return resizedBitmap;
    }
    private static Bitmap drawScaledWithOffset(Bitmap bitmap, int width, int height, float x, float y) {

        Bitmap canvasBase = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float availableWidth = bitmap.getWidth();
        float availableHeight = bitmap.getHeight();
        Canvas canvas = new Canvas(canvasBase);
        float fitWidth = width / availableWidth;
        float fitHeight = height / availableHeight;
        // The width fit is tried first, centred vertically. A negative yTranslation means the
        // scaled height overflows, so the code switches to the height fit and centres horizontally
        // instead. For example, 100x200 into 100x100 gives yTranslation -50, so the scale becomes
        // 0.5 and xTranslation is (100 - 50) / 2 = 25.
        float xTranslation = 0.0f, yTranslation =  (height - availableHeight * fitWidth) / 2.0f;
        float  scale =fitWidth;
        if (yTranslation < 0.0f) {
            yTranslation=0;
             xTranslation =  (width - availableWidth * fitHeight) / 2.0f;
             scale=fitHeight;
        }

        Matrix transformation = new Matrix();
        transformation.postTranslate(xTranslation+x, yTranslation+y);

        Log.d("translation","xTranslation :"+xTranslation+" yTranslation :"+yTranslation);
        // preScale places the scale before the translation, so pixels are scaled first and then
        // moved by the centring offset plus x and y.
        transformation.preScale(scale, scale);

        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, transformation, paint);

        return canvasBase;
    }


    public static Bitmap loadRotatedBitmap(String path){

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This decodes at half the width and half the height, which cuts memory use.
        bounds.inSampleSize = 2;
        BitmapFactory.decodeFile(path, bounds);

        Bitmap bitmap = BitmapFactory.decodeFile(path, bounds);
        try {
            // mengecek orientation Gambar
            ExifInterface exif = new ExifInterface(path);
            String orientationAttr = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            // A missing tag counts as 1, and any value other than the three rotations leaves
            // rotate at 0.
            int orientation = orientationAttr != null ? Integer.parseInt(orientationAttr) : 1;

            int rotate = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);

            // outWidth and outHeight hold the decoded, sampled size, and filtering smooths the
            // rotated pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bounds.outWidth, bounds.outHeight, matrix, true);

            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This line is reached only when reading the EXIF data throws IOException.
        return null;
    }

}
