/*
 * Edits one image and saves the result as a PNG. In mode 1 the image comes from the media URI at
 * ReArrangeImage.selectedPosition and is turned upright from its EXIF tag; in mode 0 it is
 * MainActivity.decodedBitmap. After a one-second delay, so the frame has its size, the image is
 * scaled to fit the edit frame, and the frame is shrunk to that size. The user can then preview
 * filters, add sticker and text overlays, or crop in another activity. Done draws the frame into a
 * bitmap, writes it, and either returns RESULT_OK (mode 1) or opens SingleImageEditor with the
 * file path (mode 0). The public static bitmaps and savedFile carry state between these steps.
 */
package com.velromex.video.editor.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lornevex.AnimActivities.AnimationEffectActivities.SingleImageEditor;
import com.lornevex.AnimActivities.AnimationEffectActivities.FilterListAdapter;
import com.lornevex.AnimActivities.AnimationEffectActivities.StickerAdapter;
import com.lornevex.AnimActivities.AnimationEffectActivities.StickerView;
import com.lornevex.AnimActivities.AnimationEffectActivities.SelectedImages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.d;
import jp.co.cyberagent.android.gpuimage.e;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.h;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.cyberagent.android.gpuimage.l;
import jp.co.cyberagent.android.gpuimage.n;
import jp.co.cyberagent.android.gpuimage.p;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.cyberagent.android.gpuimage.r;

public class ImageEditor extends Activity {
    private static int maxAlpha = 255;
    /**
     * Path of the last PNG written by saveBitmapToFile. It is cleared in onCreate and read after
     * Done in mode 0.
     */
    public static File savedFile;
    /**
     * The working image. Layout and crop replace it with a fitted copy. The filter previews,
     * captureFrame and both fit methods read it, but applyFilter never writes it.
     */
    public static Bitmap currentBitmap;
    /**
     * Fourteen filter previews; each index matches the position that applyFilter handles.
     */
    public static Bitmap[] filterBitmaps;
    /**
     * Bitmap that the next addStickerView places. loadSticker sets it, and for a text result
     * (request 222) it must already hold the bitmap to place.
     */
    public static Bitmap stickerBitmap;
    /**
     * Stacking list of the live sticker views. onDeleteClick removes an entry and onTop moves one
     * to the end.
     */
    private ArrayList<View> stickerViews;
    private AdView adView;

