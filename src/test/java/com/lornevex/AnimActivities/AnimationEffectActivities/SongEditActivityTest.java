/*
 * Drives SongEditActivity under Robolectric. Saving with no song chosen only shows a toast and
 * leaves the activity open. After the "tune" row is picked, the test drags the start and end
 * markers past each other and past both ends of the track, and checks that the positions stay
 * within 0..trackWidth() and that the time labels follow. The test reads marker positions and
 * labels straight from the activity's fields; the "00:20" label sets the song at twenty seconds.
 * Key events then check one-pixel D-pad steps and the centre key's release.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.lornevex.AnimActivities.Views.MarkerView;
import com.velromex.video.editor.tools.R;
import com.velromex.video.editor.tools.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** SongEditActivity's rules: a song must be chosen, and the start marker never passes the end marker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SongEditActivityTest {

    /**
     * Presses at x 500, moves by `by` and releases there, one event per call to
     * SingleImageEditorTest.touch; the asserts treat the result as a move of `by` pixels from
     * wherever the marker stood, before clamping.
     */
    private static void drag(MarkerView marker, float by) {
        SingleImageEditorTest.touch(marker, MotionEvent.ACTION_DOWN, 500);
        SingleImageEditorTest.touch(marker, MotionEvent.ACTION_MOVE, 500 + by);
        SingleImageEditorTest.touch(marker, MotionEvent.ACTION_UP, 500 + by);
    }

    @Test
    public void markersKeepTheStartBeforeTheEndWithinTheSong() throws Exception {
        TestApp.start();
        // The test needs the device song list to contain a title "tune", which it looks up below.
        SingleImageEditorTest.deviceSong();
        SongEditActivity songs = Robolectric.buildActivity(SongEditActivity.class).setup().get();
        songs.findViewById(R.id.btnSaveSong).performClick();
        assertEquals("Select a song", ShadowToast.getTextOfLatestToast());
        assertFalse(songs.isFinishing());

        // Clicking the row at the index of "tune" in titles selects it, which sets the markers to
        // 0 and the full track.
        int tune = songs.titles.indexOf("tune");
        ((ListView) songs.findViewById(R.id.songList)).performItemClick(null, tune, tune);
        int track = songs.trackWidth();
        assertEquals("00:00", songs.startText.getText().toString());
        assertEquals("00:20", songs.endText.getText().toString());
        // End starts at track; moving by -track/2 leaves it at track/2, which is half of 20 s, so
        // the label reads "00:10".
        drag(songs.endMarker, -track / 2f);
        assertEquals(track / 2, songs.endPos);
        assertEquals("00:10", songs.endText.getText().toString());
        // Start pushed two tracks right stops at the end marker, track/2, instead of passing it.
        drag(songs.startMarker, 2 * track);
        assertEquals(track / 2, songs.startPos);
        // End pulled two tracks left stops at the start marker, still at track/2.
        drag(songs.endMarker, -2 * track);
        assertEquals(track / 2, songs.endPos);
        // Dragged far past either end, the markers clamp to 0 and to track.
        drag(songs.startMarker, -2 * track);
        assertEquals(0, songs.startPos);
        drag(songs.endMarker, 2 * track);
        assertEquals(track, songs.endPos);
        assertEquals("00:20", songs.endText.getText().toString());
        // D-pad left moves the end marker by exactly one pixel, from track to track - 1.
        songs.endMarker.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(track - 1, songs.endPos);
        // The centre key's release is handled as a release: a clickable marker is not left pressed.
        songs.endMarker.setClickable(true);
        songs.endMarker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        songs.endMarker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(songs.endMarker.isPressed());
    }
}
