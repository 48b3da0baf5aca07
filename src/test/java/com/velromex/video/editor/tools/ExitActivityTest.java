/*
 * Opens ExitActivity from the intent that MainActivity starts on back, and checks the grid of
 * links, the rate button and the three ways out. The rate button is tried twice: once where only
 * the market intent is sent, and once where activity checking makes that intent fail and a browser
 * is registered for the web page. No, back and Yes each finish the screen, so a fresh exit screen
 * is opened before each of them.
 */
package com.velromex.video.editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The exit screen, opened by back on the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitActivityTest {

    /**
     * Building from the intent that the home screen recorded keeps any extras the home screen put
     * on it.
     */
    private static ExitActivity open() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        return Robolectric.buildActivity(ExitActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheLinksAndLeavesByYesNoOrBack() throws Exception {
        TestApp.start();
        ExitActivity exit = open();
        RecyclerView grid = exit.findViewById(R.id.recycler_view);
        assertEquals(11, grid.getAdapter().getItemCount());
        ImageView icon = grid.getChildAt(0).findViewById(R.id.imgicon);
        // Link icons load asynchronously, so the test polls until the first icon has a drawable
        // before it compares pixels.
        assertTrue(TestApp.waitFor(20, () -> icon.getDrawable() != null));
        Bitmap shot = TestApp.screenshot(exit, "exit");
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        Bitmap first = BitmapFactory.decodeResource(exit.getResources(), R.drawable.icon3);
        // The centre pixel of the first icon on screen must equal the centre of icon3 decoded
        // directly. This shows that the first entry uses that drawable and that it is actually
        // drawn.
        assertEquals(first.getPixel(first.getWidth() / 2, first.getHeight() / 2),
                shot.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2));

        grid.getChildAt(0).performClick();
        Intent link = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("https://play.google.com/store/apps/developer"));
        exit.findViewById(R.id.btnrateapp).performClick();
        assertEquals("market://details?id=com.velromex.video.editor.tools",
                shadowOf(exit).getNextStartedActivity().getDataString());
        // With activity checking on, a start throws unless some activity resolves the intent. The
        // market intent has no resolver, so the button must fall back to the web uri, which the
        // fake browser resolves.
        shadowOf(exit.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velromex.video.editor.tools"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(exit.getPackageManager()).addResolveInfoForIntent(web, browser);
        exit.findViewById(R.id.btnrateapp).performClick();
        assertEquals(web.getDataString(), shadowOf(exit).getNextStartedActivity().getDataString());
        // Checking is switched off again so the later starts in this test are not refused.
        shadowOf(exit.getApplication()).checkActivities(false);
        assertFalse(exit.isFinishing());

        exit.findViewById(R.id.btnno).performClick();
        assertEquals(MainActivity.class.getName(), MainActivityTest.opened(exit));
        assertTrue(exit.isFinishing());
        exit = open();
        exit.onBackPressed();
        assertEquals(MainActivity.class.getName(), MainActivityTest.opened(exit));
        assertTrue(exit.isFinishing());
        exit = open();
        exit.findViewById(R.id.btnyes).performClick();
        assertTrue(exit.isFinishing());
        // Yes finishes with no next activity, so it leaves the app rather than going home as No
        // and back do.
        assertNull(shadowOf(exit).getNextStartedActivity());
    }
}
