/*
 * Sets up the device that every test and StartApp share: the content server and media provider, a
 * fresh FileProvider cache, storage permissions and network state. It then writes photos and
 * videos to external storage and offers looper, text and screenshot helpers. start must run first
 * in each test because it resets this per-test state. A static security manager turns an exit from
 * app code into ExitCalled, which idle swallows, so a screen that exits on the main looper ends
 * the wait instead of the JVM.
 */
package com.velromex.video.editor.tools;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ContentServer;
import standin.MediaStoreProvider;

/** The device the tests and the start run the app on: stand-ins running, files on storage. */
public class TestApp {
    /** Thrown where the app's code calls System.exit, which would end the test JVM. */
    public static class ExitCalled extends SecurityException {
    }

    static {
        // checkPermission is left empty so installing this manager refuses nothing else; only
        // exits are narrowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Test classes share the app's package, so any exit reached during a test is
                // stopped. TestApp's frames, including this anonymous class, are excluded so the
                // check does not match itself.
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    String name = frame.getClassName();
                    if ((name.startsWith("com.lornevex.") || name.startsWith("com.velromex.video.editor.tools."))
                            && !name.startsWith(TestApp.class.getName())) {
                        throw new ExitCalled();
                    }
                }
            }
        });
    }

    public static Application start() throws IOException {
        ContentServer.start(new File("stubs/content"));
        // Registers MediaStoreProvider under the media authority, so MediaStore content uris such
        // as the images uri resolve to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // FileProvider keeps the roots of the first test's storage folder: read this test's.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Online over WIFI, with named networks: the screens' isOnline() reads getTypeName().
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Only the WIFI entry is connected and available; the mobile entry exists but is
            // disconnected.
            boolean wifi = type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, wifi);
            // The shadow factory takes no name, so the mTypeName field is written by reflection.
            ReflectionHelpers.setField(info, "mTypeName", wifi ? "WIFI" : "MOBILE");
            shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
        }
        return app;
    }

    /** A solid-colour JPEG in an album folder of external storage. */
    public static File photo(String album, String name, int color, int width, int height) throws IOException {
        // For example, photo("Camera", "green", ...) writes DCIM/Camera/green.jpg.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * A 2 s MP4 (160x120, one colour, a tone) made by Debian's ffmpeg in the folder both renderers
     * write to. Robolectric's media retriever is handed its size, length and middle frame (read by
     * ffmpeg), as the device's decoder would give them for thumbnails.
     */
    public static File video(String name, String color) throws IOException, InterruptedException {
        // The folder is named by the app_name1 string, which the share checks see as VideoMaker.
        File dir = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name1));
        dir.mkdirs();
        File video = new File(dir, name + ".mp4");
        File frame = File.createTempFile(name, ".png");
        String path = video.getAbsolutePath();
        // Both the colour and the tone sources last 2 s; -shortest ends the file with the shorter
        // stream, with H.264 video in yuv420p and AAC audio.
        ffmpeg("-f", "lavfi", "-i", "color=c=" + color + ":s=160x120:d=2", "-f", "lavfi", "-i", "sine=d=2",
                "-shortest", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", path);
        // Extracts the frame 1 s in, the middle of the 2 s clip, into a temporary PNG.
        ffmpeg("-ss", "1", "-i", path, "-frames:v", "1", frame.getPath());
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // 1000000 microseconds is the same 1 s point, so a thumbnail request at that time gets
        // this frame.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, BitmapFactory.decodeFile(frame.getPath()));
        frame.delete();
        return video;
    }

    private static void ffmpeg(String... args) throws IOException, InterruptedException {
        // -y overwrites an existing output and -v error limits logging; inheritIO sends ffmpeg's
        // output to the test console, and any nonzero exit becomes an IOException.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-v", "error"));
        command.addAll(List.of(args));
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) throw new IOException("ffmpeg failed");
    }

    /** Runs what is due on the main looper; an exit the app calls there ends the wait. */
    public static void idle() {
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ExitCalled ignored) {
        }
    }

    /** Runs the main looper's clock forward by the given time, with what falls due in it. */
    public static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The bitmap that an image view shows. */
    public static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Idles the main looper until the condition holds or the seconds pass; returns it. */
    public static boolean waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        // The deadline uses the wall clock, and each sleep gives work on other threads time to
        // post back before the main looper is run again.
        long end = System.currentTimeMillis() + seconds * 1000L;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        // The condition is checked once more, so the result reflects the last idle even when time
        // ran out.
        return condition.getAsBoolean();
    }

    /** The texts that the screen shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible contributes nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty texts are skipped, so blank labels do not appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the activity's window into target/screens/name.png. */
    public static Bitmap screenshot(Activity activity, String name) throws IOException {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Draws a window (an activity's or a dialog's decor view) into target/screens/name.png. */
    public static Bitmap screenshot(View root, String name) throws IOException {
        // Sized to the laid-out root; a view not yet laid out has zero size, which createBitmap
        // rejects.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Painted white first so transparent areas are saved as white.
        shot.eraseColor(Color.WHITE);
        root.draw(new Canvas(shot));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return shot;
    }
}
