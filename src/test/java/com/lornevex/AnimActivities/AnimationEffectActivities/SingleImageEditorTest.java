/*
 * Builds single-photo videos with SingleImageEditor: music from the server list or a trimmed song
 * from the device, a GIF effect, and a length chosen on the duration bar. Each Done is rendered by
 * ffmpeg and checked with the host's ffprobe. The helpers share a flow in which openEditor waits
 * for the editor's music, progress dialog and GIF list, setDuration taps the bar, and render waits
 * for DisplayVideo to be started. The last tests make the GIF download, the GIF write and the
 * render fail in turn and expect a toast each time, with the progress view hidden.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.AnimActivities.BubbleSeekbar.BubbleSeekBar;
import com.velromex.video.editor.tools.DisplayVideo;
import com.velromex.video.editor.tools.ImageEditor;
import com.velromex.video.editor.tools.MainActivity;
import com.velromex.video.editor.tools.R;
import com.velromex.video.editor.tools.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** A video from one photo, with music from the server or the device and a GIF effect. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleImageEditorTest {

    static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // A single event at the view's vertical middle, with the down time equal to the event
        // time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    static String run(String... command) throws Exception {
        // stderr is merged into stdout, and a non-zero exit fails the test with the command's
        // output as the message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    static double seconds(String media) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", media));
    }

    /** A 20-second song in Music/ on the device's storage. */
    static void deviceSong() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/tune.mp3");
        song.getParentFile().mkdirs();
        // A 440 Hz sine wave lasting 20 s, written by ffmpeg where the song list looks for device
        // music.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=20", song.getPath());
    }

    static byte[] served(String path) throws Exception {
        return Files.readAllBytes(new File("stubs/content", path).toPath());
    }

    @SuppressWarnings("unchecked")
    static SingleImageEditor openEditor(Intent intent) throws Exception {
        SingleImageEditor editor = Robolectric.buildActivity(SingleImageEditor.class, intent).setup().get();
        // gifUrls is private, so it is read by reflection. The editor is ready once the list holds
        // all 10 effect urls.
        assertTrue(TestApp.waitFor(30, () -> SingleImageEditor.musicPath != null && !editor.progressDialog.isShowing()
                && ((List<String>) ReflectionHelpers.getField(editor, "gifUrls")).size() == 10));
        return editor;
    }

    /** Taps the duration bar at a fraction of its width; returns the seconds the editor will render. */
    static int setDuration(SingleImageEditor editor, float fraction) {
        editor.findViewById(R.id.btnduration).performClick();
        TestApp.idle();
        BubbleSeekBar bar = editor.findViewById(R.id.demo_3_seek_bar_1);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * fraction);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * fraction);
        return editor.durationSeconds;
    }

    /** Done: ffmpeg renders the MP4 that DisplayVideo opens; returns its path. */
    static String render(SingleImageEditor editor) throws Exception {
        while (shadowOf(editor).getNextStartedActivity() != null) ;
        editor.findViewById(R.id.btndone).performClick();
        // Waits up to 180 time units, letting the clock run 100 ms on each poll.
        assertTrue(TestApp.waitFor(180, () -> {
            TestApp.idleFor(100);
            return shadowOf(editor).peekNextStartedActivity() != null;
        }));
        Intent display = shadowOf(editor).getNextStartedActivity();
        assertEquals(DisplayVideo.class.getName(), display.getComponent().getClassName());
        Robolectric.buildActivity(DisplayVideo.class, display).setup();
        return display.getStringExtra("video_path");
    }

    @Test
    public void photoVideoFromTheLauncherWithServerSongTrimmedSongEffectAndDuration() throws Exception {
        TestApp.start();
        File photo = TestApp.photo("Camera", "green", Color.GREEN, 640, 480);
        deviceSong();
        // The static musicPath may still hold a path from an earlier test, and openEditor waits
        // for it to be set again.
        SingleImageEditor.musicPath = null;

        // The launcher's photo, edited in ImageEditor, opens in this editor.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnPhotoVideo).performClick();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri picked;
        // Finds the photo's row by its file path, so the picked uri names exactly that photo.
        try (Cursor row = home.getContentResolver().query(images, new String[]{"_id"}, "_data=?",
                new String[]{photo.getAbsolutePath()}, null)) {
            row.moveToFirst();
            picked = Uri.withAppendedPath(images, row.getString(0));
        }
        // Hands the picked uri back as if the system picker had returned it.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        ImageEditor imageEditor = Robolectric.buildActivity(ImageEditor.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Gives ImageEditor time to load the photo before Done is tapped.
        TestApp.idleFor(1000);
        imageEditor.findViewById(R.id.done_ed).performClick();
        SingleImageEditor editor = openEditor(shadowOf(imageEditor).getNextStartedActivity());
        // The editor renders the PNG that ImageEditor saved.
        assertEquals(ImageEditor.savedFile.getAbsolutePath(), editor.videoPath);

        // The third song of the server's list, by its name.
        editor.findViewById(R.id.btnmusic).performClick();
        ShadowActivity.IntentForResult musicRequest = shadowOf(editor).getNextStartedActivityForResult();
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, musicRequest.intent).setup().get();
        ListView list = music.findViewById(R.id.ll_music1);
        assertTrue(TestApp.waitFor(30, () -> list.getAdapter() != null));
        // The server's list names the songs song01 to song10 in order.
        for (int i = 0; i < 10; i++) {
            assertEquals(ServerUrls.musicBaseUrl + String.format("song%02d.mp3", i + 1), list.getAdapter().getItem(i));
        }
        TestApp.idle();
        TestApp.screenshot(music, "music");
        View row = list.getChildAt(2);
        assertEquals(music.musicNames[2], ((TextView) row).getText().toString());
        list.performItemClick(row, 2, 2);
        assertTrue(TestApp.waitFor(30, music::isFinishing));
        // The downloaded file must match the served song byte for byte.
        assertArrayEquals(served("music/song03.mp3"), Files.readAllBytes(new File(SingleImageEditor.musicPath).toPath()));
        shadowOf(editor).receiveResult(musicRequest.intent, shadowOf(music).getResultCode(), null);

        // A part of the device's song, cut between the markers, becomes the music.
        editor.findViewById(R.id.btnmusic).performClick();
        musicRequest = shadowOf(editor).getNextStartedActivityForResult();
        music = Robolectric.buildActivity(MusicActivity.class, musicRequest.intent).setup().get();
        music.findViewById(R.id.btn_storage).performClick();
        ShadowActivity.IntentForResult songRequest = shadowOf(music).getNextStartedActivityForResult();
        SongEditActivity songs = Robolectric.buildActivity(SongEditActivity.class, songRequest.intent).setup().get();
        int tune = songs.titles.indexOf("tune");
        ((ListView) songs.findViewById(R.id.songList)).performItemClick(null, tune, tune);
        int track = songs.trackWidth();
        touch(songs.startMarker, MotionEvent.ACTION_DOWN, 10);
        // Each marker moves a quarter of the track inward, which leaves half of the 20 s song.
        // That is 10 s, within 400 ms.
        touch(songs.startMarker, MotionEvent.ACTION_MOVE, 10 + track / 4f);
        touch(songs.endMarker, MotionEvent.ACTION_DOWN, 300);
        touch(songs.endMarker, MotionEvent.ACTION_MOVE, 300 - track / 4f);
        long cut = songs.positionToMillis(songs.endPos) - songs.positionToMillis(songs.startPos);
        assertEquals(10000, cut, 400);
        TestApp.idle();
        TestApp.screenshot(songs, "songedit");
        songs.findViewById(R.id.btnSaveSong).performClick();
        assertTrue(TestApp.waitFor(60, songs::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        String trimmed = SingleImageEditor.musicPath;
        // The trimmed file's length must match the marked span within 0.1 s.
        assertEquals(cut / 1000.0, seconds(trimmed), 0.1);
        assertEquals(trimmed, MultipleImageEditor.audioPath);
        // The trimmed path is also stored for the slideshow editor and in the default preferences,
        // under "audiopath".
        assertEquals(trimmed, PreferenceManager.getDefaultSharedPreferences(music).getString("audiopath", null));
        shadowOf(music).receiveResult(songRequest.intent, Activity.RESULT_OK, null);
        assertTrue(music.isFinishing());
        shadowOf(editor).receiveResult(musicRequest.intent, shadowOf(music).getResultCode(), null);

        // The fourth effect, picked once the (never filled) ad closes, is downloaded and shown.
        editor.findViewById(R.id.btneffects).performClick();
        ShadowActivity.IntentForResult effectRequest = shadowOf(editor).getNextStartedActivityForResult();
        EffectActivity effects = Robolectric.buildActivity(EffectActivity.class, effectRequest.intent).setup().get();
        TestApp.idle();
        TestApp.screenshot(effects, "effects");
        assertEquals("effect04.png", effects.assetFiles[3]);
        RecyclerView grid = effects.findViewById(R.id.recycler_view_sticker);
        // Scrolling first makes sure a view holder exists for position 3 before it is tapped.
        grid.scrollToPosition(3);
        TestApp.idle();
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(effects.isFinishing());
        assertEquals(3, EffectActivity.selectedIndex);
        shadowOf(editor).receiveResult(effectRequest.intent, shadowOf(effects).getResultCode(), null);
        assertTrue(TestApp.waitFor(30, () -> !editor.progressDialog.isShowing()));
        // The effect picked at index 3 is downloaded as effect04.gif, byte for byte.
        assertArrayEquals(served("gif/effect04.gif"), Files.readAllBytes(editor.downloadedFile.toPath()));

        // The duration bar sets the video's length; Done renders it and DisplayVideo opens it.
        assertEquals(8, setDuration(editor, 1 / 6f));
        TestApp.screenshot(editor, "singleimageeditor");
        String video = render(editor);
        String progress = ((TextView) editor.findViewById(R.id.txt)).getText().toString();
        // The progress label keeps the "Progress N %" form after the render.
        assertTrue(progress, progress.matches("Progress \\d+ %"));
        assertEquals(8, seconds(video), 0.2);
        assertTrue(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", video).contains("audio"));
    }

    @Test
    public void doneWithNoEffectChosenRendersTheFirstListedGifForTheBarsShortestLength() throws Exception {
        TestApp.start();
        File png = TestApp.photo("Edited", "blue", Color.BLUE, 300, 300);
        SingleImageEditor.musicPath = null;
        SingleImageEditor editor = openEditor(new Intent().putExtra("videourl", png.getPath()));
        // The effects list, left without a choice, changes nothing.
        editor.findViewById(R.id.btneffects).performClick();
        // A cancelled result leaves the effect unset, so Done falls back to the first listed GIF.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(5, setDuration(editor, 0));
        String video = render(editor);
        assertArrayEquals(served("gif/effect01.gif"), Files.readAllBytes(editor.downloadedFile.toPath()));
        assertEquals(5, seconds(video), 0.2);
    }

    /** Done: waits for the toast that ends it and returns its text. */
    static String doneFails(SingleImageEditor editor) throws Exception {
        // Resetting the toasts makes the count below start from this Done only.
        ShadowToast.reset();
        editor.findViewById(R.id.btndone).performClick();
        assertTrue(TestApp.waitFor(60, () -> ShadowToast.shownToastCount() > 0));
        // Every failure hides the progress view again.
        assertEquals(View.GONE, editor.findViewById(R.id.rl_prog).getVisibility());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void failedGifDownloadsAndRenderAreToldAndBackLeaves() throws Exception {
        TestApp.start();
        File png = TestApp.photo("Edited", "blue", Color.BLUE, 300, 300);
        SingleImageEditor.musicPath = null;
        SingleImageEditor editor = openEditor(new Intent().putExtra("videourl", png.getPath()));
        // The GIF is not on the server (the song's download came first).
        List<String> gifs = ReflectionHelpers.getField(editor, "gifUrls");
        String first = gifs.get(0);
        // The song has already downloaded, so only the GIF download fails now.
        gifs.set(0, first.replace("effect01", "gone"));
        assertEquals("Gif can't save", doneFails(editor));
        // The GIF cannot be written: a file stands where its folder goes.
        gifs.set(0, first);
        File folder = new File(Environment.getExternalStorageDirectory(), "LoveGif");
        // A plain file stands where the GIF folder should go, so the GIF cannot be written.
        assertTrue(folder.createNewFile());
        assertEquals("Gif can't save", doneFails(editor));
        // ffmpeg rejects the song.
        assertTrue(folder.delete());
        File song = new File(folder.getParentFile(), "broken.mp3");
        Files.write(song.toPath(), "not a song".getBytes());
        SingleImageEditor.musicPath = song.getPath();
        // Deleting the blocking file lets the GIF save, so now only ffmpeg's rejection of the song
        // fails.
        assertEquals(editor.getString(R.string.render_failed), doneFails(editor));
        editor.onBackPressed();
        // Back still closes the editor after the failures.
        assertTrue(editor.isFinishing());
    }
}
