/*
 * Plays one video file, given as a path in the launching intent, with a play/pause toggle, a seek
 * bar and elapsed and total time labels, and offers share, delete and back actions. onCreate binds
 * the views, scales some of them from a 1080x1920 design and attaches the VideoView listeners;
 * once the player is prepared, the seek bar's maximum becomes the duration in milliseconds. The
 * progressUpdater runnable drives the seek bar, reposting itself on the shared handler every 100
 * ms while the video plays; pausing, completion, errors and leaving remove it. Deleting and going
 * back both end by starting MyVideoList, back only from the ad manager's close callback. A native
 * ad is loaded into its own container.
 */
package com.velromex.video.editor.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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

/**
 * Implements OnSeekBarChangeListener itself, so seek bar drags arrive at onProgressChanged in this
 * class.
 */
public class VideoPlayActivity extends Activity implements OnSeekBarChangeListener {
    Context context;
    TextView seekLeftText, seekRightText,toolbarTitle;
    String videoUrl;
    /**
     * Built during construction on the main thread, so the runnables posted to it run there and
     * may update views.
     */
    Handler handler = new Handler();
    ImageView backButton,shareButton,playOverlay,playButton,deleteButton;
    VideoView videoView;
    NativeAdLayout adContainer;
    SeekBar seekBar;
    /**
     * Video length in milliseconds, set in onPrepared and also used as the seek bar maximum, so
     * progress values and player positions share one unit.
     */
    int duration = 0;
    RelativeLayout VideoViewRelative,controlsLayout;
    LinearLayout progressLayout;

    private final String exitActivityName = ExitActivity.class.getSimpleName();
    FrameLayout exitLayout;
    RelativeLayout toolbarLayout;
    /**
     * Replaced in onCreate by the intent extra, which is null when the launching intent does not
     * carry it.
     */
    String fromActivity = "";

    /**
     * Cleared by the error listener and set again each time the player prepares.
     */
    boolean prepared = true;

