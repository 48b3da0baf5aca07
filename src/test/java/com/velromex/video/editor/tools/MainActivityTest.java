/*
 * Drives the launcher screen through each button and checks which screen each one starts, reading
 * intents off the activity's shadow queue. One activity serves every step, so each step must take
 * its own started intent before the next click, or later checks would read a stale one.
 */
package com.velromex.video.editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;

import com.lornevex.AnimActivities.AnimationEffectActivities.SelectedImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** The home screen, the launcher, with its three ways in and back to the exit screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Takes the oldest intent the activity started and returns its target class name; it fails if
     * nothing was started.
     */
    static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachWayInOpensItsScreenAndBackOpensTheExitScreen() throws Exception {
        TestApp.start();
        File photo = TestApp.photo("Camera", "green", Color.GREEN, 64, 48);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.screenshot(home, "home");
        assertEquals(List.of("Video Maker", "Slideshow", "Video from a photo", "My videos"),
                TestApp.texts(home.findViewById(android.R.id.content)));

        home.findViewById(R.id.btnSlideshow).performClick();
        assertEquals(ImageselectionActivity.class.getName(), opened(home));

        home.findViewById(R.id.btnPhotoVideo).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick must start nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        long id;
        // The pick result needs a content uri, so the photo's row id is looked up by file path in
        // the _data column.
        try (Cursor row = home.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{photo.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            id = row.getLong(0);
        }
        // Set to 1 first so the check below proves the pick resets it to 0.
        SelectedImages.mode = 1;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
        assertEquals(ImageEditor.class.getName(), opened(home));
        assertEquals(0, SelectedImages.mode);
        // 64 is the width the photo was made with, so the bitmap was decoded from that file.
        assertEquals(64, MainActivity.decodedBitmap.getWidth());

        home.findViewById(R.id.btnMyVideos).performClick();
        assertEquals(MyVideoList.class.getName(), opened(home));

        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), opened(home));
        assertTrue(home.isFinishing());
    }
}
