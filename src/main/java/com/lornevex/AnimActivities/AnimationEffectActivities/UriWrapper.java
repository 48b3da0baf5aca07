/*
 * Wraps a single Uri, readable through the public field or getUri.
 */
package com.lornevex.AnimActivities.AnimationEffectActivities;

import android.net.Uri;

public class UriWrapper {
    public Uri uri;

    public UriWrapper(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri(){
        return uri;
    }
}
