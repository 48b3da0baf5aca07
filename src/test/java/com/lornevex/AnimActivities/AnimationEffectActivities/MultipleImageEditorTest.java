/*
 * Drives the slideshow editor on three media store photos, the way ReArrangeImage's Next leaves
 * them in SelectedImages.images. Robolectric starts no services by itself, so openEditor builds
 * Image_animation_Service from the intent the editor started and waits for the 44 frames in
 * Applicationmainclass.framePaths. The tests then check the preview playback, a theme change that
 * replaces the frames, the seconds-per-image bar, and Done. Done stores the GIF and frame folder
 * in the "pref1" preferences, opens RenderingVideoActivity, and has ProgressService render with
 * ffmpeg into a video that DisplayVideo opens. The results are checked with the host's ffprobe and
 * ffmpeg.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.AnimActivities.Service.Image_animation_Service;
import com.velromex.video.editor.tools.Applicationmainclass;
import com.velromex.video.editor.tools.DisplayVideo;
import com.velromex.video.editor.tools.R;
import com.velromex.video.editor.tools.RenderingVideoActivity;
import com.velromex.video.editor.tools.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The slideshow editor with 3 images, as ReArrangeImage's Next opens it, then Done
 * through RenderingVideoActivity and ffmpeg to DisplayVideo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultipleImageEditorTest {
    private Application app;
    private Applicationmainclass state;
    private MultipleImageEditor editor;
    /**
     * Kept so that a theme change can run the same service instance again with the new intent.
     */
    private ServiceController<Image_animation_Service> frames;

    @Before
    public void photos() throws Exception {
        app = TestApp.start();
        state = Applicationmainclass.getInstance();
        // Players without a source fail quietly, as on a device, instead of Robolectric's NPE.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Landscape, portrait and square photos in one album, each filled with its own colour.
        TestApp.photo("Trip", "a", Color.RED, 400, 300);
        TestApp.photo("Trip", "b", Color.GREEN, 300, 400);
        TestApp.photo("Trip", "c", Color.BLUE, 400, 400);
        // ReArrangeImage's Next hands over the picks' media store uris.
        SelectedImages.images.clear();
        // Sorting by _id lists the rows in the order the photos were inserted.
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, null, null, "_id")) {
            while (rows.moveToNext()) {
                // Each entry is the collection's content uri with the row id appended, the form
                // the editor expects.
                SelectedImages.images.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + rows.getLong(0));
            }
        }
        assertEquals(3, SelectedImages.images.size());
    }

    /** Opens the editor, runs the frame service it starts and waits for the 2 x 22 frames. */
    private void openEditor() throws Exception {
        editor = Robolectric.buildActivity(MultipleImageEditor.class).setup().get();
        // startCommand with flags 0 and start id 1 runs the frame generation that the editor asked
        // for.
        frames = Robolectric.buildService(Image_animation_Service.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // Three images give two transitions of 22 frames each.
        assertTrue(TestApp.waitFor(60, () -> state.framePaths.size() == 44));
    }

    private void tick(int times) {
        for (int i = 0; i < times; i++) {
            // Each tick advances the clock 100 ms, so the editor's timed callbacks run at most
            // once per tick.
            TestApp.idleFor(100);
        }
    }

    @Test
    public void previewPlaysFramesThemeReplacesThemAndSecondsSetEndTime() throws Exception {
        openEditor();
        // The theme's frame folder, which must hold all 44 generated frames.
        File bubble = FileHelper.createFile("Bubble");
        assertEquals(44, bubble.list().length);
        SeekBar progress = editor.findViewById(R.id.sbVideo);
        ImageView slide = editor.findViewById(R.id.slide_1);
        TextView end = editor.findViewById(R.id.tvEndVideo);
        // Drawn frames move the clock too, so ticks may have run already and may run late.
        int start = progress.getProgress();
        long from = SystemClock.uptimeMillis();
        // Each tick loads the next frame into the preview; the Bubble wipe moves across them.
        Set<String> looks = new HashSet<>();
        Bitmap[] last = {null};
        // Each pass waits for a different Bitmap object in the preview, so each one counts a newly
        // loaded frame and not a redraw.
        for (int i = 0; i < 8; i++) {
            tick(1);
            assertTrue(TestApp.waitFor(10, () -> slide.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) slide.getDrawable()).getBitmap() != last[0]));
            last[0] = ((BitmapDrawable) slide.getDrawable()).getBitmap();
            assertEquals(Applicationmainclass.initialHeight, last[0].getWidth());
            int y = last[0].getHeight() / 2, w = last[0].getWidth();
            // Samples three points along the middle row, at 10, 50 and 90 percent of the width. At
            // least three different samples show that the wipe moves across the frames.
            looks.add(last[0].getPixel(w / 10, y) + " " + last[0].getPixel(w / 2, y) + " " + last[0].getPixel(w * 9 / 10, y));
        }
        assertEquals(View.GONE, editor.findViewById(R.id.flLoader).getVisibility());
        assertTrue("frames shown: " + looks, looks.size() >= 3);
        // One step a tick, at least 100 ms apart: the screen's start and resume run one tick chain, not two.
        int steps = progress.getProgress() - start;
        // For example, 8 steps need more than 700 ms to have passed. Two tick chains would give
        // about 16 steps in the same time, which would need more than 1500 ms and fails.
        assertTrue("steps: " + steps, steps >= 8 && (steps - 1) * 100 < SystemClock.uptimeMillis() - from);
        // Secondary progress reaching 44 means all the frames are loaded.
        assertEquals(44, progress.getSecondaryProgress());
        // Two gaps of 2 s each, the same 4 s length that the Done test measures in the rendered
        // video.
        assertEquals("00:04", end.getText().toString());
        TestApp.screenshot(editor, "slideshow_editor");

        // A second theme: its own 44 frames replace the first theme's.
        RecyclerView themes = editor.findViewById(R.id.rvThemes);
        // Position 2 of the themes list is the Curved_down theme.
        themes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.clickableView).performClick();
        assertEquals("Curved_down", state.getCurrentTheme());
        // The theme click asks for the frame service again. The same controller receives the new
        // intent with start id 2.
        frames.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(TestApp.waitFor(60, () -> state.framePaths.size() == 44));
        File curved = FileHelper.createFile("Curved_down");
        for (String name : state.framePaths) {
            assertEquals(curved, new File(name).getParentFile());
        }
        // The earlier theme's folder is deleted when the new frames replace it.
        assertFalse(bubble.exists());

        // The seconds bar, a tap a third of the way along: 3 s an image.
        editor.findViewById(R.id.btnSecond).performClick();
        View seconds = editor.findViewById(R.id.demo_3_seek_bar_1);
        assertEquals(View.VISIBLE, seconds.getVisibility());
        // Lets the newly shown bar lay out, so its width and height are real before the touch
        // positions are taken from them.
        TestApp.idle();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the same point, with the same time for both, make one tap.
            seconds.dispatchTouchEvent(MotionEvent.obtain(now, now, action, seconds.getWidth() / 3f, seconds.getHeight() / 2f, 0));
        }
        assertEquals(3f, MultipleImageEditor.secondsPerImage, 0f);
        assertEquals("00:08", end.getText().toString());
        tick(1);
        // At 3 s per image, two gaps give 6 s, which the label shows after the next tick.
        assertEquals("00:06", end.getText().toString());
        TestApp.screenshot(editor, "slideshow_editor_seconds");
    }

    @Test
    public void doneRendersTheFramesWithGifAndMusicIntoDisplayVideo() throws Exception {
        openEditor();
        ImageView gif = editor.findViewById(R.id.slide_gif);
        // The GIF preview gets a drawable only after the effect has loaded.
        assertTrue(TestApp.waitFor(30, () -> gif.getDrawable() != null));
        tick(3);  // the preview plays a moment, which shows the end time that Done hands on
        editor.findViewById(R.id.btn_don).performClick();
        assertTrue(TestApp.waitFor(60, editor::isFinishing));
        // The "pref1" preferences carry the GIF path and the frame folder from Done to the render.
        SharedPreferences render = app.getSharedPreferences("pref1", 0);
        assertArrayEquals(Files.readAllBytes(new File("stubs/content/gif/effect01.gif").toPath()),
                Files.readAllBytes(new File(render.getString("giffile", "")).toPath()));
        assertEquals(FileHelper.createFile("Bubble").getPath(), render.getString("file_img", ""));

        // The next started service is the render service. It is built below with only create
        // called, and the percentages that follow show that the render starts from there.
        Intent service = shadowOf(app).getNextStartedService();
        // RenderingVideoActivity is built from the intent the editor started, so percentText
        // points at this instance before the service writes to it.
        Activity rendering = Robolectric.buildActivity(RenderingVideoActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        Robolectric.buildService(ProgressService.class, service).create();
        TestApp.idleFor(250);
        TextView percent = rendering.findViewById(R.id.txtRenderPercent);
        List<Integer> percents = new ArrayList<>();
        // Records each new percentage value shown and stops once the service has started an
        // activity, which is DisplayVideo.
        assertTrue(TestApp.waitFor(120, () -> {
            int shown = Integer.parseInt(percent.getText().toString().replace("%", ""));
            if (percents.isEmpty() || percents.get(percents.size() - 1) != shown) {
                percents.add(shown);
            }
            return shadowOf(app).peekNextStartedActivity() != null;
        }));
        tick(1);  // lays the percent out again
        TestApp.screenshot(rendering, "rendering_video");
        assertEquals(1, (int) percents.get(0));
        for (int i = 1; i < percents.size(); i++) {
            // The percentages must start at 1 and only rise, up to at most 100.
            assertTrue("percents " + percents, percents.get(i) > percents.get(i - 1) && percents.get(i) <= 100);
        }
        assertTrue("percents " + percents, percents.size() >= 2);
        // The work folder is removed once the render has finished.
        assertFalse(FileHelper.workFolder.exists());

        Intent display = shadowOf(app).getNextStartedActivity();
        assertEquals(DisplayVideo.class.getName(), display.getComponent().getClassName());
        Activity video = Robolectric.buildActivity(DisplayVideo.class, display).setup().get();
        TestApp.idle();
        TestApp.screenshot(video, "display_video");
        String mp4 = display.getStringExtra("video_path");
        String probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration",
                "-of", "compact", mp4);
        assertTrue(probe, probe.contains("stream|codec_type=video|width=320|height=320"));
        assertTrue(probe, probe.contains("stream|codec_type=audio"));
        // 3 images, 2 s from one to the next.
        float seconds = Float.parseFloat(probe.replaceAll("(?s).*format\\|duration=([0-9.]+).*", "$1"));
        assertEquals(4f, seconds, 0.3f);
        // The GIF's first square (effect01's colour) lies over the frames' top left corner.
        byte[] pixel = runBytes("ffmpeg", "-v", "error", "-i", mp4, "-vframes", "1", "-vf", "crop=2:2:50:50",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // The & 0xff masks turn Java's signed bytes into 0 to 255. Red must be high, and green and
        // blue within 16 of their expected values.
        assertTrue(pixel[0] + " " + pixel[1] + " " + pixel[2], (pixel[0] & 0xff) > 0xb0
                && Math.abs((pixel[1] & 0xff) - 0x51) < 16 && Math.abs((pixel[2] & 0xff) - 0x50) < 16);
    }

    @Test
    public void doneWhoseGifCannotBeWrittenSaysSoAndStays() throws Exception {
        // A file stands where the GIF's folder goes.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "LoveGif").createNewFile());
        openEditor();
        editor.findViewById(R.id.btn_don).performClick();
        assertTrue(TestApp.waitFor(30, () -> "Gif can't save".equals(ShadowToast.getTextOfLatestToast())));
        // The editor stays open after the failure, so the user can try again.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void doneAfterRestartRendersTheSavedThemesFrames() throws Exception {
        // An earlier run of the app saved Crossfade; the application starts with style Bubble.
        state.setCurrentTheme("Crossfade");
        openEditor();
        ImageView gif = editor.findViewById(R.id.slide_gif);
        assertTrue(TestApp.waitFor(30, () -> gif.getDrawable() != null));
        editor.findViewById(R.id.btn_don).performClick();
        assertTrue(TestApp.waitFor(60, editor::isFinishing));
        File folder = new File(app.getSharedPreferences("pref1", 0).getString("file_img", ""));
        // The folder handed to the render must hold all 44 frames of that theme.
        assertEquals(44, folder.list().length);
    }

    private static byte[] runBytes(String... command) throws Exception {
        Process process = new ProcessBuilder(command).start();
        // All output is read before waiting for the process, so output larger than the pipe buffer
        // cannot stall it. The exit code is not checked here.
        byte[] out = process.getInputStream().readAllBytes();
        process.waitFor();
        return out;
    }

    private static String run(String... command) throws Exception {
        // The bytes are decoded with the platform's default charset.
        return new String(runBytes(command));
    }
}
