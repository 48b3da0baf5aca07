/*
 * Runs the slideshow editor screen: it previews the selected images frame by frame with a GIF
 * effect and music, then hands the chosen settings to the render step. onCreate starts
 * Image_animation_Service for the saved theme, fetches the effect GIF URLs and copies a default
 * track to external storage. AnimationController reposts itself on the main-thread handler, and
 * each tick runs advanceFrame, which loads the next appState.framePaths entry into slideView and
 * moves the seek bar and time labels. Done runs PreparationTask, which gets the GIF onto storage
 * through GifDownloader when needed, writes settings to the pref1 preferences and starts
 * ProgressService and RenderingVideoActivity.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velromex.video.editor.tools.Applicationmainclass;
import com.velromex.video.editor.tools.DisplayVideo;
import com.velromex.video.editor.tools.MainActivity;
import com.velromex.video.editor.tools.ProgressDialogHolder;
import com.velromex.video.editor.tools.R;
import com.velromex.video.editor.tools.RenderingVideoActivity;
import com.lornevex.AnimActivities.BubbleSeekbar.BubbleSeekBar;
import com.lornevex.AnimActivities.Service.AudioTrack;
import com.lornevex.AnimActivities.Service.Image_animation_Service;
import com.lornevex.AnimActivities.Service.TransitionPreset;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * The public static fields can be reached without an instance; the rest is per-screen state shared
 * by the click listeners, the frame loop and the AsyncTask callbacks. gifFile and imageFile are
 * written off the main thread, in GifDownloader.doInBackground and PreparationTask.doInBackground,
 * and are read back in their onPostExecute.
 */
@SuppressWarnings("unchecked")
public class MultipleImageEditor extends Activity {

    public static TextView endTimeText, startTimeText;
    public static FFmpeg ffmpeg;
    /**
     * Starts at 2, matching the duration bar's initial progress; refreshSlides and
     * getProgressOnFinally overwrite it. It sets both the frame-loop tick of secondsPerImage * 50
     * ms and each image's display time in showFrame.
     */
    public static float secondsPerImage = 2f;
    public static Applicationmainclass appState;
    public static Activity activity;
    /**
     * defaultAudioFile and audioFile point at the _1.mp3 copy made by prepareAudioFile, and
     * request 99 repoints audioFile at the chosen track. imageFile is set by PreparationTask, and
     * gifFile by GifDownloader, which sets it back to null when a download fails.
     */
    public static File defaultAudioFile,
            imageFile, audioFile, gifFile;
    public static String audioPath;
    /**
     * Until this view is GONE the play listener ignores taps and resumeMusic does nothing;
     * advanceFrame hides it on the first tick whose counter is above 0, and resetEditor shows it
     * again.
     */
    public static View loaderView;
    public static MultipleImageEditor instance;