    ImageView backButton, doneButton, imageView, cropButton, effectButton, textButton, stickerButton;
    RecyclerView filterRecycler, stickerRecycler;
    RecyclerView.LayoutManager layoutManager;
    FilterListAdapter filterAdapter;
    StickerView selectedSticker;
    StickerAdapter stickerAdapter;
    FrameLayout editFrame;
    /**
     * Size of the edit frame taken before it is shrunk to the image. getCachedFittedBitmap needs
     * these original bounds after a crop.
     */
    int frameHeight, frameWidth;
    String[] filterNames = null;
    /**
     * Every sticker that is added is appended here.
     */
    ArrayList<StickerView> stickers = new ArrayList<>();
    String[] stickerNames = null;
    LinearLayout cropLayout;
    TextView headingText;
    LinearLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageeditor);
        // The screen stays on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        progressLayout=(LinearLayout)findViewById(R.id.pd1) ;

        backButton = (ImageView) findViewById(R.id.bck_ed);
        doneButton = (ImageView) findViewById(R.id.done_ed);
        imageView = (ImageView) findViewById(R.id.img);
        cropButton = (ImageView) findViewById(R.id.btn_crop);
        effectButton = (ImageView) findViewById(R.id.btn_effect);
        editFrame = (FrameLayout) findViewById(R.id.fl);
        stickerButton = (ImageView) findViewById(R.id.btn_sticker);

        textButton = (ImageView) findViewById(R.id.btn_text);
        headingText = (TextView) findViewById(R.id.txtheading);
        // Banner ad whose unit id comes from a string resource. It is loaded into banner_container
        // and destroyed in onDestroy.
        adView = new AdView(this, getString(R.string.banner_ad_unit_idfb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.setVisibility(View.VISIBLE);
        adContainer.addView(adView);
        adView.loadAd();

        Typeface font = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Regular.ttf");
        headingText.setTypeface(font);

        cropLayout = (LinearLayout) findViewById(R.id.llcrop);
        // The crop row is hidden only in mode 0; any other mode shows it.
        if (SelectedImages.mode == 0) {
            cropLayout.setVisibility(View.GONE);
        } else {
            cropLayout.setVisibility(View.VISIBLE);
        }
        // Button sizes scale from a 1080x1920 reference with integer division. On a 720x1280
        // screen this gives 136*720/1080 = 90 px wide and 123*1280/1920 = 82 px high.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                136 * getResources().getDisplayMetrics().widthPixels / 1080, 123 * getResources().getDisplayMetrics().heightPixels / 1920);
        buttonParams.gravity = Gravity.CENTER;
        cropButton.setLayoutParams(buttonParams);
        effectButton.setLayoutParams(buttonParams);
        stickerButton.setLayoutParams(buttonParams);
        textButton.setLayoutParams(buttonParams);

        stickerViews = new ArrayList();
        // Clears any path left from an earlier session, so Done never forwards a stale file.
        savedFile = null;
        // Fourteen slots, matching the previews the effect button fills.
        filterBitmaps = new Bitmap[14];
        filterRecycler = (RecyclerView) findViewById(R.id.recycler_view_filter);
        filterRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(layoutManager);


        stickerRecycler = (RecyclerView) findViewById(R.id.recycler_view_sticker);
        stickerRecycler.setHasFixedSize(true);
        // A LayoutManager can be attached to only one RecyclerView, so the sticker list gets its
        // own instance.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(layoutManager);


        if (SelectedImages.mode == 1) {

            // Loads the full bitmap for the selected URI before the EXIF lookup below.
            try {
                // If the image cannot be loaded, the user is told and the screen closes, so no
                // bitmap left from an earlier edit is edited in its place.
                currentBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(SelectedImages.imageUris.get(ReArrangeImage.selectedPosition).toString()));

            } catch (Exception e) {
                Toast.makeText(this, R.string.editor_open_failed, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // The file path in the DATA column is needed because getExifRotation reads EXIF from a
            // file, not from the URI.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(Uri.parse(SelectedImages.imageUris.get(ReArrangeImage.selectedPosition)), filePath, null, null, null);
            cursor.moveToFirst();
            String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
            cursor.close();
            // Sensors store rotation as an EXIF tag rather than in the pixels. Rotating here shows
            // the photo upright; for example, tag ROTATE_90 turns a 4000x3000 bitmap into
            // 3000x4000.
            int rotation = getExifRotation(this, Uri.parse(SelectedImages.imageUris.get(ReArrangeImage.selectedPosition)), imagePath);
            currentBitmap = rotateBitmap(currentBitmap, rotation);


        } else if (SelectedImages.mode == 0) {
            // Mode 0 takes a bitmap decoded elsewhere, and no EXIF rotation is applied to it here.
            currentBitmap = MainActivity.decodedBitmap;

        }

        // Layout has not run yet, so the frame would report a size of 0. The 1000 ms delay lets it
        // be measured first. A null bitmap, for example in a mode other than 0 or 1, skips the
        // fitting.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentBitmap != null) {

                    // These are cached before the frame is resized to the bitmap below, because
                    // that resize makes the frame's live size useless for fitting later.
                    frameHeight = editFrame.getHeight();
                    frameWidth = editFrame.getWidth();
                    currentBitmap = getFittedBitmap();

                    imageView.setImageBitmap(currentBitmap);
                    // The frame is shrunk to exactly the image size and centred. A later capture
                    // then covers only the image, with stickers drawn over it.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    editFrame.setLayoutParams(layoutParams);

                    FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                    imageParams.gravity = Gravity.CENTER;
                    imageView.setLayoutParams(imageParams);

                    imageView.setImageBitmap(currentBitmap);
                }
            }
        }, 1000);



        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping bare frame area takes the selected sticker out of edit mode, which hides its
        // handles.
        editFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
            }
        });

        // Done hides both lists and takes the selected sticker out of edit mode, so no handles
        // appear in the capture. It then captures the frame and writes it. If the write fails, a
        // toast is shown and the user stays on this screen with the edits intact.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stickerRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);


                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                editFrame.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                imageParams.gravity = Gravity.CENTER;
                imageView.setLayoutParams(imageParams);
                Bitmap frameBitmap = captureFrame(editFrame);
                if (!saveBitmapToFile(frameBitmap)) {
                    Toast.makeText(ImageEditor.this, R.string.editor_save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }


                // Mode 1 returns to the caller, which can read the static savedFile. Mode 0
                // forwards the path under the extra "videourl". Other modes do nothing after
                // saving.
                if (SelectedImages.mode == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else if (SelectedImages.mode == 0) {
                    Intent in = new Intent(ImageEditor.this, SingleImageEditor.class);
                   in.putExtra("videourl", savedFile.getAbsolutePath());
                   startActivity(in);
                   finish();
                }


            }
        });

        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                Intent in = new Intent(ImageEditor.this, CropImageActivity.class);
                // Request code 111 is handled in onActivityResult by refitting the image.
                startActivityForResult(in, 111);
            }
        });
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the sticker list, always hides the filter list, and rebuilds the adapter
                // on each tap.
                if (stickerRecycler.getVisibility()==View.VISIBLE){
                    stickerRecycler.setVisibility(View.GONE);
                }else {
                    stickerRecycler.setVisibility(View.VISIBLE);
                }
                filterRecycler.setVisibility(View.GONE);

                try {
                    // Asset names are re-read on every tap. On IOException stickerNames keeps its
                    // previous value, which is null on the first tap.
                    stickerNames = getAssets().list("sticker");

                } catch (IOException e) {
                    e.printStackTrace();
                }

                stickerAdapter = new StickerAdapter(ImageEditor.this, stickerNames);
                stickerRecycler.setAdapter(stickerAdapter);

            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ImageEditor.this, AddTextActivity.class);
                // Request code 222 adds the text result to the frame as a sticker.
                startActivityForResult(in, 222);
            }
        });
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Handler is created on the UI thread, so the filter work below also runs
                // there. The 2000 ms delay gives the progress dialog time to appear before the
                // thread is busy.
                final ProgressDialog progressDialog=new ProgressDialog(ImageEditor.this);
                progressDialog.setMessage("Please Wait!");

            progressDialog.show();
                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {


                        // Each preview is rendered from currentBitmap as it is when the runnable
                        // runs. The slot order must match applyFilter: slots 5, 6, 9 and 13 come
                        // from the hue methods, and the other slots come from GPUImage filters.
                        GPUImage gpuImage = new GPUImage(ImageEditor.this);
                        gpuImage.setFilter(new l());
                        Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                        filterBitmaps[0] = filteredBitmap;
                        gpuImage = new GPUImage(ImageEditor.this);
                        gpuImage.setFilter(new r());
                        filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                        filterBitmaps[1] = filteredBitmap;

                        gpuImage = new GPUImage(ImageEditor.this);
                        gpuImage.setFilter(new q());
                        filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                        filterBitmaps[2] = filteredBitmap;

                        gpuImage = new GPUImage(ImageEditor.this);
                        gpuImage.setFilter(new i());
                        filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                        filterBitmaps[3] = filteredBitmap;

                        gpuImage = new GPUImage(ImageEditor.this);
                        gpuImage.setFilter(new g());
                        filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                        filterBitmaps[4] = filteredBitmap;
                        filterBitmaps[5] = applyBlueHue(currentBitmap, 5);
                        filterBitmaps[6] = applyRedHue(currentBitmap, 5);
                        gpuImage = new GPUImage(ImageEditor.this);
                        gpuImage.setFilter(new e());
                        filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                        filterBitmaps[7] = filteredBitmap;

                        gpuImage = new GPUImage(ImageEditor.this);
                        gpuImage.setFilter(new p());
                        filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                        filterBitmaps[8] = filteredBitmap;
                        filterBitmaps[9] = applyOliveHue(currentBitmap, 5);

                        gpuImage = new GPUImage(ImageEditor.this);
                        gpuImage.setFilter(new n());
                        filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                        filterBitmaps[10] = filteredBitmap;
                        gpuImage = new GPUImage(ImageEditor.this);
                        gpuImage.setFilter(new h());
                        filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                        filterBitmaps[11] = filteredBitmap;
                        gpuImage = new GPUImage(ImageEditor.this);
                        gpuImage.setFilter(new d());
                        filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                        filterBitmaps[12] = filteredBitmap;
                        filterBitmaps[13] = applySepiaHue(currentBitmap, 5);
                        filterAdapter = new FilterListAdapter(ImageEditor.this, filterNames, filterBitmaps);
                        filterRecycler.setVisibility(View.VISIBLE);
                        stickerRecycler.setVisibility(View.GONE);
                        filterRecycler.setAdapter(filterAdapter);
                        // The dialog closes only after all fourteen previews and the adapter are
                        // ready.
                        progressDialog.cancel();





                    }
                };

                new Handler().postDelayed(runnable,2000);



            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and the current image stays on screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 111:
                    // After cropping, the one-second delay is followed by a refit of whatever
                    // currentBitmap holds at that moment, and the frame and image view are resized
                    // to match.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The cached size is used because editFrame has already been shrunk to
                            // the previous image, so its live size would wrongly limit the cropped
                            // image.
                            currentBitmap = getCachedFittedBitmap();

                            imageView.setImageBitmap(currentBitmap);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            editFrame.setLayoutParams(layoutParams);

                            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                            imageParams.gravity = Gravity.CENTER;
                            imageView.setLayoutParams(imageParams);

                        }
                    }, 1000);
                    break;

                case 222:
                    // The text activity's result is placed the same way as a sticker, using the
                    // current stickerBitmap.
                    addStickerView();
                    break;

            }
        }
    }

    /**
     * For each pixel, this finds luma with 30/59/11 weights plus two colour differences. It
     * rotates those differences by factor degrees in 8.8 fixed point, derives green from them,
     * adds luma back, clamps each channel to 0..255 and sets alpha to opaque. The input is left
     * unchanged and a new bitmap of the same config is returned. For factor 5, cosVal is 255 and
     * sinVal is 22, and a grey pixel (100,100,100) becomes (135,72,157).
     */
    public static Bitmap applySepiaHue(Bitmap bmp, int factor) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pix = new int[w * h];
        bmp.getPixels(pix, 0, w, 0, 0, w, h);

        // 3.14159/180 turns degrees to radians. Scaling by 256 keeps the sine and cosine as
        // integers: 5 degrees gives 255 and 22.
        double degree = (double) factor * 3.14159 / 180;
        int cosVal = (int) (256 * Math.cos(degree));
        int sinVal = (int) (256 * Math.sin(degree));

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int index = i * w + j;
                int r = ((pix[index] >> 16) & 0xff);
                int g = ((pix[index] >> 8) & 0xff);
                int b = (pix[index] & 0xff);
                int red = (100 * r - 59 * g - 11 * b) / 100;
                int gre = (30 * r + 41 * g - 11 * b) / 100;
                int blu = (30 * r - 59 * g + 89 * b) / 100;
                int value = (30 * r + 59 * g + 11 * b) / 100;
                // Integer division truncates toward zero. With red 30 and blu 60, redDelta =
                // (255*30 + 22*60)/256 = 35 and bluDelta = (255*60 - 22*30)/256 = 57.
                int redDelta = ((cosVal * red) + (sinVal * blu)) / 256;
                int bluDelta = ((cosVal * blu) - (sinVal * red)) / 256;
                int greDelta = (-51 * redDelta - 19 * bluDelta) / 100;
                redDelta += value;
                bluDelta += value;
                greDelta += value;
                // Clamping keeps each channel in one byte, so the shifts below cannot spill into a
                // neighbouring channel.
                redDelta = (redDelta < 0) ? 0 : ((redDelta > 255) ? 255 : redDelta);
                bluDelta = (bluDelta < 0) ? 0 : ((bluDelta > 255) ? 255 : bluDelta);
                greDelta = (greDelta < 0) ? 0 : ((greDelta > 255) ? 255 : greDelta);
                // Source alpha is dropped and every output pixel is fully opaque.
                pix[index] = 0xff000000 | redDelta << 16 | greDelta << 8 | bluDelta;
            }
        }

        bmp = Bitmap.createBitmap(w, h, bmp.getConfig());
        bmp.setPixels(pix, 0, w, 0, 0, w, h);

        return bmp;
    }

    /**
     * Same pipeline as applySepiaHue, but the red weights are negated, which pulls red down hard.
     * For factor 5, grey (100,100,100) gives red -140, blu 0 and value 40. The deltas come out as
     * -139, 12 and 68, so after adding 40 and clamping the pixel is (0,108,52).
     */
    public static Bitmap applyOliveHue(Bitmap bmp, int factor) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pix = new int[w * h];
        bmp.getPixels(pix, 0, w, 0, 0, w, h);

        double degree = (double) factor * 3.14159 / 180;
        int cosVal = (int) (256 * Math.cos(degree));
        int sinVal = (int) (256 * Math.sin(degree));

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int index = i * w + j;
                int r = ((pix[index] >> 16) & 0xff);
                int g = ((pix[index] >> 8) & 0xff);
                int b = (pix[index] & 0xff);
                int red = (-70 * r - 59 * g - 11 * b) / 100;
                int gre = (-30 * r + 41 * g - 11 * b) / 100;
                int blu = (-30 * r - 59 * g + 89 * b) / 100;
                int value = (-30 * r + 59 * g + 11 * b) / 100;
                // result of matrix multiply
                int redDelta = ((cosVal * red) + (sinVal * blu)) / 256;
                int bluDelta = ((cosVal * blu) - (sinVal * red)) / 256;
                int greDelta = (-51 * redDelta - 19 * bluDelta) / 100;
                redDelta += value;
                bluDelta += value;
                greDelta += value;
                redDelta = (redDelta < 0) ? 0 : ((redDelta > 255) ? 255 : redDelta);
                bluDelta = (bluDelta < 0) ? 0 : ((bluDelta > 255) ? 255 : bluDelta);
                greDelta = (greDelta < 0) ? 0 : ((greDelta > 255) ? 255 : greDelta);
                pix[index] = 0xff000000 | redDelta << 16 | greDelta << 8 | bluDelta;
            }
        }
        bmp = Bitmap.createBitmap(w, h, bmp.getConfig());
        bmp.setPixels(pix, 0, w, 0, 0, w, h);

        return bmp;
    }

    /**
     * Same pipeline as applySepiaHue with different weights. The luma term here sums to 170 per
     * 100, so the image is brightened. For factor 5, grey (100,100,100) has value 170 and becomes
     * (122,189,194). White gives value 433, so every channel of a white pixel clamps to 255.
     */
    public static Bitmap applyBlueHue(Bitmap bmp, int factor) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pix = new int[w * h];
        bmp.getPixels(pix, 0, w, 0, 0, w, h);

        double degree = (double) factor * 3.14159 / 180;
        int cosVal = (int) (256 * Math.cos(degree));
        int sinVal = (int) (256 * Math.sin(degree));

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int index = i * w + j;
                int r = ((pix[index] >> 16) & 0xff);
                int g = ((pix[index] >> 8) & 0xff);
                int b = (pix[index] & 0xff);
                int red = (20 * r - 59 * g - 11 * b) / 100;
                int gre = (-50 * r + 41 * g - 11 * b) / 100;
                int blu = (-10 * r - 59 * g + 89 * b) / 100;
                int value = (100 * r + 59 * g + 11 * b) / 100;
                // result of matrix multiply
                int redDelta = ((cosVal * red) + (sinVal * blu)) / 256;
                int bluDelta = ((cosVal * blu) - (sinVal * red)) / 256;
                int greDelta = (-51 * redDelta - 19 * bluDelta) / 100;
                redDelta += value;
                bluDelta += value;
                greDelta += value;
                redDelta = (redDelta < 0) ? 0 : ((redDelta > 255) ? 255 : redDelta);
                bluDelta = (bluDelta < 0) ? 0 : ((bluDelta > 255) ? 255 : bluDelta);
                greDelta = (greDelta < 0) ? 0 : ((greDelta > 255) ? 255 : greDelta);
                pix[index] = 0xff000000 | redDelta << 16 | greDelta << 8 | bluDelta;
            }
        }
        bmp = Bitmap.createBitmap(w, h, bmp.getConfig());
        bmp.setPixels(pix, 0, w, 0, 0, w, h);

        return bmp;
    }

    /**
     * Same pipeline as applySepiaHue, but the red difference uses 70 in place of 100. For factor
     * 5, grey (100,100,100) gives red 0, blu 60 and value 100, and the result is (105,87,159).
     */
    public static Bitmap applyRedHue(Bitmap bmp, int factor) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pix = new int[w * h];
        bmp.getPixels(pix, 0, w, 0, 0, w, h);

        double degree = (double) factor * 3.14159 / 180;
        int cosVal = (int) (256 * Math.cos(degree));
        int sinVal = (int) (256 * Math.sin(degree));

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int index = i * w + j;
                int r = ((pix[index] >> 16) & 0xff);
                int g = ((pix[index] >> 8) & 0xff);
                int b = (pix[index] & 0xff);
                int red = (70 * r - 59 * g - 11 * b) / 100;
                int gre = (-30 * r + 41 * g - 11 * b) / 100;
                int blu = (30 * r - 59 * g + 89 * b) / 100;
                int value = (30 * r + 59 * g + 11 * b) / 100;
                // result of matrix multiply
                int redDelta = ((cosVal * red) + (sinVal * blu)) / 256;
                int bluDelta = ((cosVal * blu) - (sinVal * red)) / 256;
                int greDelta = (-51 * redDelta - 19 * bluDelta) / 100;
                redDelta += value;
                bluDelta += value;
                greDelta += value;
                redDelta = (redDelta < 0) ? 0 : ((redDelta > 255) ? 255 : redDelta);
                bluDelta = (bluDelta < 0) ? 0 : ((bluDelta > 255) ? 255 : bluDelta);
                greDelta = (greDelta < 0) ? 0 : ((greDelta > 255) ? 255 : greDelta);
                pix[index] = 0xff000000 | redDelta << 16 | greDelta << 8 | bluDelta;
            }
        }
        bmp = Bitmap.createBitmap(w, h, bmp.getConfig());
        bmp.setPixels(pix, 0, w, 0, 0, w, h);

        return bmp;
    }

    /**
     * Writes a PNG named with the current time in milliseconds and records it in the static
     * savedFile. savedFile is assigned before the write, so it names the target even when the
     * write fails; the result tells whether the PNG was written. PNG is lossless, so the quality
     * value has no effect.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap) {

        // If mkdirs cannot create the folder, opening the stream below throws, and the method
        // returns false.
        File folder = new File("/sdcard/2131623966");
        folder.mkdirs();
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        // The name uses milliseconds. If two saves fall in the same millisecond they get the same
        // name, and the existing file is deleted first.
        String fileName = "Image" + "-" + System.currentTimeMillis() + ".png";
        savedFile = new File(folder, fileName);

        if (savedFile.exists()) {
            savedFile.delete();
        }
        // Try-with-resources closes the stream on both success and exception. Any exception makes
        // the result false.
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Re-renders the chosen filter from the unfiltered currentBitmap rather than reusing
     * filterBitmaps, and only sets it on imageView. Filters therefore never stack: picking
     * position 3 after 1 shows 3 applied to the original. Because captureFrame draws the view, the
     * preview on screen is what gets saved. A position outside 0..13 changes nothing.
     */
    public void applyFilter(int position) {

        if (position == 0) {

            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(new l());
            Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
            imageView.setImageBitmap(filteredBitmap);
        }
        if (position == 1) {

            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(new r());
            Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
            gpuImage = new GPUImage(this);
            gpuImage.setFilter(new r());
            imageView.setImageBitmap(filteredBitmap);
        }
        if (position == 2) {

            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(new q());
            Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
            gpuImage = new GPUImage(this);
            gpuImage.setFilter(new q());
            imageView.setImageBitmap(filteredBitmap);
        }
        if (position == 3) {

            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(new i());
            Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
            gpuImage = new GPUImage(this);
            gpuImage.setFilter(new i());
            imageView.setImageBitmap(filteredBitmap);
        }
        if (position == 4) {
            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(new g());
            Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
            gpuImage = new GPUImage(this);
            gpuImage.setFilter(new g());
            imageView.setImageBitmap(filteredBitmap);
        }
        if (position == 5) {
            imageView.setImageBitmap(applyBlueHue(currentBitmap, 5));
        }
        if (position == 6) {
            imageView.setImageBitmap(applyRedHue(currentBitmap, 5));
        }
        if (position == 7) {

            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(new e());
            Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
            gpuImage = new GPUImage(this);
            gpuImage.setFilter(new e());
            imageView.setImageBitmap(filteredBitmap);
        }
        if (position == 8) {

            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(new p());
            Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
            gpuImage = new GPUImage(this);
            gpuImage.setFilter(new p());
            imageView.setImageBitmap(filteredBitmap);
        }
        if (position == 9) {
            imageView.setImageBitmap(applyOliveHue(currentBitmap, 5));
        }
        if (position == 10) {

            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(new n());
            Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
            gpuImage = new GPUImage(this);
            gpuImage.setFilter(new n());
            imageView.setImageBitmap(filteredBitmap);
        }
        if (position == 11) {

            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(new h());
            Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
            gpuImage = new GPUImage(this);
            gpuImage.setFilter(new h());
            imageView.setImageBitmap(filteredBitmap);
        }
        if (position == 12) {

            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(new d());
            Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
            gpuImage = new GPUImage(this);
            gpuImage.setFilter(new d());
            imageView.setImageBitmap(filteredBitmap);
        }
        if (position == 13) {
            imageView.setImageBitmap(applySepiaHue(currentBitmap, 5));
        }
    }

    /**
     * position indexes stickerNames as last listed by the sticker button. stickerBitmap is
     * replaced before addStickerView, which reads it.
     */
    public void loadSticker(int position) {
        InputStream is = null;
        try {
            is = getAssets().open("sticker/" + stickerNames[position]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerBitmap = BitmapFactory.decodeStream(is);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        addStickerView();

    }

    /**
     * Its only caller passes editFrame, so the sizing below applies to the captured view. The
     * frame is sized to the current bitmap so that the drawing cache covers exactly the image and
     * its stickers.
     */
    public Bitmap captureFrame(FrameLayout frame) {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        editFrame.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
        imageParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imageParams);

        frame.setDrawingCacheEnabled(true);
        frame.buildDrawingCache();
        frame.getDrawingCache();
        return Bitmap.createBitmap(frame.getDrawingCache(true));
    }

    /**
     * Builds a sticker view from stickerBitmap and adds it over the whole frame. The new view is
     * added to stickerViews and stickers and becomes the selected sticker. Its listener handles
     * delete, selection and bring-to-top.
     */
    private void addStickerView() {
        final StickerView sticker = new StickerView(this);
        sticker.setImageBitmap(stickerBitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                stickerViews.remove(sticker);
                editFrame.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // selectedSticker is already set at this point, because every sticker is selected
                // when it is added and deleting one does not clear the selection.
                selectedSticker.setInEdit(false);
                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // The view moves to the end of stickerViews, and a view already last is left as it
                // is. For example, onTop(A) on [A,B,C] removes index 0 to give [B,C], then appends
                // to give [B,C,A].
                int idx = stickerViews.indexOf(stickerView);
                if (idx == stickerViews.size() - 1) {
                    return;
                }
                StickerView sticker = (StickerView) stickerViews.remove(idx);
                stickerViews.add(stickerViews.size(), sticker);
            }
        });
        // Each sticker view spans the whole frame.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        editFrame.addView(sticker, params);
        stickerViews.add(sticker);
        // The new sticker starts in edit mode, and the one selected before it leaves edit mode.
        setSelectedSticker(sticker);
        stickers.add(selectedSticker);

    }

    private void setSelectedSticker(StickerView stickerView) {
        // Null only before the first sticker is added.
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = stickerView;
        selectedSticker.setInEdit(true);

    }

    @Override
    public void onBackPressed() {
        // The default behaviour finishes the activity without saving, so savedFile stays as it
        // was.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The ad view is released before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Rotates about the origin. Bitmap.createBitmap shifts the result so it fits, and the filter
     * flag smooths it. Angles of 90 or 270 swap the dimensions, turning 4000x3000 into 3000x4000.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        int w = source.getWidth();
        int h = source.getHeight();

        Matrix mtx = new Matrix();
        mtx.setRotate(angle);

        return Bitmap.createBitmap(source, 0, 0, w, h, mtx, true);
    }

    /**
     * Only the three plain rotation tags map to degrees: ROTATE_90 to 90, ROTATE_180 to 180 and
     * ROTATE_270 to 270. Every other value, including the mirrored orientations, gives 0. Any
     * exception, such as a null or unreadable path, is logged and also gives 0, so the image is
     * simply left unrotated.
     */
    public int getExifRotation(Context context, Uri uri, String absolutePath) {
        int orientation = 1;
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(uri, null);
            File imageFile = new File(absolutePath);

            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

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

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Scales currentBitmap to the largest size that fits inside the frame's live size while
     * keeping its aspect ratio, using integer division. A 4000x3000 image in a 1080x1400 frame
     * becomes 1080x810. In a 1080x600 frame the height would be 810, which exceeds 600, so the
     * width becomes 1080*600/810 = 800 and the result is 800x600. A zero frame size gives a zero
     * target, which Bitmap.createScaledBitmap rejects with an exception.
     */
    public Bitmap getFittedBitmap() {
        int bWidth = editFrame.getWidth();
        int bHeight = editFrame.getHeight();
        int w = currentBitmap.getWidth();
        int h = currentBitmap.getHeight();
        if (w >= h) {
            int aspectHeight = bWidth * h / w;
            if (aspectHeight > bHeight) {
                bWidth = bWidth * bHeight / aspectHeight;
            } else {
                bHeight = aspectHeight;
            }

        } else {
            // Portrait case: the height is fitted first. A 3000x4000 image in a 1080x1000 frame
            // gets width 1000*3000/4000 = 750, so the result is 750x1000.
            int aspectWidth = bHeight * w / h;
            if (aspectWidth > bWidth) {
                bHeight = bHeight * bWidth / aspectWidth;
            } else {
                bWidth = aspectWidth;
            }

        }

        return Bitmap.createScaledBitmap(currentBitmap, bWidth, bHeight, true);
    }

    /**
     * Same fit as getFittedBitmap, but it uses frameWidth and frameHeight cached by the first
     * delayed layout pass, because editFrame has since been shrunk to the earlier image. It must
     * not run before that pass has stored the sizes; zero sizes make createScaledBitmap throw.
     */
    public Bitmap getCachedFittedBitmap() {
        int bWidth = frameWidth;
        int bHeight = frameHeight;
        int w = currentBitmap.getWidth();
        int h = currentBitmap.getHeight();
        if (w >= h) {
            int aspectHeight = bWidth * h / w;
            if (aspectHeight > bHeight) {
                bWidth = bWidth * bHeight / aspectHeight;
            } else {
                bHeight = aspectHeight;
            }

        } else {
            int aspectWidth = bHeight * w / h;
            if (aspectWidth > bWidth) {
                bHeight = bHeight * bWidth / aspectWidth;
            } else {
                bWidth = aspectWidth;
            }
        }
        return Bitmap.createScaledBitmap(currentBitmap, bWidth, bHeight, true);
    }
}
