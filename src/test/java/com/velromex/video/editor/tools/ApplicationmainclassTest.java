/*
 * Checks under Robolectric that Applicationmainclass's static setters write to the "videomaker"
 * shared preferences, and that getBackgroundColor reads from them. The test opens the same file by
 * name, so its own reads and writes meet the class's.
 */
package com.velromex.video.editor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The static preferences share one editor on the "videomaker" file that onCreate opens. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationmainclassTest {

    @Test
    public void staticSettersWriteVideomakerAndBackgroundColorReadsItsKey() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("videomaker", Context.MODE_PRIVATE);
        // No key has been written yet, so the getter returns its black default. This check must
        // come first, because any put would hide the default.
        assertEquals(Color.BLACK, Applicationmainclass.getBackgroundColor());

        Applicationmainclass.setMusicOn(true);
        Applicationmainclass.setCounter(7);
        assertTrue(prefs.getBoolean("ismusic", false));
        assertEquals(7, prefs.getInt("counter", 0));

        // commit writes synchronously, so the getter sees red at once. The key must be spelled
        // exactly as the class reads it.
        prefs.edit().putInt("backgrondcolor", Color.RED).commit();
        assertEquals(Color.RED, Applicationmainclass.getBackgroundColor());
    }
}