    /**
     * Bitmaps that showFrame steps through by index; while the list is empty showFrame still runs
     * its timing but leaves the image unchanged.
     */
    public static ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
    public static int itemSize;
    FileHelper storage;
    RequestManager requestManager;
    LayoutInflater inflater;
    RecyclerView stickerList;
    private AnimationController animator = new AnimationController();
    /**
     * Effect GIF URLs that GifListLoader appends once per onCreate; selectedIndex picks the entry.
     * Until the list arrives it is empty, and each get on it sits behind a size() > 0 check.
     */
    private ArrayList<String> gifUrls = new ArrayList<>(0);
    LinearLayout exitLayout;
    ProgressDialog loadingDialog;
    /**
     * Index of the frame whose turn in a showFrame run has just ended, or -1 when no run is in
     * progress. Callers set it to -1 and then call showFrame(slideView, -1, false) to rewind the
     * view to frame 0.
     */
    int currentIndex = -1;
    FrameLayout previewFrame;
    private RecyclerView themeList;
    TextView headingText;
    TextView dialogTitle;
    TextView percentText;
    GPUImage gpuImage;
    SeekBar videoSeekBar;
    ProgressDialog progressDialog = null;
    GifImageView previewGif;
    String savedGifPath;
    DisplayImageOptions defaultOptions;
    Dialog percentDialog;
    ImageView frameButton, secondButton, playButton;
    /**
     * When true, a showFrame call for the current index resets currentIndex to -1 as its animation
     * ends, so frame 0 is shown.
     */
    boolean resetOnEnd = false;
    /**
     * The position previewPlayer is put back to when the seconds button pauses it.
     */
    int seekPosition = 0;
    /**
     * While true the user drives videoSeekBar: advanceFrame leaves its progress alone, and
     * onProgressChanged clamps the bar, renders a frame and seeks the music.
     */
    boolean seeking = false;
    /**
     * Built and looped by prepareMusicPlayer from the audiopath preference; the music button and
     * onDestroy release it and set it to null.
     */
    MediaPlayer musicPlayer = null;
    /**
     * Frame-loop position: advanceFrame uses it as the index into appState.framePaths and then
     * increments it, and videoSeekBar follows it at 30 steps per image.
     */
    int frameCounter = 0;
    /**
     * Position in gifUrls of the effect in use; it stays 0 until request 222 or selectItem changes
     * it.
     */
    int selectedIndex = 0;
    /**
     * Created along with the activity on the main thread, so the frame loop and
     * displayVideoRunnable run on that thread.
     */
    Handler handler = new Handler();
    Runnable displayVideoRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(displayVideoRunnable);
            Intent intent = new Intent(MultipleImageEditor.this, DisplayVideo.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // System.exit(0) ends the whole process right after the start request, dropping this
            // activity and every static field above.
            System.exit(0);

        }
    };
    /**
     * Toggles the preview. It acts only once loaderView is GONE, and the same listener is attached
     * to playOverlay, playButton and slideView.
     */
    View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (loaderView.getVisibility() == View.GONE) {
                // While the preview is paused, this branch resumes it and switches the button to
                // the pause icon.
                if (animator.isPaused()) {
                    animator.play();
                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                    playOverlay.setVisibility(View.GONE);
                    // While EffectActivity.selectedIndex is -1 no effect has been picked through
                    // EffectActivity, so the chosen URL is streamed; otherwise the GIF already
                    // downloaded into gifFile is shown.
                    if (EffectActivity.selectedIndex == -1) {

                        if (gifUrls.size() > 0) {
                            Glide.with(MultipleImageEditor.this)
                                    .load(gifUrls.get(selectedIndex))
                                    .thumbnail(Glide.with(MultipleImageEditor.this).load(R.drawable.loadermain))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop().into(previewGif);
                            // bringToFront keeps the GIF view drawn above its sibling views,
                            // slideView among them.
                            previewGif.bringToFront();
                        }
                    } else {

                        if (gifFile != null) {
                            Glide.with(MultipleImageEditor.this).load(gifFile.getAbsolutePath())
                                    .thumbnail(Glide.with(MultipleImageEditor.this).load(R.drawable.loadermain))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop().into(previewGif);
                            previewGif.bringToFront();
                        }

                    }
                    previewGif.bringToFront();

                }
                else {
                    // Pausing swaps the animated GIF for a still Bitmap decoded from the same URL
                    // by BitmapLoader, so the effect stops moving as well. With no URLs loaded yet
                    // the tap does nothing.
                    if (gifUrls.size() > 0) {
                        animator.pause();
                        playOverlay.setVisibility(View.VISIBLE);
                        new BitmapLoader(previewGif).execute(gifUrls.get(selectedIndex));
                        previewGif.bringToFront();
                        playButton.setImageResource(android.R.drawable.ic_media_play);
                    }
                }
            }

        }
    };
    /**
     * Stops everything that is playing before MusicActivity opens: previewPlayer is paused,
     * slideView rewinds to frame 0, and musicPlayer is stopped, released and nulled so that
     * onActivityResult can build a new one for the chosen track.
     */
    View.OnClickListener musicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            durationSeekBar.setVisibility(View.GONE);

            try {
                if (previewPlayer != null) {
                    previewPlayer.pause();
                }
                currentIndex = -1;
                showFrame(slideView, currentIndex, false);

                playButton.setVisibility(View.VISIBLE);
                animating = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            musicButton.setVisibility(View.VISIBLE);
            playButton.setClickable(true);

            if (animating) {
                currentIndex = -1;
                showFrame(slideView, currentIndex, false);
                playButton.setImageResource(android.R.drawable.ic_media_play);
                animating = false;
            }
            if (musicPlayer != null) {

                if (musicPlayer.isPlaying()) {
                    musicPlayer.stop();
                }
                musicPlayer.release();
                musicPlayer = null;
            }
            Intent intent = new Intent(MultipleImageEditor.this, MusicActivity.class);
            // Request code 99 sends the result to the music branch of onActivityResult.
            startActivityForResult(intent, 99);
        }
    };
    /**
     * Toggles the seconds-per-image bar and hides the sticker and theme lists, then rewinds
     * slideView and pauses previewPlayer at seekPosition.
     */
    View.OnClickListener secondClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (durationSeekBar.getVisibility() == View.VISIBLE) {
                durationSeekBar.setVisibility(View.GONE);
            } else {
                durationSeekBar.setVisibility(View.VISIBLE);
            }
            stickerList.setVisibility(View.GONE);
            themeList.setVisibility(View.GONE);
            currentIndex = -1;
            showFrame(slideView, currentIndex, false);

            animating = false;
            if (previewPlayer != null) {
                previewPlayer.pause();
                previewPlayer.seekTo(seekPosition);

            }
        }
    };
    /**
     * Matches a progress token such as time=00:00:05.20; the unescaped dot accepts any single
     * character before the last two digits.
     */
    String timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    int padding;
    ImageView backButton, slideView, doneButton, playOverlay, themeButton, musicButton;
    BubbleSeekBar durationSeekBar;
    Animation fadeIn, fadeInAlt;
    RecyclerView.LayoutManager layoutManager;
    int frameIndex = 0;
    /**
     * Set from the seconds per image and the image count, in getProgressOnFinally and in request
     * 999.
     */
    float endPosition;
    MediaPlayer previewPlayer = null;
    boolean animating = false;
    float imageSeconds;
    /**
     * Raw resource id of _1, looked up by name in onCreate; getIdentifier gives 0 when no such
     * resource exists.
     */
    int audioResId;
    private ThemeListAdapter themeAdapter;
    ArrayList<TransitionPreset> themes;
    ImageLoader imageLoader;
    DisplayImageOptions lowMemoryOptions;

    /**
     * Formats milliseconds as MM:SS, using the whole minutes and the seconds left over after them.
     * Example: 75000 ms gives 1 minute and 75 - 60 = 15 seconds, so 01:15. Hours are not split
     * out, so 3,600,000 ms gives 60:00.
     */
    public static String formatTime(long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS
                                        .toMinutes(millis))
        );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The service is started with the current theme before the layout exists. framePaths is
        // cleared first, so entries left from an earlier run are not shown by advanceFrame.
        appState = Applicationmainclass.getInstance();
        appState.framePaths.clear();
        Applicationmainclass.flagEnabled = false;
        // The saved theme is the style in use: its frames are made here, Done renders their folder.
        appState.style = TransitionPreset.valueOf(appState.getCurrentTheme());
        Intent intent = new Intent(getApplicationContext(), Image_animation_Service.class);
        intent.putExtra("selected_theme", appState.getCurrentTheme());
        startService(intent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multipleimageeditor);
        // Clears the effect choice, so the preview streams the URL at selectedIndex until
        // EffectActivity.selectedIndex changes.
        EffectActivity.selectedIndex = -1;

        previewGif = (GifImageView) findViewById(R.id.slide_gif);
        durationSeekBar = (BubbleSeekBar) findViewById(R.id.demo_3_seek_bar_1);
        // Keeps the screen on while the preview plays and frames are produced.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        doneButton = (ImageView) findViewById(R.id.btn_don);
        loaderView = (findViewById(R.id.flLoader));
        backButton = (ImageView) findViewById(R.id.btn_bck);
        previewFrame = (FrameLayout) findViewById(R.id.flPreview);
        slideView = (ImageView) findViewById(R.id.slide_1);
        playButton = (ImageView) findViewById(R.id.btnPlay1);
        themeList = (RecyclerView) findViewById(R.id.rvThemes);
        musicButton = (ImageView) findViewById(R.id.selectmusic);
        stickerList = (RecyclerView) findViewById(R.id.recycler_view_sticker);
        headingText = (TextView) findViewById(R.id.txtheading);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Regular.ttf");
        headingText.setTypeface(typeface);
        // Built once here and reused by GifDownloader and by onCreateDialog(0) to show the
        // download percent. It cannot be cancelled, so it stays up until the code dismisses it.
        percentDialog = new Dialog(MultipleImageEditor.this);
        percentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        percentDialog.setContentView(R.layout.percentdialog);
        percentDialog.setCancelable(false);
        percentDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialogTitle = (TextView) percentDialog
                .findViewById(R.id.text);
        percentText = (TextView) percentDialog
                .findViewById(R.id.txtperc);
        exitLayout = (LinearLayout) percentDialog.findViewById(R.id.llexit);
        dialogTitle.setTypeface(typeface);
        percentText.setTypeface(typeface);
        LinearLayout main = (LinearLayout) percentDialog.findViewById(R.id.mainpop);

        // Scales the dialog width with the screen. Example: with widthPixels 1080 and
        // getScreenWidth() also 1080, the width is 1080 * 980 / 1080 = 980 px.
        int width = getResources().getDisplayMetrics().widthPixels * (ScreenUtils.getScreenWidth() - 100) / 1080;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        main.setLayoutParams(params);
        layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerList.setHasFixedSize(true);

        stickerList.setLayoutManager(layoutManager);
        // The GIF list is fetched only when a Wi-Fi or mobile connection is up. Otherwise gifUrls
        // stays empty for this activity, and Done and the play toggle take their empty-list
        // branches.
        if (isOnline()) {
            new GifListLoader().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_animation);
        fadeInAlt = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_animation1);
        frameButton = (ImageView) findViewById(R.id.btn_frame);
        playOverlay = (ImageView) findViewById(R.id.btnPlay2);

        // A range of 1 to 7 s in 12 sections gives steps of (7 - 1) / 12 = 0.5 s, and
        // seekBySection snaps to them. The start value of 2 matches the default of
        // secondsPerImage.
        durationSeekBar.getConfigBuilder()
                .min(1.0F)
                .max(7.0F)
                .progress(2.0F)
                .sectionCount(12)
                .trackColor(Color.parseColor("#B4BDE0"))
                .secondTrackColor(Color.parseColor("#B4BDE0"))
                .thumbColor(Color.parseColor("#B4BDE0"))
                .showSectionText()
                .sectionTextColor(Color.parseColor("#ffffff"))
                .sectionTextSize(12)
                .showThumbText()
                .touchToSeek()
                .seekBySection()
                .sectionTextPosition(2)
                .build();
        // Scales Applicationmainclass.initialHeight by this screen's height against 1080. Example:
        // heightPixels 1920 and initialHeight 270 give 480.
        itemSize = getResources().getDisplayMetrics().heightPixels * Applicationmainclass.initialHeight / 1080;

        themeList.setVisibility(View.VISIBLE);
        this.themes = new ArrayList<>(Arrays.asList(TransitionPreset.values()));
        themeButton = (ImageView) findViewById(R.id.btn_theme);
        playOverlay.setOnClickListener(playClickListener);
        initImageLoader();
        // prepareAudioFile copies from this id, so the lookup has to come before it.
        audioResId = getResources().getIdentifier("_1", "raw", getPackageName());
        prepareAudioFile();
        // Seeds the audiopath preference with the default copy, so prepareMusicPlayer has a file
        // to open before any track is chosen; request 99 reads the same key back.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("audiopath", audioPath).apply();
        musicButton.setOnClickListener(musicClickListener);
        secondButton = (ImageView) findViewById(R.id.btnSecond);
        secondButton.setOnClickListener(secondClickListener);
        // A MediaPlayer with no data source; the listeners in this class only pause and seek it.
        previewPlayer = new MediaPlayer();

        activity = this;
        videoSeekBar = (SeekBar) findViewById(R.id.sbVideo);
        gpuImage = new GPUImage(activity);

        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFfmpeg();

        startTimeText = (TextView) findViewById(R.id.tvStartVideo);
        endTimeText = (TextView) findViewById(R.id.tvEndVideo);
        startTimeText.setText("00:00");
        endTimeText.setTypeface(typeface);
        startTimeText.setTypeface(typeface);
        // Sizes the four tool buttons against a 1080 x 1920 layout. Example: a 720 x 1280 screen
        // gives 720 * 136 / 1080 = 90 px wide and 1280 * 123 / 1920 = 82 px high.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 136 / 1080, getResources().getDisplayMetrics().heightPixels * 123 / 1920);
        buttonParams.gravity = Gravity.CENTER;
        musicButton.setLayoutParams(buttonParams);
        frameButton.setLayoutParams(buttonParams);
        secondButton.setLayoutParams(buttonParams);
        themeButton.setLayoutParams(buttonParams);


        FrameLayout.LayoutParams slideParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        slideView.setLayoutParams(slideParams);
        slideView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Shows the first selected image while its frames are still being produced.
        if (SelectedImages.images.size() > 0) {
            Glide.with(this).load(SelectedImages.images.get(0)).into(slideView);
        }
        try {
            imageSeconds = secondsPerImage;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        MultipleImageEditor.this.getWindowManager()
                .getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(
                screenWidth,
                screenWidth
        );
        previewParams.gravity = Gravity.CENTER;

        playButton.setOnClickListener(playClickListener);
        slideView.setOnClickListener(playClickListener);
        // Example: with screenHeight 1920 this is 1920 - 1920 * 15 / 480 = 1920 - 60 = 1860.
        padding = (ScreenUtils.screenHeight - ((ScreenUtils.screenHeight) * 15 / 480));
        appState = Applicationmainclass.getInstance();
        appState.framePaths.clear();
        // refreshSlides uses videoSeekBar and endTimeText, so it has to run after both are looked
        // up above.
        refreshSlides();
        // Done stops and rewinds the preview, shows a still of the chosen GIF and runs
        // PreparationTask. Without any GIF URL it only shows a toast.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (animating == true) {
                    currentIndex = -1;
                    showFrame(slideView, currentIndex, false);
                }
                if (musicPlayer != null) {
                    if (musicPlayer.isPlaying()) {
                        musicPlayer.pause();
                    }
                }
                // reset pauses the loop, sets frameCounter to 0 and rebuilds musicPlayer, so the
                // preview is at rest while the render is prepared.
                animator.reset();

                if (gifUrls.size() > 0) {

                    new BitmapLoader(previewGif).execute(gifUrls.get(selectedIndex));
                    previewGif.bringToFront();

                    new PreparationTask().execute();
                } else {

                    Toast.makeText(getApplicationContext(), "Please Apply Effect", Toast.LENGTH_LONG).show();

                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Opens EffectActivity; request code 222 sends its result to the effect-download branch of
        // onActivityResult.
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                durationSeekBar.setVisibility(View.GONE);
                themeList.setVisibility(View.GONE);
                Intent intent = new Intent(MultipleImageEditor.this, EffectActivity.class);
                startActivityForResult(intent, 222);
            }
        });
        // onProgressChanged() resets the preview and getProgressOnActionUp() only formats text;
        // getProgressOnFinally(), the final value, is the only callback that changes settings.
        durationSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                String result = String.format(Locale.CHINA, "onChanged int:%d, float:%.1f", progress, progressFloat);

                stickerList.setVisibility(View.GONE);
                currentIndex = -1;
                showFrame(slideView, currentIndex, false);
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

                String result = String.format(Locale.CHINA, "onActionUp int:%d, float:%.1f", progress, progressFloat);

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {
                String result = String.format(Locale.CHINA, "onFinally int:%d, float:%.1f", progress, progressFloat);
                // secondsPerImage takes the int progress, not progressFloat, so it holds whole
                // seconds.
                secondsPerImage = progress;

                try {
                    imageSeconds = secondsPerImage;
                    // The (int) cast applies to imageSeconds alone, before the multiply. Example:
                    // 3 s and 5 images give (3 * 5 - 1) * 1000 = 14000 ms, shown as 00:14.
                    endTimeText.setText(formatTime((((int) imageSeconds * (SelectedImages.images.size())) - 1) * 1000));
                    // The value is stored in appState and read back, so the static field ends up
                    // with whatever appState keeps.
                    appState.setSecondsPerImage(secondsPerImage);
                    secondsPerImage = appState.getSecondsPerImage();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (animating == true) {
                    currentIndex = -1;
                    showFrame(slideView, currentIndex, false);
                }
                if (musicPlayer != null) {
                    if (musicPlayer.isPlaying()) {
                        musicPlayer.start();
                    }
                }

                // At 1 s per image, endPosition is the image count minus 1; any other value
                // subtracts a further 2. Example: 3 s per image and 5 images give 15 - 1 - 2 = 12.
                if (appState.getSecondsPerImage() == 1f) {
                    endPosition = appState.getSecondsPerImage() * SelectedImages.images.size() - 1f;

                } else {

                    endPosition = appState.getSecondsPerImage() * SelectedImages.images.size() - 1f - 2f;
                }
                // If the loop was paused, the new timing takes effect by restarting it and
                // reloading the animated GIF from the URL or from gifFile, as the play button
                // does.
                if (animator.paused) {
                    animator.play();
                    if (EffectActivity.selectedIndex == -1) {

                        if (gifUrls.size() > 0) {
                            Glide.with(MultipleImageEditor.this).load(gifUrls.get(selectedIndex))
                                    .thumbnail(Glide.with(MultipleImageEditor.this).load(R.drawable.loadermain))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop().into(previewGif);
                            previewGif.bringToFront();
                        } else {
                            Toast.makeText(getApplicationContext(), "Wait...", Toast.LENGTH_LONG).show();

                        }
                    } else if (gifFile != null) {
                        Glide.with(MultipleImageEditor.this).load(gifFile.getAbsolutePath())
                                .thumbnail(Glide.with(MultipleImageEditor.this).load(R.drawable.loadermain))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop().into(previewGif);
                        previewGif.bringToFront();
                    }

                    previewGif.bringToFront();
                }
                try {
                    endTimeText.setText(formatTime((((int) imageSeconds * (SelectedImages.images.size())) - 1) * 1000));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            /**
             * On Progress changed
             *
             * @param seekBar  seekBar
             * @param progress progress
             * @param fromUser fromUser
             */
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Every change, whether it comes from the user or from advanceFrame's setProgress,
                // moves frameCounter to the new position.
                frameCounter = progress;

                // While seeking, the bar is held at or below its secondary progress, the number of
                // frame paths ready. Example: dragging to 90 with 60 frames ready leaves it at 60.
                // A frame is then rendered and the music moved to match.
                if (seeking) {
                    seekBar.setProgress(Math.min(progress,
                            seekBar.getSecondaryProgress()));

                    startTimeText.setText(videoSeekBar.getProgress());
                    advanceFrame();

                    seekMusic();
                }
            }


            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Toggles the theme list and hides the duration bar and the sticker list, so one panel
        // shows at a time.
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (themeList.getVisibility() == View.VISIBLE) {
                    themeList.setVisibility(View.GONE);
                } else {
                    themeList.setVisibility(View.VISIBLE);
                }
                durationSeekBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Dialogs still showing when the activity goes away would leak their windows, so they are
     * cancelled here, and both players are released.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        ProgressDialogHolder.dismissProgressDialog();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (percentDialog != null && percentDialog.isShowing()) {
            percentDialog.dismiss();
        }
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        if (previewPlayer != null) {
            previewPlayer.release();
            previewPlayer = null;
        }

    }


    /**
     * Starts loading the FFmpeg binary through the library's response handler. Success and failure
     * are only logged, and nothing in this class waits for the outcome.
     */
    private void loadFfmpeg() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    Log.e("Sucess to Load Libarary", "sdsf");
                }

                @Override
                public void onFailure() {
                    Log.e("Fail to Load Libarary", "sdsf");
                }
            });

        } catch (FFmpegNotSupportedException e) {
            Log.e("Fail to Load Libarary", e + "");
        }

    }


    /**
     * Copies the _1 raw track to <external storage>/<app name>/_1.mp3 and points defaultAudioFile,
     * audioFile and audioPath at the copy. If an IOException is thrown it is printed and audioPath
     * keeps its old value.
     */
    public void prepareAudioFile() {
        String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        try {
            copyRawResource(audioResId, path + File.separator + "_1.mp3");
            defaultAudioFile = new File(path + File.separator + "_1.mp3");
            audioFile = defaultAudioFile;

            if (defaultAudioFile != null) {
                audioPath = defaultAudioFile.getAbsolutePath();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // copies an audio file to external storage
    private void copyRawResource(int resourceId, String outFileName)
            throws IOException {
        // Copies in 1024-byte chunks until read returns 0 or -1, and the finally block closes both
        // streams even when a read or a write throws. defaultAudioFile points at the target before
        // any byte is copied, so it names the file even when the copy fails.
        InputStream in = getResources().openRawResource(resourceId);
        FileOutputStream out = new FileOutputStream(outFileName);
        defaultAudioFile = new File(outFileName);

        byte[] buff = new byte[1024];
        int read = 0;
        try {
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }

    }

    /**
     * Shows the given frame in the given ImageView and, when its display
     * time is over, moves on to the next frame.
     *
     * @param view    - ImageView holding frame
     * @param index   - index of frame to show
     * @param looping - if true, keep looping
     */
    private void showFrame(final ImageView view,
                           final int index,
                           final boolean looping) {
        // Example: at 2 s per image the duration is 2000 ms; the frame appears at once, a 1 ms
        // fade-out starts 2000 ms later, and the end listener then moves on.
        final int duration = (int) (secondsPerImage * 1000);

        view.setVisibility(View.INVISIBLE);

        // On a forward step index differs from currentIndex, so frame index is shown. When they
        // match, as in the rewind calls made with currentIndex already -1, frame index + 1 is
        // shown, which is frame 0.
        if (currentIndex != index) {
            if (frameBitmaps.size() > 0) {
                // When ScreenUtils.renderMode is -1 the bitmap is shown as it is; any other value
                // passes it through gpuImage and shows the filtered copy.
                if (ScreenUtils.renderMode == -1) {
                    view.setImageBitmap(frameBitmaps.get(index));
                } else {
                    gpuImage.setImage(frameBitmaps.get(index));
                    view.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                }
            }

        } else {
            if (frameBitmaps.size() > 0) {
                if (ScreenUtils.renderMode == -1) {
                    view.setImageBitmap(frameBitmaps.get(index + 1));
                } else {
                    gpuImage.setImage(frameBitmaps.get(index + 1));
                    view.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                }
            }

        }
        Animation fade = new AlphaAnimation(0f, 1f);
        Interpolator decelerate = new DecelerateInterpolator();
        Interpolator accelerate = new AccelerateInterpolator();
        fade.setInterpolator(decelerate);
        fade.setDuration(0);

        Animation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setInterpolator(accelerate);
        fadeOut.setStartOffset(0 + duration);
        fadeOut.setDuration(1);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fade);
        animation.addAnimation(fadeOut);

        animation.setRepeatCount(1);
        view.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A forward step records index as current and schedules index + 1 until the last
                // bitmap is reached. Example: with 3 bitmaps, calls run for 0, 1 and 2; at 2 the
                // test (3 - 1) > 2 fails, so the run ends with slideView on frame 0, or starts
                // again at 0 when looping.
                if (currentIndex != index) {

                    if ((frameBitmaps.size() - 1) > index) {

                        currentIndex = index;
                        showFrame(view, currentIndex + 1, looping);

                    } else {

                        if (looping) {
                            showFrame(view, 0, looping);
                        }
                        currentIndex = -1;
                        animating = false;
                        slideView.setVisibility(View.VISIBLE);
                        if (frameBitmaps.size() > 0) {
                            if (ScreenUtils.renderMode == -1) {
                                slideView.setImageBitmap(frameBitmaps.get(0));
                            } else {
                                gpuImage.setImage(frameBitmaps.get(0));
                                slideView.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                            }
                        }
                    }
                } else {

                    // The rewind path ends by putting frame currentIndex + 1 on slideView, which
                    // is frame 0 when currentIndex is -1.
                    slideView.setVisibility(View.VISIBLE);
                    if (resetOnEnd) {
                        currentIndex = -1;
                    }
                    if (frameBitmaps.size() > 0) {
                        if (ScreenUtils.renderMode == -1) {
                            slideView.setImageBitmap(frameBitmaps.get(currentIndex + 1));
                        } else {
                            gpuImage.setImage(frameBitmaps.get(currentIndex + 1));
                            slideView.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK takes the else branch below, which rewinds the
        // preview and rebuilds the music player.
        if (resultCode == RESULT_OK) {
            // Request 99 comes from MusicActivity and 222 from EffectActivity; 999 recomputes the
            // preview timing the same way getProgressOnFinally does.
            switch (requestCode) {
                case 99:
                    if (getIntent() != null) {
                        frameCounter = 0;
                        // With musicOn set, later prepareAudio calls probe the track appState
                        // holds instead of copying the theme's audio.
                        appState.musicOn = true;
                        playOverlay.setVisibility(View.VISIBLE);
                        // The chosen path is read back from the audiopath preference, falling back
                        // to the current audioPath when the key is missing.
                        audioPath = PreferenceManager.getDefaultSharedPreferences(this).getString("audiopath", audioPath);
                        audioFile = new File(audioPath);
                        prepareMusicPlayer();
                        Applicationmainclass.setMusicOn(true);

                    }
                    videoSeekBar.setProgress(0);
                    break;

                case 222:

                    if (isOnline()) {
                        // The effect index is copied here and that entry of gifUrls is downloaded
                        // into gifFile. For an index other than -1, GifDownloader then calls
                        // selectItem, which reloads the preview with the file.
                        this.selectedIndex = EffectActivity.selectedIndex;
                        if (gifUrls.size() > 0) {
                            new GifDownloader().execute(gifUrls.get(selectedIndex));

                        } else {
                            Toast.makeText(getApplicationContext(), "Please Apply Effect", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

                    }
                    break;
                case 999:


                    if (animating == true) {
                        currentIndex = -1;
                        showFrame(slideView, currentIndex, false);
                        playButton.setImageResource(android.R.drawable.ic_media_play);
                    }
                    if (musicPlayer != null) {
                        if (musicPlayer.isPlaying()) {
                            musicPlayer.start();
                        }
                    }

                    // Same endPosition rule as in getProgressOnFinally.
                    if (appState.getSecondsPerImage() == 1f) {
                        endPosition = appState.getSecondsPerImage() * SelectedImages.images.size() - 1f;

                    } else {

                        endPosition = appState.getSecondsPerImage() * SelectedImages.images.size() - 1f - 2f;
                    }
                    if (animator.paused) {
                        animator.play();
                        if (EffectActivity.selectedIndex == -1) {

                            if (gifUrls.size() > 0) {
                                Glide.with(MultipleImageEditor.this).load(gifUrls.get(selectedIndex))
                                        .thumbnail(Glide.with(MultipleImageEditor.this).load(R.drawable.loadermain))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop().into(previewGif);
                                previewGif.bringToFront();
                            }
                        } else if (gifFile != null) {

                            Glide.with(MultipleImageEditor.this).load(gifFile.getAbsolutePath())
                                    .thumbnail(Glide.with(MultipleImageEditor.this).load(R.drawable.loadermain))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop().into(previewGif);
                            previewGif.bringToFront();
                        }
                        previewGif.bringToFront();
                    }

                    try {
                        endTimeText.setText(formatTime((((int) imageSeconds * (SelectedImages.images.size())) - 1) * 1000));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    videoSeekBar.setProgress(0);

                    break;
            }
        } else {
            videoSeekBar.setProgress(0);
            playOverlay.setVisibility(View.VISIBLE);
            playButton.setImageResource(android.R.drawable.ic_media_play);
            prepareMusicPlayer();
        }
    }


    /**
     * Rebuilds musicPlayer, but only while appState holds an audio track. MediaPlayer.create
     * returns null when the file cannot be opened; the NullPointerException from setLooping is
     * then caught by the outer block and musicPlayer stays null. The old player is released before
     * the field is replaced.
     */
    private void prepareMusicPlayer() {
        if (appState.getAudioTrack() != null) {
            try {
                try {

                    if (musicPlayer != null) {
                        musicPlayer.release();
                    }
                    // The file comes from the audiopath preference, not from the track appState
                    // holds.
                    audioPath = PreferenceManager.getDefaultSharedPreferences(this)
                            .getString("audiopath", "defaultStringIfNothingFound");
                    musicPlayer = MediaPlayer.create(MultipleImageEditor.this, Uri.parse(audioPath));
                    musicPlayer.setLooping(true);
                    musicPlayer.prepare();
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * One tick of the preview. At or past the bar's maximum it rewinds to 0 and calls reset, which
     * pauses the loop, so playback stops at the end instead of looping. Otherwise it shows the
     * next ready frame path, if there is one, and updates the bar and both labels. Any exception
     * is printed and the tick is dropped, and run still reposts the loop.
     */
    private void advanceFrame() {
        try {


            requestManager = Glide.with(MultipleImageEditor.this);
            if (frameCounter >= videoSeekBar.getMax()) {


                frameCounter = 0;
                animator.reset();
                if (gifUrls.size() > 0) {

                    new BitmapLoader(previewGif).execute(gifUrls.get(selectedIndex));
                }
                previewGif.bringToFront();

                startTimeText.setText(String.format("%02d:%02d", 0, 0));
            } else {


                // The first tick with a positive counter while the loader is up ends loading: the
                // loader hides, the animated GIF starts, and music starts if it is not already
                // playing.
                if (frameCounter > 0 && loaderView.getVisibility() == View.VISIBLE) {
                    loaderView.setVisibility(View.GONE);
                    if (EffectActivity.selectedIndex == -1) {
                        if (gifUrls.size() > 0) {
                            Glide.with(this).load(gifUrls.get(selectedIndex))
                                    .thumbnail(Glide.with(MultipleImageEditor.this).load(R.drawable.loadermain))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop().into(previewGif);
                            previewGif.bringToFront();
                        }
                    } else {

                        Glide.with(this).load(gifFile.getAbsolutePath())
                                .thumbnail(Glide.with(MultipleImageEditor.this).load(R.drawable.loadermain))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop().into(previewGif);
                        previewGif.bringToFront();
                    }
                    previewGif.bringToFront();
                    if (musicPlayer != null) {
                        if (!musicPlayer.isPlaying()) {
                            musicPlayer.start();
                        }
                    }


                }
                // The secondary progress is the number of frame paths produced so far. A frame is
                // loaded only while the current position is behind it; otherwise the tick does
                // nothing and the loop waits for more frames.
                videoSeekBar.setSecondaryProgress(appState.framePaths.size());
                if (videoSeekBar.getProgress() < videoSeekBar.getSecondaryProgress()) {

                    // The guard above means framePaths holds more entries than the current
                    // progress. Its size is therefore at least 1, and the modulo cannot divide by
                    // zero.
                    frameCounter %= appState.framePaths.size();
                    // The signature carries the current time, so each load gets a new cache key
                    // and Glide reads the file again even when a path repeats.
                    requestManager.load(appState.framePaths.get(frameCounter)).asBitmap()
                            .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new BitmapTarget());
                    frameCounter++;
                    if (!seeking) {
                        // During a drag the bar is left to the user.
                        videoSeekBar.setProgress(frameCounter);
                    }
                    // 30 counter steps make one image. Example: frameCounter 45 at 2 s per image
                    // gives (int)(45 / 30 * 2) = 3, shown as 00:03; 5 images give an end of (5 -
                    // 1) * 2 = 8, shown as 00:08.
                    int duration = (int) (frameCounter / 30f * secondsPerImage);
                    String time = String.format("%02d:%02d",
                            duration / 60, duration % 60);
                    startTimeText.setText(time);
                    duration = (int) ((SelectedImages.images.size() - 1) * secondsPerImage);
                    time = String.format("%02d:%02d",
                            duration / 60, duration % 60);
                    endTimeText.setText(time);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the shared Universal Image Loader. The configuration's default is lowMemoryOptions:
     * ARGB_4444 at 2 bytes per pixel with exact scaling, so a 1080 x 1080 image takes 2,332,800
     * bytes instead of 4,665,600 with ARGB_8888. WeakMemoryCache holds the cached bitmaps through
     * weak references.
     */
    private void initImageLoader() {

        defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageOnLoading(R.drawable.ic_launcher_background)
                .displayer(new RoundedBitmapDisplayer(0))
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        lowMemoryOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(0))
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MultipleImageEditor.this)
                .defaultDisplayImageOptions(lowMemoryOptions)
                .memoryCache(new WeakMemoryCache())
                .build();

        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Restarts the preview on each return to the screen, unless the percent dialog is showing,
     * which GifDownloader does while a download runs.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (!(percentDialog != null && percentDialog.isShowing())) {
            ProgressDialogHolder.dismissProgressDialog();
            // musicOn makes later prepareAudio calls probe the current track instead of copying
            // the theme's audio, and frameCounter 0 restarts the loop at the first frame.
            appState.musicOn = true;

            frameCounter = 0;

            prepareMusicPlayer();
            animator.play();

            if (gifUrls.size() > 0) {
                Glide.with(this).load(gifUrls.get(selectedIndex))
                        .thumbnail(Glide.with(MultipleImageEditor.this).load(R.drawable.loadermain))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop().into(previewGif);
                previewGif.bringToFront();
            }


        }
    }

    /**
     * Leaving the screen pauses the loop and the music and swaps the animated GIF for a still
     * Bitmap; onResume starts both again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ProgressDialogHolder.dismissProgressDialog();
        animator.pause();
        if (gifUrls.size() > 0) {


            new BitmapLoader(previewGif).execute(gifUrls.get(selectedIndex));
            previewGif.bringToFront();
        }


    }


    /**
     * Resets the editor for new content
     */
    public void resetEditor() {
        // Clears the frame paths and the cached images, then shows the loader until advanceFrame
        // finds frames again.
        Applicationmainclass.flagEnabled = false;
        appState.framePaths.clear();
        // Dropping the pending tick before reset pauses the loop keeps ticks from running on the
        // cleared list until prepareAudio calls play.
        handler.removeCallbacks(animator);
        animator.reset();
        // Glide requires clearMemory on the main thread and clearDiskCache off it, which is why
        // the disk cache is cleared on a separate thread.
        Glide.get(this).clearMemory();
        new Thread() {
            @Override
            public void run() {
                Glide.get(MultipleImageEditor.this).clearDiskCache();
            }
        }.start();


        FileHelper.clearCache();

        requestManager = Glide.with(this);
        // advanceFrame hides the loader again on the first tick with a positive counter.
        loaderView.setVisibility(View.VISIBLE);

        prepareAudio();

    }

    /**
     * Refreshes preview with slides
     */
    @SuppressLint("DefaultLocale")
    private void refreshSlides() {

        // Also makes this activity the static instance and reads secondsPerImage back from
        // appState before the bar and labels are sized from it.
        storage = FileHelper.getInstance(this);
        instance = this;
        secondsPerImage = appState.getSecondsPerImage();
        inflater = LayoutInflater.from(this);
        requestManager = Glide.with(this);
        appState = Applicationmainclass.getInstance();
        // 30 bar steps for each image after the first. Example: 5 images give a maximum of (5 - 1)
        // * 30 = 120 and, at 2 s per image, an end label of (5 - 1) * 2 = 8, so 00:08.
        videoSeekBar.setMax((SelectedImages.images.size() - 1) * 30);
        int duration = (int) ((SelectedImages.images.size() - 1) * secondsPerImage);
        String time = String.format("%02d:%02d",
                duration / 60, duration % 60);
        endTimeText.setText(time);

        setupThemeList();

        // With no selected images it starts MainActivity with CLEAR_TOP and then carries on; the
        // guarded load below skips the image.
        if (SelectedImages.images.size() == 0) {

            Intent gotoMain = new Intent(this, MainActivity.class);
            gotoMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(gotoMain);


        }

        if (SelectedImages.images.size() > 0) {
            requestManager.load(SelectedImages.images.get(0)).into(slideView);
        }
        prepareAudio();

    }

    /**
     * Shows ThemeListAdapter's items in one horizontal row, using a GridLayoutManager with a span
     * count of 1.
     */
    private void setupThemeList() {


        themeAdapter = new ThemeListAdapter(this);
        GridLayoutManager horizontalLayoutManager
                = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        GridLayoutManager unusedLayoutManager
                = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        themeList.setLayoutManager(horizontalLayoutManager);
        themeList.setItemAnimator(new DefaultItemAnimator());
        themeList.setAdapter(themeAdapter);

    }

    /**
     * Prepares the audio for the animation
     */
    public void prepareAudio() {

        // With musicOn it probes appState's track on the calling thread and stores it back tagged
        // temp. Otherwise a worker thread either copies the theme's raw audio into
        // FileHelper.tempDir/temp.mp3 and stores a new track for it, when appState.enabled is set,
        // or probes the current track. Both paths end on the UI thread by rebuilding musicPlayer,
        // restarting the loop and showing the effect GIF.
        if (appState.musicOn) {

            try {
                // A null track or an unreadable path throws inside the try and is dropped without
                // a trace; the UI step below runs anyway.
                final AudioTrack track = appState.getAudioTrack();
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(track.getPath());
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepare();
                track.path = track.getPath();
                player
                        .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                track.duration = mp.getDuration();
                                mp.stop();
                            }
                        });
                // The track is tagged "temp" before it is stored back in appState. Any exception
                // is swallowed and leaves appState's track unchanged, because setAudioTrack is the
                // last step.
                player.release();
                track.tag = "temp";
                appState.setAudioTrack(track);
            } catch (Exception e) {
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prepareMusicPlayer();
                    animator.play();
                    if (EffectActivity.selectedIndex == -1) {

                        if (gifUrls.size() > 0) {
                            Glide.with(MultipleImageEditor.this).load(gifUrls.get(selectedIndex))
                                    .thumbnail(Glide.with(MultipleImageEditor.this).load(R.drawable.loadermain))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop().into(previewGif);
                            previewGif.bringToFront();
                        }
                    } else {
                        if (gifFile != null) {
                            Glide.with(MultipleImageEditor.this).load(gifFile.getAbsolutePath())
                                    .thumbnail(Glide.with(MultipleImageEditor.this).load(R.drawable.loadermain))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop().into(previewGif);
                            previewGif.bringToFront();
                        }
                    }

                }
            });
        } else {
            new Thread() {


                @Override
                public void run() {

                    TransitionPreset style = appState.style;
                    if (appState.enabled) {
                        try {
                            FileHelper.tempDir.mkdirs();
                            File tempFile = new File(FileHelper.tempDir, "temp" + ".mp3");
                            // Any earlier temp.mp3 is deleted and created again before the copy.
                            if (tempFile.exists()) {
                                FileHelper.deleteFile(tempFile);
                            }
                            tempFile.createNewFile();

                            // The theme's audio comes from its raw resource and is copied in
                            // 1024-byte chunks, as in copyRawResource.
                            InputStream in = getResources().openRawResource(style.getRawRes());
                            FileOutputStream out = new FileOutputStream(tempFile);

                            byte[] buff = new byte[1024];
                            int read;

                            while ((read = in.read(buff)) > 0) {
                                out.write(buff, 0, read);
                            }
                            in.close();
                            out.close();


                            final MediaPlayer player = new MediaPlayer();
                            player.setDataSource(tempFile.getAbsolutePath());
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            player.prepare();

                            // A new track object pointing at temp.mp3 replaces whatever track
                            // appState held.
                            final AudioTrack track = new AudioTrack();
                            track.path = tempFile.getAbsolutePath();
                            player
                                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            track.duration = mp.getDuration();
                                            mp.stop();
                                        }
                                    });
                            player.release();
                            track.tag = "temp";
                            appState.setAudioTrack(track);
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            final AudioTrack track = appState.getAudioTrack();
                            MediaPlayer player = new MediaPlayer();
                            player.setDataSource(track.getPath());
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            player.prepare();
                            track.path = track.getPath();

                            player
                                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            track.duration = mp.getDuration();
                                            mp.stop();
                                        }
                                    });
                            player.release();
                            track.tag = "temp";
                            appState.setAudioTrack(track);
                        } catch (Exception e) {
                        }
                    }


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            prepareMusicPlayer();
                            animator.play();
                            if (EffectActivity.selectedIndex == -1) {

                                if (gifUrls.size() > 0) {
                                    Glide.with(MultipleImageEditor.this).load(gifUrls.get(selectedIndex))
                                            .thumbnail(Glide.with(MultipleImageEditor.this).load(R.drawable.loadermain))
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .centerCrop().into(previewGif);
                                    previewGif.bringToFront();
                                }
                            } else if (gifFile != null) {
                                Glide.with(MultipleImageEditor.this).load(gifFile.getAbsolutePath())
                                        .thumbnail(Glide.with(MultipleImageEditor.this).load(R.drawable.loadermain))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop().into(previewGif);
                                previewGif.bringToFront();
                            }

                        }
                    });
                }
            }.start();
        }

    }


    private void pauseMusic() {
        if (musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
        }
    }

    /**
     * Music stays silent while the loader is visible; advanceFrame starts it once loading ends.
     */
    private void resumeMusic() {
        if (loaderView.getVisibility() != View.VISIBLE) {
            if (musicPlayer != null) {
                if (!musicPlayer.isPlaying()) {
                    musicPlayer.start();
                }
            }
        }
    }

    /**
     * Maps the bar position to a time in the track and wraps it into the track's length. Example:
     * frameCounter 45 at 2 s per image gives 45 / 30 * 2 * 1000 = 3000 ms, which is 500 ms into a
     * 2500 ms track.
     */
    private void seekMusic() {
        if (musicPlayer != null) {
            try {
                musicPlayer.seekTo((int) (frameCounter / 30f * secondsPerImage * 1000f) % musicPlayer.getDuration());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Id 0 shows the shared percent dialog reset to 0 %; any other id gets no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case 0:
                percentDialog.show();

                percentText.setText("0 %");

                return percentDialog;
            default:
                return null;
        }
    }

    /**
     * Switches to the effect at this position in gifUrls and rebuilds the preview through
     * refreshSlides, which also restarts the audio and the loop.
     */
    public void selectItem(int position) {
        this.selectedIndex = position;
        refreshSlides();

    }

    /**
     * Online means a connected network whose type name is WIFI or MOBILE, compared without case;
     * any other connected type, such as ETHERNET, counts as offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean wifiFlag = false;
        boolean mobileFlag = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wifiFlag = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobileFlag = true;
        }
        return wifiFlag || mobileFlag;
    }


    // Runs the preview frame loop on the handler
    class AnimationController implements Runnable {

        ArrayList<Object> callbacks = new ArrayList<Object>();
        boolean paused = false;

        /**
         * `paused` is set by pause() and cleared by play(). run() only reposts itself while it is
         * false, so isPaused() returning true means the preview is stopped.
         */
        public boolean isPaused() {

            return paused;
        }

        /**
         * The loop stops after the tick in progress, music pauses, and playOverlay fades in over
         * 500 ms; fillAfter keeps it opaque afterwards.
         */
        public void pause() {
            paused = true;
            pauseMusic();
            AlphaAnimation fadeInAnimation = new AlphaAnimation(
                    0.0f, 1f);
            fadeInAnimation.setDuration(500);
            fadeInAnimation.setFillAfter(true);
            playOverlay.startAnimation(fadeInAnimation);
            fadeInAnimation.setAnimationListener(new FadeInListener());
        }

        /**
         * Each call replaces any pending tick with one of its own, and each tick reposts itself every
         * secondsPerImage * 50 ms until pause(). At 2 s per image that is one tick every 100 ms.
         */
        public void play() {
            paused = false;
            resumeMusic();
            handler.removeCallbacks(this);
            handler.postDelayed(this,
                    Math.round(secondsPerImage * 50));

            AlphaAnimation fadeOutAnimation = new AlphaAnimation(
                    1f, 0.0f);
            fadeOutAnimation.setDuration(500);
            fadeOutAnimation.setFillAfter(true);
            fadeOutAnimation.setAnimationListener(new FadeOutListener());
            playOverlay.startAnimation(fadeOutAnimation);
        }

        /**
         * One tick: show the next frame, then repost unless pause ran in the meantime, including
         * from inside advanceFrame through reset.
         */
        public void run() {
            advanceFrame();

            if (!paused) {
                handler.postDelayed(this,
                        Math.round(secondsPerImage * 50));
            }

        }

        /**
         * Pauses the loop, rewinds the counter, replaces musicPlayer with a new one from
         * prepareMusicPlayer, and moves the bar back to 0.
         */
        public void reset() {

            pause();
            frameCounter = 0;
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.release();
            }
            prepareMusicPlayer();
            videoSeekBar.setProgress(0);
        }

        /**
         * Goes with play's fade: the overlay is shown at the start so the fade can be seen, the
         * end label reads 00:00 until the next tick rewrites it, and the overlay becomes invisible
         * when the fade ends.
         */
        class FadeOutListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                playButton.setVisibility(View.VISIBLE);
                playOverlay.setVisibility(View.VISIBLE);
                endTimeText.setText(String.format("%02d:%02d", 0, 0));

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playOverlay.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }

        /**
         * Makes the play button and the overlay visible as pause's fade begins; the fade's
         * fillAfter keeps the overlay shown after it ends.
         */
        class FadeInListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                playButton.setVisibility(View.VISIBLE);
                playOverlay.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }
    }


    /**
     * Glide target that puts each loaded frame straight onto slideView; advanceFrame creates one
     * on each tick that loads a frame.
     */
    class BitmapTarget extends SimpleTarget<Bitmap> {

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {

            slideView.setImageBitmap(resource);
        }
    }

    /**
     * Downloads the GIF at the given URL into gifFile, under <external storage>/LoveGif, while
     * percentDialog shows the progress. While EffectActivity.selectedIndex is -1 it then hands off
     * to rendering; otherwise it reloads the preview with the new file.
     */
    class GifDownloader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            percentDialog.show();
            percentText.setText("0 %");

        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // The first connection is used only for its content length; url.openStream opens a
                // second one for the bytes.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                File file = new File(Environment.getExternalStorageDirectory() + "/LoveGif");

                if (!file.exists()) {
                    file.mkdir();
                }


                // The millisecond timestamp gives each download its own file name.
                gifFile = new File(file, "videogif" + System.currentTimeMillis() + ".gif");
                OutputStream output = new FileOutputStream(gifFile);

                byte data[] = new byte[1024];

                // total is a long, so total * 100 cannot overflow on large files. Example: 250,000
                // of 1,000,000 bytes publishes 25.
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                // Any failure leaves gifFile null, which the -1 branch of onPostExecute reports
                // with a toast.
                gifFile = null;
            }

            return null;
        }

        protected void onProgressUpdate(String... progress) {
            percentText.setText(Integer.parseInt(progress[0]) + " %");
        }

        @Override
        protected void onPostExecute(String file_url) {


            // While EffectActivity.selectedIndex is -1 this download is the last step before
            // rendering: the settings go into pref1, ProgressService and RenderingVideoActivity
            // start, and this screen finishes.
            if (EffectActivity.selectedIndex == -1) {

                if (gifFile != null) {

                    savedGifPath = gifFile.getPath();

                    SharedPreferences.Editor editor = getSharedPreferences("pref1", Context.MODE_PRIVATE).edit();
                    editor.putString("duration_orig", appState.getSecondsPerImage() + "");
                    editor.putString("end", endTimeText.getText().toString());
                    // On this route PreparationTask.doInBackground set imageFile before the
                    // download began.
                    editor.putString("file_img", imageFile.getAbsolutePath());
                    editor.putInt("w", ScreenUtils.getScreenWidth());
                    editor.putString("audiopath", audioPath);
                    editor.putInt("framePostion", ScreenUtils.framePosition);
                    editor.putString("frameFile", FileHelper.frameFile.getAbsolutePath() + "");
                    editor.putString("giffile", savedGifPath + "");
                    editor.apply();
                    Intent intentService = new Intent(MultipleImageEditor.this, ProgressService.class);
                    startService(intentService);
                    Intent intent = new Intent(MultipleImageEditor.this, RenderingVideoActivity.class);
                    startActivity(intent);
                    finish();
                } else {

                    Toast.makeText(getApplicationContext(), "Gif can't save", Toast.LENGTH_LONG).show();
                }

            } else {
                // With an effect picked, selectItem rebuilds the preview, and prepareAudio's UI
                // step then shows gifFile.
                selectItem(EffectActivity.selectedIndex);
            }
            percentDialog.dismiss();
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled while FileHelper.createFile makes imageFile
     * for the current style. It then goes on to rendering: by downloading the selected URL when no
     * effect was picked, or by writing the same pref1 settings with the gifFile downloaded
     * earlier.
     */
    public class PreparationTask extends AsyncTask<Integer, Void, List<String>> {
        @Override
        protected void onPreExecute() {

            loadingDialog = new ProgressDialog(MultipleImageEditor.this);
            loadingDialog.setMessage("Progress......");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }


        @SuppressLint({"SdCardPath", "NewApi"})
        @Override
        protected List<String> doInBackground(Integer... args) {
            DisplayMetrics metrics = new DisplayMetrics();
            MultipleImageEditor.this.getWindowManager()
                    .getDefaultDisplay().getMetrics(metrics);

            imageFile = FileHelper.createFile(appState.style.toString());


            return null;
        }

        @Override
        protected void onPostExecute(List<String> args) {
            loadingDialog.dismiss();

            if (EffectActivity.selectedIndex == -1) {

                if (gifUrls.size() > 0) {
                    new GifDownloader().execute(gifUrls.get(selectedIndex));
                } else {

                    Toast.makeText(getApplicationContext(), "Wait...", Toast.LENGTH_LONG).show();
                }
            } else {
                if (gifFile != null) {
                    savedGifPath = gifFile.getPath();
                    SharedPreferences.Editor editor = getSharedPreferences("pref1", Context.MODE_PRIVATE).edit();
                    editor.putString("duration_orig", appState.getSecondsPerImage() + "");
                    editor.putString("end", endTimeText.getText().toString());
                    editor.putString("file_img", imageFile.getAbsolutePath());
                    editor.putInt("w", ScreenUtils.getScreenWidth());
                    editor.putString("audiopath", audioPath);
                    editor.putInt("framePostion", ScreenUtils.framePosition);
                    editor.putString("frameFile", FileHelper.frameFile.getAbsolutePath() + "");
                    editor.putString("giffile", savedGifPath + "");
                    editor.apply();
                    Intent intentService = new Intent(MultipleImageEditor.this, ProgressService.class);
                    startService(intentService);
                    Intent intent = new Intent(MultipleImageEditor.this, RenderingVideoActivity.class);
                    startActivity(intent);
                    finish();
                } else {

                    Toast.makeText(getApplicationContext(), "Gif can't save", Toast.LENGTH_LONG).show();
                }
            }

        }
    }


    /**
     * Decodes the image at a URL off the main thread and sets it on the given view; for a GIF this
     * is a single still frame. On an IOException the result is null, and setImageBitmap(null)
     * clears the view.
     */
    public class BitmapLoader extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        Bitmap bitmap;

        public BitmapLoader(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            bitmap = null;
            try {
                InputStream in = new URL(params[0]).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            imageView.setImageBitmap(result);
        }
    }

    /**
     * Fetches the effect list with a GET, a 10 s connect timeout and a 15 s read timeout, and
     * turns it into URLs in gifUrls. doInBackground returns the body on HTTP 200 and otherwise a
     * text such as unsuccessful or an exception's message, which onPostExecute cannot parse as a
     * JSON array and shows in a toast.
     */
    private class GifListLoader extends AsyncTask<String, String, String> {
        URL url = null;
        HttpURLConnection httpURLConnection;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {


            try {
                url = new URL(ServerUrls.jsonUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();

            }
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setDoOutput(false);

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();

            }

            try {
                int status = httpURLConnection.getResponseCode();
                if (status == 200) {
                    // Read data from response.
                    InputStream in = httpURLConnection.getInputStream();

                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // Read data from the stream

                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    return sb.toString();
                } else {
                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();

            } finally {
                // disconnect runs on the 200 path, the non-200 path and the exception path alike.
                httpURLConnection.disconnect();
            }

        }

        @Override
        protected void onPostExecute(String jsonStr) {

            List<AnimationCategory> mAnimationCategories = new ArrayList<>();

            try {
                // Each element's gif field is appended to ServerUrls.gifBaseUrl; for example
                // {"gif":"a.gif"} becomes gifBaseUrl + "a.gif". A missing gif field throws
                // JSONException before any URL is added, so that response adds nothing.
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject innerObject = jsonArray.getJSONObject(i);
                    AnimationCategory category = new AnimationCategory();
                    category.name = innerObject.getString("gif");
                    mAnimationCategories.add(category);

                }
                for (int i = 0; i < mAnimationCategories.size(); i++) {
                    gifUrls.add(ServerUrls.gifBaseUrl + mAnimationCategories.get(i).name);
                }
                // With no effect picked the first URL is previewed at once.
                if (EffectActivity.selectedIndex == -1) {

                    if (gifUrls.size() > 0) {
                        Glide.with(MultipleImageEditor.this).load(gifUrls.get(0))
                                .thumbnail(Glide.with(MultipleImageEditor.this).load(R.drawable.loadermain))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop().into(previewGif);
                        previewGif.bringToFront();
                    } else {
                        Toast.makeText(getApplicationContext(), "Wait...", Toast.LENGTH_LONG).show();

                    }
                }


            } catch (JSONException e) {
                Toast.makeText(MultipleImageEditor.this, e.toString(), Toast.LENGTH_LONG).show();
            }

        }


    }

}
