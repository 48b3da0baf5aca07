// Stand-in for the Audience Network ad SDK (com.facebook.ads), kept because ad services are not
// rebuilt here: ads never fill, so the screens run with their ad containers empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** The "ad choices" corner of a native ad; empty here. */
public class AdOptionsView extends LinearLayout {

    /**
     * Shows no AdChoices icon, unlike the SDK's view.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
