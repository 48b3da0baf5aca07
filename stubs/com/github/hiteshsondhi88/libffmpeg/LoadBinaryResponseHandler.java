// Stand-in for the ffmpeg-android library (com.github.hiteshsondhi88.libffmpeg), whose served build
// runs an Android device binary that cannot run here: it hands the same arguments to the machine's
// ffmpeg (Debian package ffmpeg).
package com.github.hiteshsondhi88.libffmpeg;

/** Result of loadBinary; override what is needed. */
public class LoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
