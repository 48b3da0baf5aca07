/*
 * Builds a video from one still image by laying an animated gif effect and a music track over it
 * with ffmpeg. onCreate decodes the image, starts the default music download, fetches the list of
 * effect gif URLs and wires the buttons. The effect picker, the music picker and the duration seek
 * bar each change shared fields: effectIndex, musicPath and durationSeconds. The done button or
 * GifDownloadTask then writes a 720x720 PNG of the image and runs renderVideo, whose success opens
 * DisplayVideo. The static EffectActivity.selectedIndex decides whether a gif is downloaded only
 * to preview it or to render straight away.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.velromex.video.editor.tools.DisplayVideo;
import com.velromex.video.editor.tools.ExitActivity;
import com.velromex.video.editor.tools.ProgressDialogHolder;
import com.velromex.video.editor.tools.R;
import com.lornevex.AnimActivities.BubbleSeekbar.BubbleSeekBar;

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
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds the UI, the MediaPlayer, the ffmpeg instance and the download tasks, all of which share
 * the fields below, so each task reads and writes state owned by this activity.
 */
public class SingleImageEditor extends Activity {

    ImageView imageView, musicButton, backButton,
            doneButton, effectsButton, playButton, durationButton;
    GifImageView gifView;
    RelativeLayout progressLayout, mainLayout;
    /**
     * Public and static, so any code holding the class can reach the current layout; this class
     * only assigns it.
     */
    public static RelativeLayout loaderLayout;
    FrameLayout adLayout;
    BubbleSeekBar durationSeekBar;
    /**
     * Index into gifUrls used by the done button when no effect was picked in this session; it
     * starts at 0, which is the first effect in the fetched list.
     */
    int effectIndex = 0;
    /**
     * Filled by FetchEffectsTask.parseEffects in JSON order, each entry being gifBaseUrl plus that
     * object's "gif" value. It stays empty until the fetch finishes, which the done button checks
     * before indexing it.
     */
    private ArrayList<String> gifUrls = new ArrayList<>(0);
    TextView headingText;
    /**
     * Used both as the ffmpeg -t value and as the divisor in parseProgress, so it sets the video
     * length and also the scale of the progress percentage.
     */
    int durationSeconds = 31;

    String videoPath, gifPath;
    /**
     * Static, so its value is shared by every instance of this class; it becomes the third ffmpeg
     * input in renderVideo.
     */
    public static String musicPath;
    MediaPlayer musicPlayer = null;

    /**
     * One dialog shared by both download tasks and by onCreateDialog(0); dialogTitle and
     * percentText are views inside it, so each task rewrites the title when it starts.
     */
    Dialog progressDialog;
    TextView dialogTitle, percentText;
    /**
     * Written by both MusicDownloadTask and GifDownloadTask, so it holds whichever file was
     * assigned last. It is assigned before the stream is written, and a failed download sets it
     * to null.
     */
    File downloadedFile;

    /**
     * Set by saveOverlayImage and read by renderVideo, so saveOverlayImage has to run first or
     * renderVideo has no overlay to read.
     */
    File overlayFile;
    private FFmpeg ffmpeg;
    /**
     * Set in renderVideo and read later in the ffmpeg success callback, for both the media scan
     * and the DisplayVideo extra.
     */
    String outputPath;
    /**
     * The tag comes from ExitActivity's simple name, so this class logs under that name.
     */
    private final String logTag = ExitActivity.class.getSimpleName();

