/*
 * Crops the image held in the static ImageEditor.currentBitmap, with buttons to rotate it in
 * 90-degree steps and to mirror it before cropping. The original is read once in onCreate, and
 * rotateButton and flipButton rebuild the displayed bitmap from it using the shared rotation and
 * flipState fields. Next writes the crop of what is shown back to ImageEditor.currentBitmap and
 * returns RESULT_OK, while back finishes without touching it. A banner ad is loaded into its own
 * container and destroyed with the activity.
 */
package com.velromex.video.editor.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.edmodo.cropper.CropImageView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class CropImageActivity extends Activity {
    CropImageView cropView;
    ImageButton backButton,nextButton;
    Bitmap originalBitmap;
    Bitmap flippedBitmap;          // originalBitmap, mirrored while flipState is 1
    Bitmap croppedBitmap;
    ImageView rotateButton,flipButton;
    /**
     * Running angle in degrees, starting at 0 and never wrapped, so 360, 720 and so on give the
     * same orientation as 0.
     */
    float rotation;
    private AdView adView;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage_activity);

        nextButton = (ImageButton) findViewById(R.id.btnnext1);
        cropView = (CropImageView) findViewById(R.id.cropimage);
        backButton = (ImageButton) findViewById(R.id.btnback);
        rotateButton = (ImageView) findViewById(R.id.rotate);
        flipButton = (ImageView) findViewById(R.id.vflip);

        adView = new AdView(this, this.getString(R.string.banner_ad_unit_idfb), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.setVisibility(View.VISIBLE);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        originalBitmap = ImageEditor.currentBitmap;
        flippedBitmap = originalBitmap;
        cropView.setImageBitmap(originalBitmap);

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Crops the bitmap currently in the view, so any rotation or flip is part of the
                // result.
                croppedBitmap = cropView.getCroppedImage();
                ImageEditor.currentBitmap = croppedBitmap;
                setResult(RESULT_OK);
                finish();

            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // rotation grows by 90 on each tap (a flip negates it) and is applied to
                // flippedBitmap each time. Each tap therefore shows the original, flipped as on
                // screen, turned by the running total.
                rotation += 90;
                cropView.setImageBitmap(rotateBitmap(flippedBitmap,rotation));
            }
        });

        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 0 mirrors originalBitmap top-to-bottom (y scale -1), and state 1 leaves it
                // unscaled. The result is then turned by the opposite of the rotation, which is
                // the shown image mirrored top-to-bottom.
                rotation = -rotation;
                if (flipState == 0){
                    Matrix matrix = new Matrix();
                    matrix.preScale(1.0f, -1.0f);

                    flippedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,   originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                    // For example, after one rotate (90) a flip sets rotation to -90 and shows the
                    // mirrored original turned by -90.
                    cropView.setImageBitmap(rotateBitmap(flippedBitmap,rotation));
                    flipState = 1;

                }
                else {
                    Matrix matrix = new Matrix();
                    // A scale of 1, 1 is the identity, so this state rebuilds flippedBitmap
                    // unmirrored.
                    matrix.preScale(1.0f, 1.0f);

                    flippedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,   originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                    cropView.setImageBitmap(rotateBitmap(flippedBitmap,rotation));
                    flipState = 0;

                }

            }
        });

    }

    /**
     * createBitmap sizes the result to the rotated bounds: a 400x300 bitmap turned by 90 comes
     * back 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap,0,0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void onBackPressed() {
        // Default handling finishes with no result set, so the caller sees RESULT_CANCELED.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity's own teardown.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * 0 means the next flip mirrors and 1 means the image is currently mirrored; as a field
     * initializer it is set at construction even though it is declared last.
     */
    int flipState = 0;
}
