/*
 * Runs Image_animation_Service twice over shared state: the static SelectedImages.images list and
 * the Applicationmainclass singleton. The first run, with the "Erase" theme over 15 pictures, is
 * started, then the list is cut to 3 pictures and a "Crossfade" command is sent before the first
 * run has finished. Afterwards framePaths, the Crossfade folder and frameFolderUri must show only
 * the second run's frames, and the Erase folder must hold fewer than a full run.
 */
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
        // Images that ImageEditor saved come back as file uris. 15 images: a first run long enough
        // to be cut short.
        SelectedImages.images.clear();
        for (int i = 0; i < 15; i++) {
            // 300x200 pictures, each with a different red-blue mix so that frames differ.
            SelectedImages.images.add(Uri.fromFile(TestApp.photo("Edited", "c" + i, Color.rgb(i * 16, 0, 255 - i * 16), 300, 200)).toString());
        }
        ServiceController<Image_animation_Service> service = Robolectric.buildService(Image_animation_Service.class,
                new Intent().putExtra("selected_theme", "Erase")).create().startCommand(0, 1);
        File first = FileHelper.createFile("Erase");
        // Waits for at least one Erase frame on disk, which proves the first run is under way
        // before it is replaced.
        assertTrue(TestApp.waitFor(60, () -> first.list() != null && first.list().length >= 1));
        // Shrinking the shared list in place means the second command sees 3 pictures.
        SelectedImages.images.subList(3, 15).clear();
        service.withIntent(new Intent().putExtra("selected_theme", "Crossfade")).startCommand(0, 2);
        Applicationmainclass state = Applicationmainclass.getInstance();
        // With 3 pictures there are 2 transitions of 22 frames each, 44 paths in all.
        assertTrue(TestApp.waitFor(60, () -> state.framePaths.size() == 44));
        // The pause and the main-looper idle let any late work from the replaced run finish, so
        // that stray frames or paths would show in the asserts below.
        Thread.sleep(200);
        TestApp.idle();

        // Only the second run's frames, in its folder, named as ffmpeg reads them (img%5d.jpg).
        File folder = FileHelper.createFile("Crossfade");
        assertEquals(44, state.framePaths.size());
        for (int i = 0; i < 44; i++) {
            // The paths are numbered from 1 with five digits, in the order the frames were made.
            assertEquals(new File(folder, String.format("img%05d.jpg", i + 1)).getPath(), state.framePaths.get(i));
        }
        assertEquals(44, folder.list().length);
        // 15 pictures would give 14 x 22 frames in a full Erase run, so fewer shows it was
        // stopped.
        assertTrue(first.list().length < 14 * 22);
        assertEquals(Uri.fromFile(folder), state.frameFolderUri);
    }
}
