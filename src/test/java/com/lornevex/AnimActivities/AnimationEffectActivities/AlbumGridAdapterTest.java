/*
 * Walks from the launcher's slideshow button into the image picker with a single photo on the
 * device. It checks that the album grid lists that one album and that the loading indicator is
 * gone once it has. The shared image loader's caches are emptied at the end so later tests start
 * clean.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velromex.video.editor.tools.ImageselectionActivity;
import com.velromex.video.editor.tools.MainActivity;
import com.velromex.video.editor.tools.R;
import com.velromex.video.editor.tools.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The picker's album list, as AlbumGridAdapter shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumGridAdapterTest {

    @Test
    public void theLoaderHidesOnceASingleAlbumIsListed() throws Exception {
        TestApp.start();
        // A single 8 by 8 red photo in album "Trip" gives exactly one album to list.
        TestApp.photo("Trip", "red", Color.RED, 8, 8);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnSlideshow).performClick();
        // Robolectric does not launch activities itself, so the picker is built from the intent
        // that the launcher's click recorded.
        ImageselectionActivity picker = Robolectric.buildActivity(ImageselectionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        GridView albums = picker.findViewById(R.id.listview);
        // Waits for the grid to hold exactly one child view, the single album.
        assertTrue(TestApp.waitFor(10, () -> albums.getChildCount() == 1));
        assertEquals(View.GONE, picker.findViewById(R.id.loader1).getVisibility());
        // The shared loader caches by uri, and the next test's media store numbers its photos anew.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }
}
