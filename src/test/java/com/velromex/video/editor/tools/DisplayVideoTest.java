/*
 * Drives DisplayVideo under Robolectric. Each test builds the screen on a fresh video from
 * TestApp, sets a duration of 2 seconds on the VideoView shadow and fires the prepared callback,
 * then clicks controls and checks the shadow, the seek bar, the play icon, started intents and
 * dialogs. The static helpers are used by other tests too. They read state that the shadows
 * record, so they must be called right after the action they check. ScreenUtils.showRateDialog is
 * a static flag, so each test sets it before it opens the screen.
 */
package com.velromex.video.editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lornevex.AnimActivities.AnimationEffectActivities.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** A new video in DisplayVideo (as both renderers open it), with play, seek, share, delete and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayVideoTest {

    /**
     * Gets the resource id the drawable was created from, so the play and pause icons are compared
     * by id rather than by pixels.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The user drags the seek bar's thumb to the given part of its length. */
    static void drag(SeekBar bar, float part) {
        // Maps the fraction to an x inside the padding. For a bar 100 wide with 10 padding on each
        // side, 0.5 gives 10 + 0.5 × 80 = 50.
        float x = bar.getPaddingLeft() + part * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap on the track, which SeekBar treats as the
        // user moving the thumb to that point.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** The content uri that a share sends, after checking that it reads the whole video. */
    static Uri shared(Activity activity, File video) throws Exception {
        // The screen wraps its send in a chooser, so the real ACTION_SEND is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velromex.video.editor.tools.provider", uri.getAuthority());
        // Reading through the content resolver shows the provider serves the file itself, because
        // the byte count must equal the file's length.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(video.length(), in.readAllBytes().length);
        }
        return uri;
    }

    /** Confirms the delete dialog; the file and its media store row go. */
    static void confirmDelete(Activity activity, File video) {
        // The latest dialog is the delete confirmation opened by the click just before this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnyes).performClick();
        assertFalse(video.exists());
        List<ShadowContentResolver.DeleteStatement> deletes = shadowOf(activity.getContentResolver()).getDeleteStatements();
        // Only the last recorded delete is checked, because earlier steps may have recorded
        // others.
        ShadowContentResolver.DeleteStatement delete = deletes.get(deletes.size() - 1);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, delete.getUri());
        // The media store row is chosen by the file's path, passed as the only selection argument.
        assertEquals(List.of(video.getPath()), Arrays.asList(delete.getSelectionArgs()));
    }

    /**
     * Opens the screen by the path extra, as the app does. The duration is set before onPrepared
     * is called by hand, because the screen reads it there: 2000 ms gives a seek bar max of 2000
     * and an end label of "00:02".
     */
    private static DisplayVideo open(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayVideo.class)
                .putExtra("video_path", video.getPath());
        DisplayVideo screen = Robolectric.buildActivity(DisplayVideo.class, intent).setup().get();
        assertEquals(video.getPath(), shadowOf(screen.videoView).getVideoPath());
        shadowOf(screen.videoView).setDuration(2000);
        shadowOf(screen.videoView).getOnPreparedListener().onPrepared(null);
        return screen;
    }

    @Test
    public void playsSeeksSharesAndDeletesTheVideo() throws Exception {
        TestApp.start();
        File video = TestApp.video("new", "red");
        DisplayVideo screen = open(video);
        assertEquals(2000, screen.seekBar.getMax());
        assertEquals("00:02", ((TextView) screen.findViewById(R.id.tvEndVideo)).getText().toString());
        TestApp.screenshot(screen, "display_video_new");

        screen.playButton.performClick();
        assertTrue(screen.videoView.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, icon(screen.playButton));
        // Seeking while playing must move the video to the bar's progress. It must also show that
        // position in the start label, formatted by the screen's own formatTime.
        drag(screen.seekBar, 0.5f);
        assertTrue(screen.seekBar.getProgress() > 0);
        assertEquals(screen.seekBar.getProgress(), screen.videoView.getCurrentPosition());
        assertEquals(DisplayVideo.formatTime(screen.seekBar.getProgress()),
                ((TextView) screen.findViewById(R.id.tvStartVideo)).getText().toString());
        // Tapping the video area toggles playback, so here it pauses the video that was playing.
        screen.findViewById(R.id.VideoViewRelative1).performClick();
        assertFalse(screen.videoView.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, icon(screen.playButton));

        screen.findViewById(R.id.ivBtnNext1).performClick();
        // The shared uri is the provider path that maps to the VideoMaker folder plus the file
        // name, not the file's real path.
        assertEquals("/external_files/VideoMaker/new.mp4", shared(screen, video).getPath());

        screen.findViewById(R.id.imgDeleteVideo1).performClick();
        confirmDelete(screen, video);
        // The return to home after a delete happens later than the click, so the looper is
        // advanced 2 s before the started activity is checked.
        TestApp.idleFor(2000);
        assertEquals(MainActivity.class.getName(), MainActivityTest.opened(screen));
    }

    /** Back asks for a rating on the first press only (Rate stays, No goes home); later backs go home. */
    @Test
    public void backAsksForARatingOnceThenGoesHome() throws Exception {
        TestApp.start();
        File video = TestApp.video("new", "red");
        ScreenUtils.showRateDialog = true;
        DisplayVideo screen = open(video);
        screen.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Idles so the dialog is laid out before its screenshot is taken.
        TestApp.idle();
        TestApp.screenshot(rate.getWindow().getDecorView(), "rate_dialog");
        rate.findViewById(R.id.btnyes1).performClick();
        assertEquals("market://details?id=com.velromex.video.editor.tools",
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        // The second back opens no new dialog: the latest one is still the first rate dialog, and
        // the screen goes home and finishes.
        assertEquals(rate, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), MainActivityTest.opened(screen));
        assertTrue(screen.isFinishing());

        // Setting the flag again and opening a new screen checks the No button from the same
        // starting state.
        ScreenUtils.showRateDialog = true;
        screen = open(video);
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnno1).performClick();
        assertEquals(MainActivity.class.getName(), MainActivityTest.opened(screen));
        assertTrue(screen.isFinishing());
    }

    /** Delete pauses the video; after a cancelled delete, play plays again from where it was. */
    @Test
    public void playGoesOnWhereItWasAfterADeleteIsCancelled() throws Exception {
        TestApp.start();
        DisplayVideo screen = open(TestApp.video("new", "red"));
        screen.playButton.performClick();
        drag(screen.seekBar, 0.5f);
        // The progress after the drag is kept, to show later that play resumes there and not from
        // zero.
        int position = screen.seekBar.getProgress();
        screen.findViewById(R.id.imgDeleteVideo1).performClick();
        // Lets the looper run for a while, so the dialog and any posted work settle before No is
        // clicked.
        TestApp.idleFor(400);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnno).performClick();
        assertEquals(android.R.drawable.ic_media_play, icon(screen.playButton));
        screen.playButton.performClick();
        assertTrue(screen.videoView.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, icon(screen.playButton));
        // A current position equal to the saved progress shows that playback went on rather than
        // restarting.
        assertEquals(position, screen.videoView.getCurrentPosition());
    }

    /** Leaving the screen mid-playback pauses the video; coming back plays on from where it was. */
    @Test
    public void playGoesOnWhereItWasAfterLeavingTheScreen() throws Exception {
        TestApp.start();
        DisplayVideo screen = open(TestApp.video("new", "red"));
        screen.playButton.performClick();
        drag(screen.seekBar, 0.5f);
        int position = screen.seekBar.getProgress();
        // Pause and resume are called through instrumentation on the built activity, as when the
        // user leaves the screen and comes back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        assertFalse(screen.videoView.isPlaying());
        TestApp.idleFor(400);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        assertTrue(screen.videoView.isPlaying());
        assertEquals(position, screen.videoView.getCurrentPosition());
        screen.playButton.performClick();
        assertFalse(screen.videoView.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, icon(screen.playButton));
    }
}