    /**
     * Formats milliseconds as zero-padded minutes and seconds, with seconds taken as total seconds
     * minus whole minutes. Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so
     * "02:05". Minutes never wrap into hours, so 3725000 ms gives "62:05".
     */
    @SuppressLint("NewApi")
    public static String formatDuration(final long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes(millis)));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("", "==Video View ==");
        // Keeps the display awake while the player is open; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The extra is treated as a file-system path: it feeds playback, the File used for
        // sharing, the file deletion and the media-store query.
        videoUrl = getIntent().getStringExtra("videourl");
        fromActivity = getIntent().getStringExtra("fromactivity");
        setContentView(R.layout.playvideo_activity);
        progressLayout = findViewById(R.id.pd1);
        context = VideoPlayActivity.this;
        exitLayout = findViewById(R.id.llexit);
        adContainer = findViewById(R.id.native_ad_container);

        // The container is shown before any ad arrives; populateAdView fills it only after a
        // successful load.
        adContainer.setVisibility(View.VISIBLE);
        loadNativeAd();

        // Order matters: applyLayoutParams sets params on toolbarLayout and backButton, which
        // bindViews looks up, and setupVideoPlayer needs videoView from it too.
        bindViews();
        applyLayoutParams();

        noOpSetup();

        setupVideoPlayer();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    }

    private void bindViews() {
        toolbarLayout = findViewById(R.id.layoutToolbar);
        backButton = findViewById(R.id.ivBtnBack);
        backButton.setOnClickListener(backListener);

        shareButton = findViewById(R.id.ivBtnNext);
        shareButton.setOnClickListener(shareListener);

        deleteButton = findViewById(R.id.imgDeleteVideo);
        deleteButton.setOnClickListener(deleteListener);

        VideoViewRelative = findViewById(R.id.VideoViewRelative);
        videoView = findViewById(R.id.vvScreen);
        playOverlay = findViewById(R.id.ivBtnPreview);


        // The video area, the overlay and the small play button share one toggle listener, so a
        // tap on any of them flips the same playback state.
        VideoViewRelative.setOnClickListener(playToggleListener);
        playOverlay.setOnClickListener(playToggleListener);

        playButton = findViewById(R.id.ivBtnPreview22);
        seekBar = findViewById(R.id.seekVideo);
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(playToggleListener);
        seekLeftText = findViewById(R.id.tvSeekLeft);
        seekRightText = findViewById(R.id.tvSeekRight);

        controlsLayout = findViewById(R.id.r2222);
        toolbarTitle = findViewById(R.id.toolbar_title);
        Typeface tf = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Regular.ttf");
        toolbarTitle.setTypeface(tf);
    }

    private void setupVideoPlayer() {
        videoView.setVideoPath(videoUrl);
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Instead of starting, the player is moved 100 ms in and left paused on that
                // frame; both icons show play until the user taps.
                videoView.seekTo(100);
                playOverlay.setImageResource(android.R.drawable.ic_media_play);
                playButton.setImageResource(android.R.drawable.ic_media_play);
                seekBar.setProgress(0);
                seekLeftText.setText("00:00");

                // Using the player's duration as the maximum lets getCurrentPosition values go
                // straight into setProgress without scaling.
                duration = mp.getDuration();
                seekBar.setMax(duration);

                // Any formatting failure is swallowed, leaving the total-time label unchanged.
                try {
                    seekRightText.setText("" + formatDuration(duration));
                } catch (Exception e) {
                }
                prepared = true;
            }
        });

        videoView.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The error path shows a toast and stops the updater so it no longer polls a
                // failed player.
                prepared = false;
                Toast.makeText(context, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                try {
                    handler.removeCallbacks(progressUpdater);
                } catch (Exception e) {
                }
                // Returning true reports the error as handled, so the player does not go on to its
                // completion callback.
                return true;
            }
        });

        videoView.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end the view is rewound to the same 100 ms frame used after preparing,
                // and the controls return to their initial play state.
                videoView.seekTo(100);
                playOverlay.setVisibility(View.VISIBLE);
                playOverlay.setImageResource(android.R.drawable.ic_media_play);
                playButton.setImageResource(android.R.drawable.ic_media_play);
                seekBar.setProgress(0);
                seekLeftText.setText("00:00");

                // The updater would also stop by itself once isPlaying is false; this drops any
                // post still queued.
                handler.removeCallbacks(progressUpdater);
            }
        });

    }

    OnClickListener backListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Decides from the player's live isPlaying state rather than a stored flag. Pausing removes
     * the updater; starting schedules its first run 100 ms later, after which it keeps reposting
     * itself.
     */
    OnClickListener playToggleListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playOverlay.setVisibility(View.VISIBLE);
                    playOverlay.setImageResource(android.R.drawable.ic_media_play);
                    playButton.setImageResource(android.R.drawable.ic_media_play);
                    handler.removeCallbacks(progressUpdater);
                } else {
                    videoView.start();
                    // The overlay stays hidden only while playing, and the small button switches
                    // to the pause icon.
                    playOverlay.setVisibility(View.GONE);
                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                    handler.postDelayed(progressUpdater, 100);
                }
            }
        }
    };

    OnClickListener shareListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            Log.e("", "==== share_chnage ====");
            File file = new File(videoUrl);


            // Above API 21 (from 22 on) the file goes out as a content URI from the FileProvider
            // authority, which throws IllegalArgumentException if the path lies outside the
            // provider's configured paths; at 21 and below a plain file URI is sent.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                Intent share = new Intent(Intent.ACTION_SEND);
                // The text extra combines the app name with a store link built from this app's
                // package name.
                share.putExtra(Intent.EXTRA_TEXT, " "+context.getString(R.string.app_name)+" using this link and make beautiful video: https://play.google.com/store/apps/details?id=" + VideoPlayActivity.this.context.getPackageName());
                Uri videoUri = FileProvider.getUriForFile(context, "com.velromex.video.editor.tools.provider", file);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, videoUri);
                context.startActivity(Intent.createChooser(share, "Share video using"));
            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, " "+context.getString(R.string.app_name)+" using this link and make beautiful video: https://play.google.com/store/apps/details?id=" + VideoPlayActivity.this.context.getPackageName());
                Uri videoUri = Uri.fromFile(file);

                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, videoUri);
                context.startActivity(Intent.createChooser(share, "Share video using"));
            }

        }
    };


    @SuppressLint("NewApi")
    OnClickListener deleteListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Playback is paused before the dialog opens; the updater is not removed here, but its
            // next run sees isPlaying false and stops reposting.
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playOverlay.setImageResource(android.R.drawable.ic_media_play);
                    playButton.setImageResource(android.R.drawable.ic_media_play);
                }
            }

            final Dialog dialog = new Dialog(VideoPlayActivity.this);
            dialog.setContentView(R.layout.deletedialog);
            final ImageView btnno = dialog.findViewById(R.id.btnno);
            final ImageView btnYes = dialog.findViewById(R.id.btnyes);
            // Both dialog buttons are sized from a 305x122 design on 1080x1920, multiplying before
            // dividing. Example on 720x1280: 305*720/1080 = 203 and 122*1280/1920 = 81 after
            // integer division.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    (305 * VideoPlayActivity.this.getResources().getDisplayMetrics().widthPixels) / 1080, (122 * VideoPlayActivity.this.getResources().getDisplayMetrics().heightPixels) / 1920);
            buttonParams.gravity = Gravity.CENTER;
            btnYes.setLayoutParams(buttonParams);
            btnno.setLayoutParams(buttonParams);

            LinearLayout maingroup = dialog.findViewById(R.id.mainpop);


            // The dialog body takes its width from ScreenUtils.getDialogWidth() minus 100, scaled
            // by screen width over 1080; its height wraps the content.
            FrameLayout.LayoutParams popParams = new FrameLayout.LayoutParams(
                    (ScreenUtils.getDialogWidth() - 100) * VideoPlayActivity.this.getResources().getDisplayMetrics().widthPixels / 1080,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            popParams.gravity = Gravity.CENTER;
            maingroup.setLayoutParams(popParams);
            TextView txtdialog = dialog.findViewById(R.id.text);
            Typeface tf = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Regular.ttf");
            txtdialog.setTypeface(tf);
            btnYes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failed delete shows a toast and returns at once, so no return to the list
                    // is scheduled and the dialog closes.
                    File videoFile = new File(videoUrl);
                    if (videoFile.exists()) {
                        try {
                            if (!videoFile.delete()) {
                                Toast.makeText(context, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                return;
                            }
                            // Removes the media-store row whose DATA column equals the path, so
                            // video listings drop the deleted file; any exception here is
                            // swallowed and the flow still continues.
                            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{videoUrl});
                        } catch (Exception e) {

                        }
                    }
                    // The return to the list is scheduled after 2000 ms even when no file existed
                    // to delete; a file that stays is reported above instead.
                    handler.postDelayed(returnToListTask, 2000);
                    // Dismissing after posting means the dialog is gone while the 2000 ms delay
                    // runs.
                    dialog.dismiss();
                }
            });
            btnno.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    /**
     * Pauses playback, then sends the video straight to the app with that package if it has a
     * launch intent, otherwise shows a toast.
     */
    OnClickListener instagramListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.e("", "==Share Video");
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
            PackageManager pm = VideoPlayActivity.this.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage("com.instagram.android");
            if (launchIntent != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage("com.instagram.android");
                try {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + videoUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.setType("video/*");

                // Request code 99 makes onActivityResult go to MainActivity, whatever the result
                // code.
                VideoPlayActivity.this.startActivityForResult(intent, 99);
            } else {
                Toast.makeText(getApplicationContext(), "Please download Instagram App", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Copies the current position into the seek bar and the elapsed label every 100 ms; it reposts
     * only while playing, so the loop ends by itself once playback stops. Its setProgress calls
     * arrive at onProgressChanged with fromUser false, so they never seek the video again.
     */
    Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    int progress = videoView.getCurrentPosition();
                    seekBar.setProgress(progress);

                    try {
                        seekLeftText.setText("" + formatDuration(progress));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    handler.postDelayed(progressUpdater, 100);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 99 returns to MainActivity; other request codes are ignored.
        if (requestCode == 99) {

            Intent homeIntent = new Intent(this, MainActivity.class);
            // If MainActivity is already in the task, CLEAR_TOP finishes the activities above it,
            // this one included.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
        }

    }

    /**
     * Removes any other queued copies of itself first, so several pending posts still open the
     * list once.
     */
    Runnable returnToListTask = new Runnable() {

        @Override
        public void run() {
            handler.removeCallbacks(returnToListTask);
            Intent intent = new Intent(VideoPlayActivity.this, MyVideoList.class);
            // CLEAR_TOP reuses an existing MyVideoList and finishes the activities above it, this
            // one included.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called; leaving depends only on AdManager invoking
        // onAdClosed.
        AdManager.getInstance().showAd(this, new AdManager.AdCallback() {
            @Override
            public void onAdClosed() {

                try {
                    handler.removeCallbacks(progressUpdater);
                } catch (Exception e) {
                }
                Intent intent = new Intent(VideoPlayActivity.this, MyVideoList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                VideoPlayActivity.this.startActivity(intent);
                // The player is paused and suspended only when it is still playing; suspend
                // releases the underlying media player.
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        videoView.suspend();
                    }
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Undoes the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // fromUser separates real drags from the updater's calls. Because the maximum is the
        // duration, progress is already a position in milliseconds and can go straight to seekTo
        // and the label.
        if (fromUser) {
            videoView.seekTo(progress);
            try {
                seekLeftText.setText("" + formatDuration(progress));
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

    // Scales the toolbar and back button from a 1080x1920 design
    void applyLayoutParams() {
        // Width 1080*w/1080 is simply the full screen width; height takes 177/1920 of the screen.
        // Example at 1280 px tall: 177*1280/1920 = 118 px.
        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(
                (1080 * getResources().getDisplayMetrics().widthPixels) / 1080,
                (177 * getResources().getDisplayMetrics().heightPixels) / 1920);
        toolbarLayout.setLayoutParams(toolbarParams);

        // The 90x90 design square scales per axis, so on 720x1280 it becomes 60x60; the 32 px left
        // margin is not scaled.
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
                (90 * getResources().getDisplayMetrics().widthPixels) / 1080,
                (90 * getResources().getDisplayMetrics().heightPixels) / 1920);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButtonParams.leftMargin = 32;

        backButton.setLayoutParams(backButtonParams);
    }

    private void noOpSetup() {
    }


    private void loadNativeAd() {

        // The placement id comes from string resources; of the listener's callbacks only
        // onAdLoaded acts, and a failed load leaves the container shown but empty.
        NativeAd nativeAd = new NativeAd(getApplicationContext(), getString(R.string.native_ad_unit_Idfb));
        NativeAdListener nativeAdListener = new NativeAdListener() {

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
                // Fills the layout only after loading, since the ad's text and call-to-action are
                // read from the loaded ad.
                populateAdView(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }

        };
        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();

    }

    /**
     * Each call inflates a fresh ad layout and appends it to adContainer without removing views
     * added earlier.
     */
    public void populateAdView(NativeAd ad) {
        // Unregister any previous view of this ad
        ad.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fbnative_ad, adContainer, false);
        adContainer.addView(adView);

        // Create native UI using the ad metadata.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The options view is inserted at index 0 after clearing its container, so only one
        // remains even if this runs again.
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), ad, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and call-to-action button are registered as clickable; media and icon are
        // passed separately below.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
}
