package com.lornevex.AnimActivities.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.lornevex.AnimActivities.AnimationEffectActivities.FileHelper;
import com.lornevex.AnimActivities.AnimationEffectActivities.SelectedImages;
import com.velromex.video.editor.tools.Applicationmainclass;
import com.velromex.video.editor.tools.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Image_animation_ServiceTest {

    @Test
    public void aNewThemeReplacesTheRunInProgress() throws Exception {
        TestApp.start();
        // Images that ImageEditor saved come back as file uris.
        SelectedImages.images.clear();
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN}) {
            SelectedImages.images.add(Uri.fromFile(TestApp.photo("Edited", "c" + color, color, 300, 200)).toString());
        }
        ServiceController<Image_animation_Service> service = Robolectric.buildService(Image_animation_Service.class,
                new Intent().putExtra("selected_theme", "Erase")).create().startCommand(0, 1);
        Applicationmainclass state = Applicationmainclass.getInstance();
        assertTrue(TestApp.waitFor(60, () -> state.themeNames.size() >= 3));
        Thread.sleep(100);  // more of the first run's frames wait on the main thread
        service.withIntent(new Intent().putExtra("selected_theme", "Crossfade")).startCommand(0, 2);
        assertTrue(TestApp.waitFor(60, () -> state.themeNames.size() == 88));
        TestApp.idle();

        // Only the second run's frames, in its folder, named as ffmpeg reads them (img%5d.jpg).
        File folder = FileHelper.createFile("Crossfade");
        assertEquals(88, state.themeNames.size());
        for (int i = 0; i < 88; i++) {
            assertEquals(new File(folder, String.format("img%05d.jpg", i + 1)).getPath(), state.themeNames.get(i));
        }
        assertEquals(88, folder.list().length);
        assertTrue(FileHelper.createFile("Erase").list().length < 88);
        assertEquals(Uri.fromFile(folder), state.imageUri);
    }
}
