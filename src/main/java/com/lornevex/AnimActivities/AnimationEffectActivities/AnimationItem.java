package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.net.Uri;

public class AnimationItem {
    public Uri uri;
    public Integer iconResId;
    public int frameStart;
    public int frameEnd;
    /**
     * selectedIndex starts at -1, outside any valid list index.
     */
    public int selectedIndex = -1;
}
