/*
 * Only path has a getter; duration and tag are read and written as public fields.
 */
package com.lornevex.AnimActivities.Service;

/**
 * The slideshow's music track: the file, its length in milliseconds and a tag ("temp" for the
 * copy MultipleImageEditor makes).
 */
public class AudioTrack {
    public String path;
    public int duration;
    public String tag;

    public String getPath() {
        return path;
    }
}
