/*
 * Plays one saved video file named by the launching Intent's "video_path" extra, with a seek bar,
 * elapsed and total time labels, play/pause controls, share, delete and a native ad. Three views
 * (the center overlay, playButton and the video area) toggle the shared playing flag and start or
 * stop progressUpdater, a Runnable reposted every 200 ms on the main Handler that copies the
 * playback position into the seek bar. The bar's max is the duration in milliseconds, so its
 * progress is used directly as a seek position. Delete removes the file and its media store row,
 * then goHomeRunnable opens MainActivity.
 */
package com.velromex.video.editor.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.lornevex.AnimActivities.AnimationEffectActivities.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DisplayVideo extends Activity implements SeekBar.OnSeekBarChangeListener {

    VideoView videoView;
    ImageView backButton;
    ImageView shareButton, deleteButton;

    SeekBar seekBar;
    TextView startTimeView, endTimeView;
    ImageView playButton;
    ImageView playOverlay;         // play button shown in the center when paused
    MediaController mediaController;
    LinearLayout progressLayout;
    int[] dimensions = new int[2];
    /**
     * Length in ms, set in onPrepared; it stays 0 until the video is prepared, so the bar max, the
     * end label and progressUpdater's end check only mean something after that.
     */
    int duration = 0;
    /**
     * Built during construction on the main thread, so every runnable posted here runs on the UI
     * thread and may touch the views.
     */
    Handler handler = new Handler();

    RelativeLayout toolbarLayout, videoViewLayout;
    boolean playing = false;                    // true while video is playing
    /**
     * Read once in onCreate and reused by both share and delete.
     */
    String videoPath;

    FrameLayout exitLayout;
    NativeAdLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.displayvideo_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        backButton = findViewById(R.id.btn_back1);
        videoViewLayout = findViewById(R.id.VideoViewRelative1);
        videoView = findViewById(R.id.video111);
        seekBar = findViewById(R.id.sbVideo);
        shareButton = findViewById(R.id.ivBtnNext1);
        shareButton.setOnClickListener(shareClickListener);
        progressLayout = findViewById(R.id.pd1);
        deleteButton = findViewById(R.id.imgDeleteVideo1);
        deleteButton.setOnClickListener(deleteClickListener);
        seekBar.setOnSeekBarChangeListener(this);

        startTimeView = findViewById(R.id.tvStartVideo);
        endTimeView = findViewById(R.id.tvEndVideo);
        playButton = findViewById(R.id.btnPlayVideo);
        playOverlay = findViewById(R.id.play4);
        toolbarLayout = findViewById(R.id.layoutToolbar1);
        // The whole video area toggles play and pause, sharing playClickListener with playButton,
        // which gets it at the end of onCreate.
        videoViewLayout.setOnClickListener(playClickListener);

        exitLayout = findViewById(R.id.llexit);

        adContainer = findViewById(R.id.native_ad_container);

        // The container is shown before any ad arrives; loadNativeAd fills it only on success, so
        // a failed load leaves it visible but empty.
        adContainer.setVisibility(View.VISIBLE);
        loadNativeAd();


        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "MontserratAlternates-Regular.ttf");
        toolbarTitle.setTypeface(typeface);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        playOverlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike playClickListener, this path hides the overlay on pause too, so after a
                // pause started here only playButton and the video area remain to resume.
                playOverlay.setBackground(null);
                playOverlay.setVisibility(View.GONE);
                if (playing == false) {
                    // video not playing -> play
                    videoView.seekTo(seekBar.getProgress());
                    videoView.start();
                    // First poll after 200 ms; progressUpdater reposts itself from then on.
                    handler.postDelayed(progressUpdater, 200);
                    videoView.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                } else {
                    // video already playing -> pause
                    videoView.pause();
                    handler.removeCallbacks(progressUpdater);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(android.R.drawable.ic_media_play);
                }
                playing = !playing;
            }
        });


        mediaController = new MediaController(this);
        // The launching Intent must carry a "video_path" string extra.
        Bundle bundle = getIntent().getExtras();
        videoPath = bundle.getString("video_path");

        videoView.setVideoPath(videoPath);
        // Parks the player at 100 ms on load; onPause, onResume and onCompletion return to this
        // same position.
        videoView.seekTo(100);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                duration = videoView.getDuration();
                // With max equal to the duration in ms, one bar step is one millisecond, so
                // progress can be passed straight to seekTo.
                seekBar.setMax(duration);
                startTimeView.setText("00:00");
                try {
                    endTimeView.setText("" + formatTime(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Returns to the at-start state: play icons, player at 100 ms, bar and label at
                // zero, polling stopped. Flipping the flag turns the true it held during playback
                // back to false, so the next tap plays again.
                playOverlay.setImageResource(android.R.drawable.ic_media_play);
                playButton.setImageResource(android.R.drawable.ic_media_play);
                playButton.setVisibility(View.VISIBLE);
                videoView.seekTo(100);
                seekBar.setProgress(0);
                startTimeView.setText("00:00");
                handler.removeCallbacks(progressUpdater);
                playing = !playing;
            }
        });
        playButton.setOnClickListener(playClickListener);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags move the player; the poller's own setProgress calls arrive with fromUser
        // false, so they never feed back into seekTo.
        if (fromUser) {
            videoView.seekTo(progress);
            try {
                startTimeView.setText("" + formatTime(progress));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Gives zero-padded minutes and leftover seconds, dropping fractions. For 125,400 ms: 2
     * minutes, then 125 - 120 = 5 seconds, giving "02:05". Minutes are not wrapped into hours, so
     * 3,725,000 ms gives "62:05".
     */
    public static String formatTime(long millis) {
        String output = "00:00";

        output = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

        return output;

    }

    /**
     * Toggle shared by playButton and the video area: play seeks to the bar, starts and begins
     * polling; pause stops polling and shows the center overlay again. The flag is flipped after
     * either branch, so it must match the player's state before the tap.
     */
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("", "play status " + playing);
            playOverlay.setBackground(null);
            if (playing == false) {
                // video not playing -> play
                videoView.seekTo(seekBar.getProgress());
                videoView.start();
                handler.postDelayed(progressUpdater, 200);
                videoView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(android.R.drawable.ic_media_pause);
                playOverlay.setVisibility(View.GONE);
            } else {
                // video already playing -> pause
                videoView.pause();
                handler.removeCallbacks(progressUpdater);
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(android.R.drawable.ic_media_play);
                playOverlay.setVisibility(View.VISIBLE);
                playOverlay.setImageResource(android.R.drawable.ic_media_play);
            }
            playing = !playing;
        }
    };

    /**
     * While the player reports playing, copies its position to the bar and elapsed label and
     * reposts itself after 200 ms; an exact match with duration resets to zero and stops instead.
     * If the player is not playing when it fires, the bar and label are pinned to the full
     * duration and no repost follows.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                int progress = videoView.getCurrentPosition();
                seekBar.setProgress(progress);
                try {
                    startTimeView.setText("" + formatTime(progress));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (progress == duration) {
                    seekBar.setProgress(0);
                    startTimeView.setText("00:00");
                    handler.removeCallbacks(progressUpdater);
                } else {
                    handler.postDelayed(progressUpdater, 200);
                }

            } else {
                seekBar.setProgress(duration);
                try {
                    startTimeView.setText("" + formatTime(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.removeCallbacks(progressUpdater);
            }
        }
    };


    /**
     * Sends the video with a line of text naming the app through the system chooser. Above API 21
     * the file goes out as a FileProvider content URI, which needs a provider with this authority
     * in the manifest whose paths cover the file, or getUriForFile throws; older versions get a
     * plain file URI.
     */
    public View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("", "==== share_chnage ====");
            File file = new File(videoPath);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String shareBody = " " + getString(R.string.app_name) + " using this link and make beautiful video: https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                Uri uri = FileProvider.getUriForFile(DisplayVideo.this,
                        "com.velromex.video.editor.tools.provider",
                        file);
                shareIntent.setType("video/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share video using"));
            } else {
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String shareBody = " " + getString(R.string.app_name) + " using this link and make beautiful video: https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                Uri uri = Uri.fromFile(file);
                shareIntent.setType("video/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
            }
        }
    };
    public View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            // Playback is paused before the confirm dialog opens, with the flag and the polling.
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playing = false;
                    handler.removeCallbacks(progressUpdater);
                    playButton.setImageResource(android.R.drawable.ic_media_play);
                    playOverlay.setImageResource(android.R.drawable.ic_media_play);
                }
            }
            // A title-less dialog with a transparent window background, so only the custom
            // layout's own shape shows.
            final Dialog dialog = new Dialog(DisplayVideo.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.deletedialog);
            dialog.getWindow().setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
            ImageView btnno = dialog.findViewById(R.id.btnno);
            ImageView btnyes = dialog.findViewById(R.id.btnyes);
            LinearLayout pop = dialog.findViewById(R.id.mainpop);

            TextView messageText = dialog.findViewById(R.id.text);
            Typeface typeface = Typeface.createFromAsset(getAssets(),
                    "MontserratAlternates-Regular.ttf");
            messageText.setTypeface(typeface);

            // sizes are scaled from a 1080x1920 layout
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources()
                    .getDisplayMetrics().widthPixels * 305 / 1080,
                    getResources().getDisplayMetrics().heightPixels * 122 / 1920);
            params.gravity = Gravity.CENTER;
            // One params object sizes both buttons; on a 720x1280 screen each is 720*305/1080 =
            // 203 by 1280*122/1920 = 81 px, since multiplying first leaves the integer truncation
            // to the last step.
            btnyes.setLayoutParams(params);
            btnno.setLayoutParams(params);

            // popwidth is in the same 1080-wide base units, less 50 on each side, and becomes
            // pixels as widthPixels * popwidth / 1080.
            int popwidth = ScreenUtils.getBaseWidth() - (50 * 2);
            FrameLayout.LayoutParams popParams = new FrameLayout.LayoutParams(getResources()
                    .getDisplayMetrics().widthPixels * popwidth / 1080, FrameLayout.LayoutParams.WRAP_CONTENT);
            popParams.gravity = Gravity.CENTER;
            pop.setLayoutParams(popParams);

            btnyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file goes first and the media store row whose data column equals the
                    // path second, so a failed file delete leaves the gallery entry in place.
                    // Exceptions from either step are ignored and the flow still schedules going
                    // home.
                    File file = new File(videoPath);
                    if (file.exists()) {
                        try {
                            if (!file.delete()) {
                                Toast.makeText(DisplayVideo.this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                return;
                            }
                            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{videoPath});
                        } catch (Exception e) {

                        }
                    }
                    // Going home is scheduled 2 s later whether or not the file existed. A file
                    // that stays is reported above instead.
                    handler.postDelayed(goHomeRunnable, 2000);
                    dialog.dismiss();
                }
            });
            btnno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    };
    /**
     * CLEAR_TOP removes this screen only if a MainActivity instance is already below it in the
     * task. This runnable does not call finish() itself.
     */
    Runnable goHomeRunnable = new Runnable() {
        public void run() {
            // Drops any other pending post of this runnable, so several schedules in a row start
            // MainActivity once.
            handler.removeCallbacks(goHomeRunnable);
            Intent intent = new Intent(DisplayVideo.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    private final String exitActivityName = ExitActivity.class.getSimpleName();


    @Override
    public void onBackPressed() {
        // showRateDialog is a shared static flag; clearing it before the dialog opens sends the
        // next back press to the ad branch unless other code sets it again.
        if (ScreenUtils.showRateDialog) {
            ScreenUtils.showRateDialog = false;
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.ratedialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            ImageView btnno = dialog.findViewById(R.id.btnno1);
            ImageView btnyes = dialog.findViewById(R.id.btnyes1);
            LinearLayout pop = dialog.findViewById(R.id.mainpop);
            TextView messageText = dialog.findViewById(R.id.text);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources()
                    .getDisplayMetrics().widthPixels * 296 / 1080,
                    getResources().getDisplayMetrics().heightPixels * 135 / 1920);
            params.gravity = Gravity.CENTER;
            btnyes.setLayoutParams(params);
            btnno.setLayoutParams(params);

            int popwidth = ScreenUtils.getBaseWidth() - (50 * 2);
            FrameLayout.LayoutParams popParams = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels
                    * popwidth / 1080, FrameLayout.LayoutParams.WRAP_CONTENT);
            popParams.gravity = Gravity.CENTER;
            pop.setLayoutParams(popParams);

            btnyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tries the store app's market scheme first and falls back to the web page
                        // when no activity handles that scheme.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    dialog.dismiss();
                }
            });
            btnno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DisplayVideo.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // CLEAR_TASK takes effect only with NEW_TASK; together they empty the current
                    // task so MainActivity becomes its only activity, and finish() ends this
                    // screen as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else {
            // Navigation home happens only once AdManager calls onAdClosed.
            AdManager.getInstance().showAd(this, new AdManager.AdCallback() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(DisplayVideo.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            });
        }

    }

    @Override
    protected void onPause() {
        // Leaving or returning to the screen moves the video back to 100 ms. The seek bar is not
        // touched here, and the play handlers seek to the bar's progress before starting. A video
        // that was playing is paused with its polling here and goes on from the bar's position
        // in onResume.
        if (playing) {
            videoView.pause();
            handler.removeCallbacks(progressUpdater);
        }
        videoView.seekTo(100);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Each resume parks the player at 100 ms; only a screen that was playing then jumps to the
        // bar position, restarts and resumes polling.
        videoView.seekTo(100);
        if (playing) {
            videoView.seekTo(seekBar.getProgress());
            videoView.start();
            handler.postDelayed(progressUpdater, 200);
        }
        super.onResume();
    }

    /**
     * Requests one native ad with the unit id from resources. Only onAdLoaded acts, handing the ad
     * to showNativeAd; the other callbacks do nothing.
     */
    private void loadNativeAd() {
        final NativeAd nativeAd = new NativeAd(getApplicationContext(), getString(R.string.native_ad_unit_Idfb));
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
        nativeAd.loadAd();
    }

    /**
     * unregisterView clears any earlier binding before the views are bound again. The ad layout is
     * inflated with attachToRoot false so it gets layout params from adContainer, then added
     * explicitly.
     */
    public void showNativeAd(NativeAd nativeAd) {

        nativeAd.unregisterView();


        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());


        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fbnative_ad, adContainer, false);

        adContainer.addView(adView);

        // Looked up through the activity after adView is attached, so the id can sit in either the
        // activity layout or the inflated ad layout. It is cleared before the options view goes in
        // at index 0.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, adContainer);

        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);


        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and call-to-action take clicks; the media and icon views are passed to
        // registerViewForInteraction separately.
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
