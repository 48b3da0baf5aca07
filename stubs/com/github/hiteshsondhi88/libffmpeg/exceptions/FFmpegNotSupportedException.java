// Stand-in for the ffmpeg-android library (com.github.hiteshsondhi88.libffmpeg), whose served build
// runs an Android device binary that cannot run here: it hands the same arguments to the machine's
// ffmpeg (Debian package ffmpeg).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** No ffmpeg can run on this machine. */
public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
