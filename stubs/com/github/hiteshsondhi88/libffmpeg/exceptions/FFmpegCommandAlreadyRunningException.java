// Stand-in for the ffmpeg-android library (com.github.hiteshsondhi88.libffmpeg), whose served build
// runs an Android device binary that cannot run here: it hands the same arguments to the machine's
// ffmpeg (Debian package ffmpeg).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** A command is still running; one runs at a time. */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
