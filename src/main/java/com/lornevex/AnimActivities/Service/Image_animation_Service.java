/*
 * onStartCommand runs on the main thread. It picks the theme, copies the image list and interrupts
 * the previous worker. Then it clears the frame list and starts a new worker that calls render.
 * render empties the folder and walks the image pairs, preparing each effect once and checking for
 * an interrupt before every frame. Each finished path reaches framePaths through a post to the
 * main thread, which is dropped once a newer run has replaced worker. So a stopped run's frames
 * never join the new list, and the class lock makes a new run wait until the old one has left
 * render.
 */
package com.lornevex.AnimActivities.Service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.lornevex.AnimActivities.AnimationEffectActivities.FileHelper;
import com.lornevex.AnimActivities.AnimationEffectActivities.SelectedImages;
import com.velromex.video.editor.tools.Applicationmainclass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Renders the slideshow's frames for the theme named by the extra "selected_theme". Each pair of
 * consecutive SelectedImages.images gets one transition, the theme's effects taken in turn, at
 * positions 0 to PageTransitions.lastFrame: 22 frames a pair, the "-r 22.0/seconds" ProgressService
 * gives ffmpeg. The frames are written as img00001.jpg, img00002.jpg and on into
 * FileHelper.createFile(theme), and each path is added to Applicationmainclass's framePaths on the
 * main thread, where the preview reads them. A new start stops the run in progress and starts over.
 */
public class Image_animation_Service extends Service {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The current run; read and replaced on the main thread only.
     */
    private Thread worker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Applicationmainclass app = Applicationmainclass.getInstance();
        // With no intent or no extra, the app's current theme is used.
        String theme = intent == null ? null : intent.getStringExtra("selected_theme");
        if (theme == null) {
            theme = app.getCurrentTheme();
        }
        // valueOf needs the exact name of a TransitionPreset constant; the same name also picks
        // the frame folder.
        final TransitionPreset preset = TransitionPreset.valueOf(theme);
        FileHelper.getInstance(this);
        final File folder = FileHelper.createFile(theme);
        // A copy, so later changes to SelectedImages.images don't reach a run already under way.
        final ArrayList<String> images = new ArrayList<>(SelectedImages.images);
        if (worker != null) {
            // This only sets the old thread's flag; it stops at its next check, and the new thread
            // waits on the lock until then.
            worker.interrupt();
        }
        // Cleared before the new thread starts; posts from the old run are ignored from here on,
        // so the list holds only this run's frames.
        app.resetFramePaths();
        app.frameFolderUri = Uri.fromFile(folder);
        worker = new Thread() {
            @Override
            public void run() {
                // The effects share PageTransitions' static state, so one run draws at a time.
                synchronized (PageTransitions.class) {
                    try {
                        render(preset, images, folder, this, app);
                    } catch (Exception e) {
                        Log.e("Image_animation_Service", "frames stopped", e);
                    }
                }
            }
        };
        worker.start();
        // If the system kills the service it isn't restarted; rendering again needs a new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (worker != null) {
            // Lets a running worker stop at its next frame check once the service goes away.
            worker.interrupt();
        }
        super.onDestroy();
    }

    private void render(TransitionPreset preset, ArrayList<String> images, File folder,
                        final Thread run, final Applicationmainclass app) throws Exception {
        // An interrupt that came while this thread waited for the lock ends it before it touches
        // the folder.
        if (run.isInterrupted()) {
            return;
        }
        // Old frames go first, so that the numbering from img00001 doesn't mix with a previous
        // run's files.
        FileHelper.cleanUp(folder);
        folder.mkdirs();
        ArrayList<PageTransitions.TransitionType> effects = preset.getEffects();
        // PageTransitions draws from and to at initialHeight wide by initialWidth high.
        int width = Applicationmainclass.initialHeight;
        int height = Applicationmainclass.initialWidth;
        // The numbering runs on across pairs: at 22 frames a pair, 3 images give img00001 to
        // img00044.
        int number = 1;
        // Each image is loaded once, since the "to" of one pair becomes the "from" of the next;
        // with fewer than two images no frame is written.
        Bitmap to = images.isEmpty() ? null : fit(images.get(0), width, height);
        for (int i = 0; i + 1 < images.size(); i++) {
            Bitmap from = to;
            to = fit(images.get(i + 1), width, height);
            // The effects cycle: with 3 effects, the fourth pair (i = 3) uses the first one again.
            PageTransitions.TransitionType effect = effects.get(i % effects.size());
            // prepare also slices the tiles for the effects that use them.
            effect.prepare(from, to);
            for (int position = 0; position <= PageTransitions.lastFrame; position++) {
                // Checked for every frame, so a newer start stops this run within one frame.
                if (run.isInterrupted()) {
                    return;
                }
                Bitmap frame = effect.render(from, to, position);
                final File file = new File(folder, String.format(Locale.US, "img%05d.jpg", number++));
                FileOutputStream out = new FileOutputStream(file);
                // The stream is closed even when compress throws; the exception then ends the run
                // through the catch in run().
                try {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                // Each frame bitmap is freed as soon as it is written.
                frame.recycle();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // worker is compared on the main thread, where it is written, so a path
                        // from a replaced run is dropped.
                        if (worker == run) {
                            app.framePaths.add(file.getAbsolutePath());
                        }
                    }
                });
            }
        }
    }

    /**
     * The image, a file path or a content or file uri, drawn whole and centred over a blurred,
     * cropped copy of itself that fills width by height.
     */
    private Bitmap fit(String image, int width, int height) throws Exception {
        Uri uri = Uri.parse(image);
        Bitmap src;
        // Plain paths and file uris go through loadRotatedBitmap; any other scheme is read through
        // the content resolver.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            src = BitmapUtils.loadRotatedBitmap(uri.getPath());
        } else {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                src = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        }
        return BitmapUtils.overlayOnBlurred(src, BitmapUtils.centerCrop(src, width, height), width, height, 0, 0);
    }
}
