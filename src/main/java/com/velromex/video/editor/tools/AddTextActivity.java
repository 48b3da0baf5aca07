/*
 * Lets the user type a caption, choose a font from the assets font folder and a color from a fixed
 * list, then renders the caption into a bitmap for the image editor. onCreate wires the views,
 * fills two horizontal lists and raises the keyboard. The adapters receive this activity, while
 * applyFont and applyColor update currentTypeface and textColor, which the OK handler later passes
 * to renderTextBitmap. On OK the bitmap is stored in the static ImageEditor.stickerBitmap and the
 * activity finishes with RESULT_OK after a short delay. A native ad is requested alongside and
 * inflated into its container once it loads.
 */
package com.velromex.video.editor.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.lornevex.AnimActivities.AnimationEffectActivities.ColorListAdapter;
import com.lornevex.AnimActivities.AnimationEffectActivities.FontListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddTextActivity extends Activity {

    ImageView backButton, btnOk;
    EditText inputText;
    TextView previewText, fontLabel, colorLabel, headingLabel;

    RecyclerView recyclerView;
    String[] fileList = null;
    com.lornevex.AnimActivities.AnimationEffectActivities.FontListAdapter fontListAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    FrameLayout exitLayout;

    RecyclerView recyclerViewColor;
    /**
     * Twenty-three color strings in #rrggbb form, passed as they are to ColorListAdapter; this
     * activity never parses them itself.
     */
    String[] colorNames = {
            "#d80b55",
            "#d80085",
            "#662d91",
            "#2e3192",

            "#0054a6",
            "#0072bc",
            "#00aeef",
            "#00a99d",

            "#00a651",
            "#39b54a",
            "#8dc63f",
            "#fff200",

            "#f7941d",
            "#f26522",
            "#ed1c24",
            "#000000",
            "#ffffff",
            "#311b92",
            "#827717",
            "#1b5e20",
            "#ea80fc",
            "#4a148c",
            "#f57f17"
    };


    /**
     * Font used for both the edit box and the rendered bitmap; it starts as font/font1.ttf and is
     * replaced on each applyFont call.
     */
    Typeface currentTypeface;
    /**
     * Color passed to renderTextBitmap on OK; it stays black until applyColor sets another.
     */
    int textColor = Color.BLACK;

    NativeAdLayout nativeAdLayout;
    private final String tag = ExitActivity.class.getSimpleName();
    InputMethodManager imm;
    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtext_activity);

        backButton = (ImageView) findViewById(R.id.bck);
        btnOk = (ImageView) findViewById(R.id.btn_okk);
        previewText = (TextView) findViewById(R.id.temp);
        inputText = (EditText) findViewById(R.id.edt);
        headingLabel = (TextView) findViewById(R.id.txtheading);
        fontLabel = (TextView) findViewById(R.id.txtfont);
        colorLabel = (TextView) findViewById(R.id.txtcolor);

        // The labels use a font from the assets root, apart from the selectable fonts under font/.
        Typeface tf = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Regular.ttf");
        headingLabel.setTypeface(tf);
        fontLabel.setTypeface(tf);
        colorLabel.setTypeface(tf);
        inputText.setTextColor(android.graphics.Color.BLACK);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_viewstyle);
        recyclerViewColor = (RecyclerView) findViewById(R.id.recycler_viewcolor);
        exitLayout =(FrameLayout) findViewById(R.id.llexit);


        nativeAdLayout = findViewById(R.id.native_ad_container);
        // The container is shown before any ad arrives; if loading fails the listener does
        // nothing, so it stays visible and empty.
        nativeAdLayout.setVisibility(View.VISIBLE);
        loadNativeAd();
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });



        inputText.setTextColor(android.graphics.Color.BLACK);
        inputText.setText("");
        previewText.setText("");


        recyclerView.setHasFixedSize(true);
        recyclerViewColor.setHasFixedSize(true);



        // list returns bare file names inside font/, which is why applyFont prepends "font/". If
        // listing throws, fileList stays null and that null is what the font adapter receives.
        try {
            fileList = getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }


       fontListAdapter = new FontListAdapter(AddTextActivity.this, fileList);
        recyclerView.setAdapter(fontListAdapter);
        // Span count 1 with horizontal orientation gives a single scrolling row.
        mLayoutManager = new GridLayoutManager(AddTextActivity.this, 1, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);


        ColorListAdapter colorListAdapter = new ColorListAdapter(AddTextActivity.this, colorNames);
        recyclerViewColor.setAdapter(colorListAdapter);
        // A fresh manager is needed here, because a RecyclerView rejects a LayoutManager that is
        // already attached to another one, so the font list's instance cannot be shared.
        mLayoutManager = new GridLayoutManager(AddTextActivity.this, 1, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewColor.setLayoutManager(mLayoutManager);

        inputText.setFocusable(true);
        inputText.requestFocus();
       imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(inputText, InputMethodManager.SHOW_FORCED);

        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        currentTypeface = Typeface.createFromAsset(getAssets(), "font/font1.ttf");
        inputText.setTypeface(currentTypeface);
        inputText.requestFocus();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The preview is set before the empty check, so a tap with no text also empties
                // the preview.
                previewText.setText(inputText.getText().toString());
                inputText.setCursorVisible(false);
                // Only non-empty text is rendered; an empty string would give renderTextBitmap a
                // width of 0, which Bitmap.createBitmap rejects.
                if (inputText.getText().toString().length() != 0){

                    // The bitmap goes back through the static ImageEditor.stickerBitmap field; the
                    // result set later carries only RESULT_OK and no Intent. The size 200 is in
                    // pixels, as Paint.setTextSize takes it.
                    ImageEditor.stickerBitmap = renderTextBitmap(inputText.getText().toString(), 200,
                            textColor,
                            currentTypeface);

                    if (inputText.length() > 0) {
                        inputText.getText().clear();
                    }

                    inputText.getText().clear();
                    inputText.append("some string");

                    // Uses the window token of the tapped OK view, which sits in the same window
                    // as the edit box.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // The result and finish run 500 ms after the tap, so the screen stays up that
                    // long. OK is disabled for that time, so a second tap cannot render the
                    // placeholder over the caption.
                    btnOk.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 500);


                }
                else {
                    Toast.makeText(getApplication(), "Please Enter Text...", Toast.LENGTH_LONG).show();
                }

            }
        });
        // The listener ignores hasFocus, so it asks for the keyboard both when focus is gained and
        // when it is lost. Posting defers the request until the focus change has been handled on
        // the UI thread.
        inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                inputText.post(new Runnable() {
                    @Override
                    public void run() {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });

    }
    /**
     * position indexes fileList, the same array given to FontListAdapter, so it must lie in 0 to
     * fileList.length - 1. Each call loads the typeface from assets again and applies it to both
     * the edit box and the preview.
     */
    public void applyFont(int position) {
        currentTypeface = Typeface.createFromAsset(getAssets(),
                "font/" + fileList[position]);
        inputText.setTypeface(currentTypeface);
        previewText.setTypeface(currentTypeface);


    }

    /**
     * Draws one line of text into a bitmap sized to fit it. The height covers ascent plus descent,
     * rounded to nearest, plus 40 extra pixels. Moving the baseline down by 10 leaves 10 pixels
     * above the tallest glyph and 30 below the descent. Example: with ascent -180 and descent 50,
     * baseline is 180, height is (int)(230.5) = 230, the bitmap is 270 tall, and text is drawn at
     * y 190. Width is measureText rounded the same way, with x 0 as the left edge.
     */
    public Bitmap renderTextBitmap(String text,float textSize,int textColor,Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int height = (int) (baseline + paint.descent() + 0.5f);
        int imageWidth = (int) (paint.measureText(text) + 0.5f); // round
        Bitmap image = Bitmap.createBitmap(imageWidth, height+40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline+10, paint);
        return image;
    }

    /**
     * For Color.BLACK the stored field and inputText get Color.BLACK, while previewText always
     * gets the raw argument.
     */
    public void applyColor(int textcolor) {

        if (textcolor == Color.BLACK) {

            inputText.setTextColor(Color.BLACK);
            textColor = Color.BLACK;
        } else {
            textColor=textcolor;
            inputText.setTextColor(textcolor);
        }
        previewText.setTextColor(textcolor);

    }

    private void loadNativeAd() {
        // Built with the application context rather than the activity, using the native ad unit id
        // from string resources.
        NativeAd nativeAd = new NativeAd(getApplicationContext(), getString(R.string.native_ad_unit_Idfb));
        // Of these callbacks only onAdLoaded acts; errors, clicks and impressions are ignored.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                showNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        // Request an ad
        nativeAd.loadAd();
    }

    public void showNativeAd(NativeAd nativeAd) {
        // Detaches the ad from any views it was registered with before, so the
        // registerViewForInteraction call below starts fresh.
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fbnative_ad, nativeAdLayout, false);
        // Inflated with attachToRoot false, so it is added here explicitly; each call appends
        // another ad view to the container.
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, nativeAdLayout);
        // Clearing first keeps a single options view in this container even if showNativeAd runs
        // more than once.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are made clickable; the media and icon
        // views are passed separately below.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

}
