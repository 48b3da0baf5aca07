/*
 * Plain holder for a media file's path, title, type code, URI and duration.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.net.Uri;

public class MediaFile {

    public String path;
    public String title;
    public int type;
    public Uri uri;
    public int duration;

}
