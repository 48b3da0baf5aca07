/*
 * Checks the saved-videos grid and the player it opens, using real MP4 files from TestApp.video.
 * Thumbnails arrive later, so the test polls with waitFor until both rows show a frame before
 * reading texts or pixels. The newer file is listed first, and after it is deleted the remaining
 * video sits at index 0. Playback is driven by handing the player's video view a prepared
 * MediaPlayer whose length is registered beforehand.
 */
package com.velromex.video.editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

/** My videos from the home screen, and VideoPlayActivity playing one of them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyVideoListTest {

    /**
     * Reaches the list as a user does: the home screen's click yields the intent the list activity
     * is built from, so its extras carry over.
     */
    private static MyVideoList openList() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnMyVideos).performClick();
        return Robolectric.buildActivity(MyVideoList.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The loader has put a frame of the video, not its failure colour, into the row. */
    private static boolean thumbnailShown(View row) {
        Drawable thumbnail = ((ImageView) row.findViewById(R.id.imageViewIcon)).getDrawable();
        // A null drawable means nothing has loaded yet; either case keeps waitFor polling.
        return thumbnail != null && !(thumbnail instanceof ColorDrawable);
    }

    /** The colour in the middle of the row's thumbnail, as the screen shows it. */
    private static int thumbnailColor(Bitmap shot, View row) {
        ImageView thumbnail = row.findViewById(R.id.imageViewIcon);
        int[] at = new int[2];
        thumbnail.getLocationInWindow(at);
        // Samples the view's centre in window coordinates, which match the screenshot because it
        // draws the whole decor view from its origin.
        return shot.getPixel(at[0] + thumbnail.getWidth() / 2, at[1] + thumbnail.getHeight() / 2);
    }

    @Test
    public void listsSharesDeletesAndPlaysTheSavedVideos() throws Exception {
        TestApp.start();
        File older = TestApp.video("older", "green");
        File newer = TestApp.video("newer", "blue");
        // Makes newer.mp4 the later-modified file; the order checked below lists it first.
        newer.setLastModified(older.lastModified() + 1000);
        MyVideoList list = openList();
        GridView grid = list.findViewById(R.id.videoGrid);
        assertTrue(TestApp.waitFor(20, () -> grid.getChildCount() == 2 && thumbnailShown(grid.getChildAt(0))
                && thumbnailShown(grid.getChildAt(1))));
        assertEquals(List.of("newer.mp4", "older.mp4"), TestApp.texts(grid));
        Bitmap shot = TestApp.screenshot(list, "my_videos");
        int blue = thumbnailColor(shot, grid.getChildAt(0)), green = thumbnailColor(shot, grid.getChildAt(1));
        // Ranges rather than exact values allow for the colour shift of encoding to H.264 and
        // back.
        assertTrue(Color.blue(blue) > 200 && Color.green(blue) < 60);
        assertTrue(Color.green(green) > 100 && Color.blue(green) < 60);

        grid.getChildAt(1).findViewById(R.id.shareIcon).performClick();
        // The shared uri is a FileProvider path under external_files, not the raw file path.
        assertEquals("/external_files/VideoMaker/older.mp4", DisplayVideoTest.shared(list, older).getPath());
        grid.getChildAt(0).findViewById(R.id.deleteIcon).performClick();
        DisplayVideoTest.confirmDelete(list, newer);
        TestApp.idle();
        // Only the older video remains, so its row is now index 0.
        assertEquals(List.of("older.mp4"), TestApp.texts(grid));

        grid.getChildAt(0).findViewById(R.id.r1).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(older.getPath(), play.getStringExtra("videourl"));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        assertEquals(older.getPath(), shadowOf(player.videoView).getVideoPath());
        // Registers 2000 ms of media info for the path so prepare succeeds; 2000 matches the
        // clip's length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(older.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(older.getPath());
        media.prepare();
        // The video view does not prepare by itself here, so its prepared listener is called
        // directly to run the activity's duration setup.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(media);
        assertEquals(2000, player.seekBar.getMax());
        // 2000 ms formats as 00:02.
        assertEquals("00:02", player.seekRightText.getText().toString());
        TestApp.screenshot(player, "video_play");

        player.playOverlay.performClick();
        assertTrue(player.videoView.isPlaying());
        assertEquals(View.GONE, player.playOverlay.getVisibility());
        assertEquals(android.R.drawable.ic_media_pause, DisplayVideoTest.icon(player.playButton));
        DisplayVideoTest.drag(player.seekBar, 0.5f);
        assertTrue(player.seekBar.getProgress() > 0);
        // The drag must seek the video to exactly the bar's progress.
        assertEquals(player.seekBar.getProgress(), player.videoView.getCurrentPosition());
        assertEquals(VideoPlayActivity.formatDuration(player.seekBar.getProgress()), player.seekLeftText.getText().toString());
        player.playButton.performClick();
        assertFalse(player.videoView.isPlaying());
        assertEquals(View.VISIBLE, player.playOverlay.getVisibility());
        assertEquals(android.R.drawable.ic_media_play, DisplayVideoTest.icon(player.playButton));

        player.shareButton.performClick();
        assertEquals("/external_files/VideoMaker/older.mp4", DisplayVideoTest.shared(player, older).getPath());
        player.onBackPressed();
        assertEquals(MyVideoList.class.getName(), MainActivityTest.opened(player));
        player.deleteButton.performClick();
        DisplayVideoTest.confirmDelete(player, older);
        // Runs the looper clock 2 s forward so anything the delete posted with a delay up to that
        // falls due before the started screen is read.
        TestApp.idleFor(2000);
        assertEquals(MyVideoList.class.getName(), MainActivityTest.opened(player));
    }
}
