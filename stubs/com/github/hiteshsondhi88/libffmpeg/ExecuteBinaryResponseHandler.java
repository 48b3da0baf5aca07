// Stand-in for the ffmpeg-android library (com.github.hiteshsondhi88.libffmpeg), whose served build
// runs an Android device binary that cannot run here: it hands the same arguments to the machine's
// ffmpeg (Debian package ffmpeg).
package com.github.hiteshsondhi88.libffmpeg;

/** Events of one execute: start, each output line, success or failure with the output, finish. */
public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