    RecyclerView.LayoutManager layoutManager;
    public static RecyclerView stickerRecycler;
    Bitmap bitmap;
    /**
     * The value parseProgress returns for output lines that carry no "time=" field, so the
     * displayed percentage holds steady between progress lines.
     */
    int lastProgress = 0;
    TextView progressText;
    NativeAdLayout adContainer;
    /**
     * Matches a whole word "time=" followed by hours, minutes, seconds and hundredths, as in the
     * ffmpeg progress lines passed to parseProgress.
     */
    String timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while downloads and the ffmpeg render run in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.singleeditor);

        // Reset to -1 so that, until the effect picker returns a choice, the done button downloads
        // gifUrls[effectIndex] and renders in one step.
        EffectActivity.selectedIndex=-1;
        imageView = (ImageView) findViewById(R.id.singleimg);
        musicButton = (ImageView) findViewById(R.id.btnmusic);
        backButton = (ImageView) findViewById(R.id.bck);
        doneButton = (ImageView) findViewById(R.id.btndone);
        effectsButton = (ImageView) findViewById(R.id.btneffects);
        gifView = (GifImageView) findViewById(R.id.dancer);
        playButton = (ImageView) findViewById(R.id.btnPlay2);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_prog);
        mainLayout = (RelativeLayout) findViewById(R.id.mainrl);
        adLayout = (FrameLayout) findViewById(R.id.llad);
        durationButton = (ImageView) findViewById(R.id.btnduration);
        durationSeekBar = (BubbleSeekBar) findViewById(R.id.demo_3_seek_bar_1);
        loaderLayout = (RelativeLayout) findViewById(R.id.waitingloader);
        headingText = (TextView) findViewById(R.id.txtheading);
        Typeface tf = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Regular.ttf");
        headingText.setTypeface(tf);


        // Built once here and made non-cancelable, so the user cannot dismiss it while a download
        // is still writing its file.
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.percentdialog);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogTitle = (TextView) progressDialog.findViewById(R.id.text);
        percentText = (TextView) progressDialog.findViewById(R.id.txtperc);
        LinearLayout llexit = progressDialog.findViewById(R.id.llexit);

        dialogTitle.setTypeface(tf);
        percentText.setTypeface(tf);
        LinearLayout mainpop = (LinearLayout) progressDialog.findViewById(R.id.mainpop);
        // Example: if getScreenWidth gives 1080 and widthPixels is 1080, finalWid is 980 and the
        // popup is 1080 * 980 / 1080 = 980 px wide and centred.
        int finalWid = ScreenUtils.getScreenWidth() - 100;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getResources()
                .getDisplayMetrics().widthPixels * finalWid / 1080,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mainpop.setLayoutParams(layoutParams);


        // Sizes are scaled from a 1080x1920 design; on a 1080x1920 screen each button is 136x123
        // px. The same params object is given to all three buttons.
        LinearLayout.LayoutParams musicParams = new LinearLayout.LayoutParams(getResources()
                .getDisplayMetrics().widthPixels * 136 / 1080,
                getResources().getDisplayMetrics().heightPixels * 123 / 1920);
        musicParams.gravity=Gravity.CENTER;
        musicButton.setLayoutParams(musicParams);
        effectsButton.setLayoutParams(musicParams);
        durationButton.setLayoutParams(musicParams);
        // The bar offers 5 to 25 in 6 sections and snaps to a section; its final value is copied
        // into durationSeconds in getProgressOnFinally.
        durationSeekBar.getConfigBuilder()
                .min(5.0F)
                .max(25.0F)
                .progress(30.0F)
                .sectionCount(6)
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
        progressText = (TextView) findViewById(R.id.txt);
        progressText.setTypeface(Typeface.createFromAsset(getAssets(), "MontserratAlternates-Regular.ttf"));

        // Started here so the binary is loaded before the user can reach renderVideo; loading
        // reports back through InitTaskListener.
        initFfmpeg();

        // The "videourl" extra is read as a file path and decoded as an image; if the intent has
        // no extras bundle, this line throws.
        videoPath = getIntent().getExtras().getString("videourl");
        bitmap = BitmapFactory.decodeFile(videoPath);
        // The default track is downloaded at once; its task shows the shared progress dialog and
        // starts looping playback when the file is written.
        new MusicDownloadTask().execute(new String[]{ServerUrls.musicBaseUrl + "song01.mp3"});
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The height read here is overwritten on the next line, so wid ends up as the screen width
        // in pixels.
        int wid = dm.heightPixels;
        wid = dm.widthPixels;
        // Scales the image to a wid x wid square without filtering, so a non-square photo is
        // stretched, not cropped.
        bitmap = Bitmap.createScaledBitmap(bitmap, wid, wid, false);
        imageView.setImageBitmap(bitmap);

        // Example: on a 1080x1920 screen with wid 1080 this gives 1080 * 1080 / 1080 = 1080 wide
        // and 1920 * 1080 / 1920 = 1080 high, a square.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(getResources()
                .getDisplayMetrics().widthPixels * wid / 1080,
                getResources().getDisplayMetrics().heightPixels * wid / 1920);
        param.gravity = Gravity.CENTER;
        mainLayout.setLayoutParams(param);

        // The image and the gif preview share one params object, so the gif preview sits exactly
        // over the image in the centre.
        RelativeLayout.LayoutParams r_params = new RelativeLayout.LayoutParams(getResources()
                .getDisplayMetrics().widthPixels * wid / 1080,
                getResources().getDisplayMetrics().heightPixels * wid / 1920);
        r_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(r_params);
        gifView.setLayoutParams(r_params);

        stickerRecycler = findViewById(R.id.recycler_view_sticker);
        stickerRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(layoutManager);
        // The effect list is fetched only when connected; offline, gifUrls stays empty and the
        // done button just shows "Wait...".
        if (isOnline()) {
            new FetchEffectsTask().execute(new String[0]);
        } else {

            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Done stops and releases the player before anything else, so the preview music is not
        // still playing when rendering or DisplayVideo starts.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoPath != null) {
                    if (musicPlayer != null) {
                        if (musicPlayer.isPlaying())
                            musicPlayer.stop();
                        musicPlayer.release();
                        musicPlayer = null;

                    }
                    // -1 means no effect was picked in this session, so the gif at effectIndex is
                    // downloaded now and GifDownloadTask.finishDownload renders it.
                    if (EffectActivity.selectedIndex == -1) {
                        if (gifUrls.size() > 0) {
                            new SingleImageEditor.GifDownloadTask().execute(new String[]{gifUrls.get(effectIndex)});

                        }else {
                            Toast.makeText(getApplicationContext(), "Wait...",
                                    Toast.LENGTH_LONG).show();

                        }
                    }else{
                    // Otherwise the gif fetched after the effect picker is reused: the overlay PNG
                    // is written first because renderVideo reads overlayFile.
                    if (downloadedFile != null){
                        gifPath = downloadedFile.getPath();
                        saveOverlayImage(bitmap);
                        renderVideo();

                    }else {
                        Toast.makeText(getApplicationContext(), "Gif can't save",
                                Toast.LENGTH_LONG).show();
                    }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please upload a photo", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The player is released before the music picker opens; the result for request 99 builds a
        // new one through playMusic.
        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicPlayer != null) {
                    if (musicPlayer.isPlaying())
                        musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = null;
                }
                Intent j = new Intent(SingleImageEditor.this, MusicActivity.class);
                startActivityForResult(j, 99);
            }
        });

        // Hides the duration bar and opens the effect picker; request code 222 is handled in
        // onActivityResult.
        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                durationSeekBar.setVisibility(View.GONE);
                Intent i = new Intent(SingleImageEditor.this, EffectActivity.class);
                startActivityForResult(i, 222);
            }
        });

        // Toggles the duration bar and always hides the sticker list, so the two never show at the
        // same time.
        durationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (durationSeekBar.getVisibility() == View.VISIBLE) {
                    durationSeekBar.setVisibility(View.GONE);

                } else {
                    durationSeekBar.setVisibility(View.VISIBLE);

                }
                stickerRecycler.setVisibility(View.GONE);
            }
        });

        // Only getProgressOnFinally changes any state; the String.format results in all three
        // callbacks are discarded.
        durationSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                String.format(Locale.CHINA, "onChanged int:%d, float:%.1f", progress, progressFloat);
                stickerRecycler.setVisibility(View.GONE);
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {
                String.format(Locale.CHINA, "onActionUp int:%d, float:%.1f", progress, progressFloat);
            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {
                String.format(Locale.CHINA, "onFinally int:%d, float:%.1f", progress, progressFloat);
                if(musicPlayer!=null && musicPlayer.isPlaying()){
                    musicPlayer.start();
                }

                // Example: if the bar settles on 15, durationSeconds becomes 15 and renderVideo
                // passes "-t 15". Values 1 and 2 are mapped to 60 and 120 instead.
                durationSeconds=progress;
                if(progress==1)
                    durationSeconds=60;
                    if(progress==2)
                        durationSeconds=120;
            }
        });
    }

    /**
     * Only id 0 is handled: it shows the shared progress dialog reset to 0 %, and any other id
     * gives no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                progressDialog.show();
                percentText.setText("0 %");

                return progressDialog;
            default:
                return null;
        }
    }

    /**
     * Loads the downloaded gif from its local file into the preview view, showing the loadermain
     * drawable until it is ready, then hides the play button and resumes a paused track.
     */
    public void showGif(File gif) {

        Glide.with(this).load(Uri.fromFile(gif))
                .thumbnail(Glide.with(this)
                        .load(Integer.valueOf(R.drawable.loadermain)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()

                .into(gifView);
        playButton.setVisibility(View.GONE);

        if (musicPath != null&&musicPlayer != null &&!musicPlayer.isPlaying()) {
            musicPlayer.start();
        }}


    /**
     * Music restarts only when a track path exists and a player was built, so returning before the
     * first download finishes plays nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ProgressDialogHolder.dismissProgressDialog();

        if (musicPath != null&&musicPlayer != null &&!musicPlayer.isPlaying()) {
            musicPlayer.start();
        }
    }

    /**
     * Pauses instead of stopping, so the same player can be started again in onResume without
     * being prepared again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ProgressDialogHolder.dismissProgressDialog();
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    /**
     * Builds a looping player for the current musicPath. If prepare throws IllegalStateException
     * the player is started in that catch, and durationSeconds is taken from getDuration only when
     * prepare returns normally.
     */
    public void playMusic() {
        try {
            musicPlayer = MediaPlayer.create(SingleImageEditor.this, Uri.parse(musicPath));
            musicPlayer.setLooping(true);
            musicPlayer.prepare();
            durationSeconds=musicPlayer.getDuration();
        } catch (IllegalStateException e) {
            if (musicPlayer != null)
                musicPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (musicPlayer != null)
                musicPlayer.release();
            if (musicPlayer != null)
                musicPlayer.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not read: after one second playMusic uses whatever musicPath
        // holds at that moment.
        if (requestCode == 99) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playMusic();
                }
            }, 1000);
        }
        if (requestCode == 222) {

            try {
                // The chosen effect index is remembered so that a later done press uses the same
                // URL. Returning without a choice (-1) keeps the earlier index.
                if (EffectActivity.selectedIndex != -1)
                    effectIndex = EffectActivity.selectedIndex;
                if ((gifUrls.size() > 0) && EffectActivity.selectedIndex != -1 && effectIndex < gifUrls.size())
                    new GifDownloadTask().execute(new String[]{gifUrls.get(EffectActivity.selectedIndex)});
                else {
                    Toast.makeText(getApplicationContext(), "Please Apply Effect",
                            Toast.LENGTH_LONG).show();
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
    }

    /**
     * Writes to a folder named by the app_name1 string on external storage; the timestamp in the
     * file name gives each render a new file.
     */
    private void renderVideo() {
        String overlayFilePath = overlayFile.getAbsolutePath();
        String directory = Environment.getExternalStorageDirectory().getPath() + "/";
        File folder = new File(directory + getString(R.string.app_name1));
        folder.mkdirs();

        String fileName = "video_" + System.currentTimeMillis() + ".mp4";
        File toSaveFile = new File(folder, fileName);
        outputPath = toSaveFile.getAbsolutePath();

        // The arguments are joined with '&' and split on it, so a path containing '&' would break
        // into extra arguments. Input 0 is the overlay PNG, input 1 the gif looping endlessly
        // (-ignore_loop 0) and input 2 the music. The gif is scaled to 720 wide keeping its aspect
        // and drawn at the top-left of the image, and -t durationSeconds ends the output, since
        // the looping gif has no end.
        StringBuilder cmd = new StringBuilder();
        cmd.append("-y&-i&" + overlayFilePath + "&-ignore_loop&0&-i&" + gifPath + "&-ss&0&-i&" + musicPath +
                "&-filter_complex&[1]scale=720:-1[b];[0:v][b]overlay&-vcodec&libx264&-acodec&aac&-r&30&-t&"+durationSeconds+"&-strict&experimental&-preset&ultrafast&" +
                outputPath);


        runFfmpeg(cmd.toString().split("&"));
    }


    /**
     * Scales to 720x720 so the image width matches the 720 px width the gif is scaled to in
     * renderVideo. PNG is lossless, so the quality value 90 has no effect.
     */
    private void saveOverlayImage(Bitmap bitmap) {
        Bitmap b = Bitmap.createScaledBitmap(bitmap, 720, 720, false);
        String root = Environment.getExternalStorageDirectory().getPath() + "/";
        File myDir = new File(root + "overlay_img");
        myDir.mkdirs();

        String fname = "Image-" + System.currentTimeMillis() + ".png";
        overlayFile = new File(myDir, fname);
        // The name carries a timestamp, so this delete only matters if two calls land in the same
        // millisecond.
        if (overlayFile.exists()) {
            overlayFile.delete();
        }
        // On an exception the stack trace is printed and overlayFile still points at the possibly
        // partial file, so renderVideo goes on with it.
        try {
            FileOutputStream out = new FileOutputStream(overlayFile);
            b.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The ffmpeg instance is created once and then loaded. If loading throws FFmpegNotSupportedException, or
     * InitTaskListener.onFailure runs, the unsupported dialog finishes the activity.
     */
    private void initFfmpeg() {

        try {
            if (ffmpeg == null) {
                Log.d(logTag, "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(this);
            }


            ffmpeg.loadBinary(new InitTaskListener());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedDialog();

        } catch (Exception e) {
            Log.d(logTag, "EXception no controlada : " + e);
        }
    }

    /**
     * Receives the result of loadBinary; failure shows the same unsupported dialog as the
     * exception path.
     */
    private class InitTaskListener extends LoadBinaryResponseHandler {

        @Override
        public void onFailure() {
            showUnsupportedDialog();
        }

        @Override
        public void onSuccess() {
            Log.d(logTag, "ffmpeg : correct Loaded");
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
     */
    private void showUnsupportedDialog() {
        new AlertDialog.Builder(SingleImageEditor.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not Supported")
                .setMessage("Device Not Supported")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SingleImageEditor.this.finish();
                    }
                })
                .create()
                .show();

    }

    private void runFfmpeg(String[] cmd) {
        try {
            // On onSuccess, the output is registered with the media scanner. After 50 ms the
            // player is released and DisplayVideo opens with "video_path". onStart shows the progress
            // layout and the native ad, and onFailure hides it again and says so. On an
            // FFmpegCommandAlreadyRunningException nothing starts, and the user is told the same.
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String message) {
                    Log.d(logTag, "FAILED with output : " + message);
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.render_failed, Toast.LENGTH_LONG).show();

                }

                @Override
                public void onSuccess(String message) {
                    Log.d(logTag, "SUCCESS with output : " + message);
                    scanFile(outputPath, SingleImageEditor.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (musicPlayer != null) {
                                if (musicPlayer.isPlaying())
                                    musicPlayer.stop();
                                musicPlayer.release();
                                musicPlayer = null;
                            }

                            Intent displayIntent = new Intent(SingleImageEditor.this, DisplayVideo.class);
                            displayIntent.putExtra("video_path", outputPath);
                            startActivity(displayIntent);
                        }
                    }, 50);
                }

                @Override
                public void onProgress(String message) {
                    Log.d(logTag, "Started command : ffmpeg " + cmd);
                    Log.d(logTag, "progress : " + message);

                    // parseProgress either scales the time in this line or repeats the last value
                    // it computed.
                    int progress = parseProgress(message);
                    // Past durationSeconds of output the value goes over 100, and then the text is
                    // left unchanged.
                    if (progress < 101) {
                        progressText.setText(getString(R.string.progress) + progress + " %");
                    }
                }


                @Override
                public void onStart() {
                    // The progress layout is brought to the front so it covers the editor, and its
                    // visibility also blocks the back button in onBackPressed.
                    Log.d(logTag, "Started command : ffmpeg " + cmd);
                    progressLayout.setVisibility(View.VISIBLE);
                    progressLayout.bringToFront();
                    adContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
                    adContainer.setVisibility(View.VISIBLE);
                    loadAd();
                }

                @Override
                public void onFinish() {
                    Log.d(logTag, "Finished command : ffmpeg " + cmd);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Toast.makeText(getApplicationContext(), R.string.render_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the media scanner to index the new file so it shows up in gallery apps.
     */
    private static void scanFile(String imagePath, Context context) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(imagePath));
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog held by ProgressDialogHolder so it does not outlive the activity.
        ProgressDialogHolder.dismissProgressDialog();

    }


    /**
     * Reads the last "time=HH:MM:SS.xx" match in an ffmpeg output line and turns it into a
     * percentage of durationSeconds, the render's -t. Example: "time=00:00:15.00" gives 15 s, so
     * at 30 s that is 15 * 100 / 30 = 50. A line containing "time=" with no match returns 0 and
     * stores 0. A line without "time=" returns the previous value.
     */
    private int parseProgress(String line) {
        int progress = 0;

        // The pattern is compiled on every call; the loop keeps only the last match, so a line
        // with several times reports the latest.
        Pattern r = Pattern.compile(timePattern);
        Matcher m = r.matcher(line);
        if (!TextUtils.isEmpty(line) && line.contains("time=")) {
            while (m.find()) {
                String timeStr = m.group();
                String value = timeStr.substring(timeStr.lastIndexOf('=') + 1);
                String[] split = value.split(":");
                // Example: "00:01:05.50" splits into 0, 1 and 5.50, giving 0 * 3600 + 1 * 60 + 5.5
                // = 65.5 seconds.
                float totalSecond = Float.valueOf(split[0]) * 3600 + Float.valueOf(split[1]) * 60 + Float.valueOf(split[2]);
                Log.e("time", "totalSecond:" + totalSecond);
                // Float division then a cast truncates: 65.5 s of a 120 s render gives 54.58,
                // shown as 54.
                progress = (int) ((totalSecond * 100f / durationSeconds));

            }
            lastProgress = progress;
        } else {
            Log.e("time", "not contain time " + line);
            progress = lastProgress;
        }
        return progress;
    }

    /**
     * Back is ignored while the render overlay is visible. onFailure hides it again, so back works
     * after a failed render; after success it stays visible.
     */
    @Override
    public void onBackPressed() {
        if (progressLayout.getVisibility() != View.VISIBLE)
            super.onBackPressed();
    }

    /**
     * A new native ad is requested each time a render starts. Errors are ignored, so the container
     * stays empty when no ad loads.
     */
    private void loadAd() {
        final NativeAd nativeAd = new NativeAd(getApplicationContext(), getString(R.string.native_ad_unit_Idfb));

        // Create a listener to get ad events
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

                showNativeAd(nativeAd);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        };


        nativeAd.setAdListener(listener);
        nativeAd.loadAd();

    }

    /**
     * Inflates the ad layout into adContainer, fills the text fields and ad choices, and makes
     * only the title and the call-to-action button clickable.
     */
    public void showNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fbnative_ad, adContainer, false);
        adContainer.addView(adView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);


        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    /**
     * The execute arguments are ignored; the URL always comes from ServerUrls.jsonUrl. The result
     * string is either the response body or error text, and both go to parseEffects.
     */
    private class FetchEffectsTask extends AsyncTask {

        URL url = null;
        HttpURLConnection connection;

        @Override
        protected Object doInBackground(Object[] objects) {
            return download((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            parseEffects((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        protected String download(String... links) {
            try {
                url = new URL(ServerUrls.jsonUrl);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                connection = (HttpURLConnection) url.openConnection();

                // The connection waits up to 10 s to connect and 15 s between reads; a timeout
                // surfaces as an IOException and its text is returned.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                final int response_Code = connection.getResponseCode();

                if (response_Code == HttpURLConnection.HTTP_OK) {
                    InputStream response = connection.getInputStream();
                    BufferedReader i_reader = new BufferedReader(new InputStreamReader(response));
                    StringBuilder sb = new StringBuilder();
                    String inputLine = "";
                    while ((inputLine = i_reader.readLine()) != null) {
                        sb.append(inputLine);
                    }
                    return sb.toString();


                } else {
                    // A non-200 status returns this word, which then fails to parse as JSON, so
                    // parseEffects shows the exception text in a toast.
                    return ("unsuccessful");
                }

            } catch (IOException ex) {
                ex.printStackTrace();
                return (ex.toString());


            } finally {
                // Runs on every path after the connection is opened, including the early returns
                // in the try.
                connection.disconnect();
            }

        }

        /**
         * Expects a JSON array of objects, each with a "gif" string. URLs are appended to gifUrls,
         * so indexes match positions in the array. The first gif is previewed only when no effect
         * has been picked yet.
         */
        protected void parseEffects(String result) {

            List<AnimationCategory> arraylist = new ArrayList<>();


            try {
                JSONArray jArray = new JSONArray(result);

                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject urlObject = jArray.getJSONObject(i);
                    AnimationCategory classified = new AnimationCategory();
                    classified.name = urlObject.getString("gif");
                    arraylist.add(classified);
                }


                for (int k = 0; k < arraylist.size(); k++) {

                    gifUrls.add(ServerUrls.gifBaseUrl + arraylist.get(k).name);

                }

                if(EffectActivity.selectedIndex==-1) {
                Glide.with(SingleImageEditor.this).
                        load(gifUrls.get(0))
                        .thumbnail(Glide.with(SingleImageEditor.this).load(Integer.valueOf(R.drawable.loadermain)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(gifView);
            }

            } catch (JSONException e) {
                Toast.makeText(SingleImageEditor.this, e.toString(), Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Downloads a track to a fixed file name, so every download replaces the previous file. On
     * success it sets musicPath and MultipleImageEditor.audioPath and starts playback.
     */
    class MusicDownloadTask extends AsyncTask {

        // Downloading file in background thread

        @Override
        protected Object doInBackground(Object[] objects) {
            return download((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            finishDownload((String) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            dialogTitle.setText("Applying Music...");
            percentText.setText("0 %");
        }


        protected String download(String... links) {
            int count;
            try {
                URL url = new URL(links[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                File directory = new File(Environment.getExternalStorageDirectory()
                        + "/Lovemusic");

                if (!directory.exists()) {
                    // mkdir creates only the last folder level; if it fails, the FileOutputStream
                    // below throws and the catch clears downloadedFile.
                    directory.mkdir();
                }
                downloadedFile = new File(directory, "videomusic.mp3"
                );
                OutputStream output = new FileOutputStream(downloadedFile);

                byte data[] = new byte[1024];
                long total = 0;
                // Example: after 512 bytes of a 2048-byte file, (512 * 100) / 2048 publishes "25".
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress(new String[]{"" + (int) ((total * 100) / lenghtOfFile)});

                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                downloadedFile = null;
            }
            // Always returns null; success is signalled only by downloadedFile being non-null when
            // finishDownload runs.
            return null;
        }

        // Updating progress bar
        protected void updateProgress(String... progress) {
            // The dialog is dismissed as soon as 100 % is reported, before finishDownload
            // dismisses it again.
            percentText.setText(Integer.parseInt(progress[0]) + " %");
            if (Integer.parseInt(progress[0]) >= 100) {
                progressDialog.dismiss();
            }
        }

        // After completing background task Dismiss the progress dialog
        protected void finishDownload(String unused) {
            // Runs on the UI thread after download, so playback starts only once the file is fully
            // written.
            progressDialog.dismiss();

            if (downloadedFile != null) {
                musicPath = downloadedFile.getPath();
                MultipleImageEditor.audioPath = downloadedFile.getPath();
                playMusic();
            } else {
                Toast.makeText(getApplicationContext(), "Music can't save",
                        Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same download flow as the music task, but each gif gets a timestamped name, so every effect
     * is kept in its own file.
     */
    class GifDownloadTask extends AsyncTask {

        // Downloading file in background thread

        @Override
        protected Object doInBackground(Object[] objects) {
            return download((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            finishDownload((String) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            dialogTitle.setText("Applying Effect...");
            percentText.setText("0 %");
        }


        protected String download(String... links) {
            int count;
            try {
                URL url = new URL(links[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                File directory = new File(Environment.getExternalStorageDirectory()
                        + "/LoveGif");

                if (!directory.exists()) {
                    directory.mkdir();
                }
                downloadedFile = new File(directory, "videogif" + System.currentTimeMillis() + ".gif"
                );
                OutputStream output = new FileOutputStream(downloadedFile);

                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress(new String[]{"" + (int) ((total * 100) / lenghtOfFile)});

                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                downloadedFile = null;
            }
            return null;
        }

        // Updating progress bar
        protected void updateProgress(String... progress) {
            // Unlike the music task this does not dismiss at 100 %; finishDownload does that.
            percentText.setText(Integer.parseInt(progress[0]) + " %");
        }

        // After completing background task Dismiss the progress dialog
        protected void finishDownload(String unused) {
            progressDialog.dismiss();

            // -1 means the download was started by the done button, so it goes straight to writing
            // the overlay and rendering; otherwise it came from the effect picker and is only
            // previewed.
            if(EffectActivity.selectedIndex==-1){
                if (downloadedFile != null) {
                    gifPath = downloadedFile.getPath();
                    saveOverlayImage(bitmap);
                    renderVideo();
                } else {
                    Toast.makeText(getApplicationContext(), "Gif can't save",
                            Toast.LENGTH_LONG).show();
                }

            }else if (downloadedFile != null) {
                showGif(downloadedFile);
            } else {
                Toast.makeText(getApplicationContext(), "Gif can't save",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true when any network whose type name is WIFI or MOBILE reports connected; networks
     * of any other type are not counted.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wifiAvailable = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobileAvailable = true;
        }
        return wifiAvailable || mobileAvailable;
    }

}
