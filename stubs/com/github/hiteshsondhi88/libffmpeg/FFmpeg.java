// Stand-in for the ffmpeg-android library (com.github.hiteshsondhi88.libffmpeg), whose served build
// runs an Android device binary that cannot run here: it hands the same arguments to the machine's
// ffmpeg (Debian package ffmpeg).
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs "ffmpeg" with the given arguments on a background thread. The handler's callbacks come on
 * the main looper, as the library's AsyncTask delivers them.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    private FFmpeg() {
    }

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Succeeds when an ffmpeg executable is on the PATH. */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // Never throws FFmpegNotSupportedException, which the library throws on an unsupported
        // device; a missing ffmpeg instead comes as onFailure, posted to the main looper.
        final boolean found = findBinary();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                if (found) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
                handler.onFinish();
            }
        });
    }

    public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        final List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(cmd));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread("ffmpeg") {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                int exitCode = -1;
                try {
                    // Runs the machine's ffmpeg found on PATH, with stderr merged into the output,
                    // instead of the library's device binary; if the start fails, onFailure gets
                    // the exception's text.
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    exitCode = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    output.append(e);
                }
                final boolean success = exitCode == 0;
                final String result = output.toString();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        if (success) {
                            handler.onSuccess(result);
                        } else {
                            handler.onFailure(result);
                        }
                        handler.onFinish();
                    }
                });
            }
        }.start();
    }

    private static boolean findBinary() {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                if (new File(dir, "ffmpeg").canExecute()) {
                    return true;
                }
            }
        }
        return false;
    }
}
