// Stand-in for the Audience Network ad SDK (com.facebook.ads), kept because ad services are not
// rebuilt here: ads never fill, so the screens run with their ad containers empty.
package com.facebook.ads;

import android.content.Context;

/** SDK start-up; there is nothing to start. */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
