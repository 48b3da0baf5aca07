/*
 * Keeps the paths in static fields that only the private constructor sets. So create or
 * getInstance has to run before the static helpers, which read workFolder. Each theme gets its own
 * subfolder under workFolder. prepareTheme and clearCache empty these through the recursive
 * cleanUp, and createFile makes a theme folder again after it has been deleted.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The app's working files in its cache folder: one folder of slideshow frames per theme under
 * workFolder, the music copy in tempDir.
 */
public class FileHelper {
    public static File workFolder;
    public static File tempDir;
    /**
     * Where the frame laid over the video is kept; ProgressService is handed its path.
     */
    public static File frameFile;
    private static FileHelper instance;

    /**
     * Only workFolder is made here; tempDir is not created by this class.
     */
    private FileHelper(Context context) {
        File cache = context.getCacheDir();
        workFolder = new File(cache, "frames");
        tempDir = new File(cache, "temp");
        frameFile = new File(workFolder, "frame.png");
        workFolder.mkdirs();
    }

    /**
     * Sets the folders up for this app and returns the helper.
     */
    public static FileHelper create(Context context) {
        // Each call builds a new instance from the application context and resets all the static
        // paths.
        instance = new FileHelper(context.getApplicationContext());
        return instance;
    }

    public static FileHelper getInstance(Context context) {
        if (instance == null) {
            create(context);
        }
        return instance;
    }

    /**
     * The folder of this theme's frames (img00001.jpg and on), made if missing.
     */
    public static File createFile(String theme) {
        File folder = new File(workFolder, theme);
        folder.mkdirs();
        return folder;
    }

    /**
     * Deletes the frames of this theme, so that its next run starts from an empty folder.
     */
    public static void prepareTheme(String theme) {
        cleanUp(new File(workFolder, theme));
    }

    /**
     * Deletes the frames of every theme.
     */
    public static void clearCache() {
        // frameFile sits inside workFolder, so it is deleted too, and workFolder itself goes as
        // well. Only createFile's mkdirs makes the folders again.
        cleanUp(workFolder);
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static void cleanUp(File file) {
        if (file == null) {
            return;
        }
        // listFiles returns null for a plain file or an unreadable folder, and then only the file
        // itself is deleted. Children go first because a folder must be empty before it can be
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                cleanUp(child);
            }
        }
        file.delete();
    }

    /**
     * Deletes the file or folder at a path or file: uri.
     */
    public static void cleanUpFile(String path) {
        cleanUp(new File(Uri.parse(path).getPath()));
    }

    public static void deleteFile(File file) {
        file.delete();
    }
}
