/*
 * MyVideoList fills one per .mp4 file, with the file name as its title.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

/**
 * A saved video: uri is what the image loader shows as its thumbnail, path the MP4 file.
 */
public class VideoItem {
    public String uri;
    public String title;
    public String path;
}
