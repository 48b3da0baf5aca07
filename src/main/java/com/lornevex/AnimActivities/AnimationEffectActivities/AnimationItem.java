/*
 * Plain holder for an animation's URI, image resource id, size and selection index.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.net.Uri;

public class AnimationItem {
    public Uri uri;
    public Integer imageId;
    public int width;
    public int height;
    public int selectedIndex = -1;
}
