// Stand-in for the Audience Network ad SDK (com.facebook.ads), kept because ad services are not
// rebuilt here: ads never fill, so the screens run with their ad containers empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** A banner view. It never fills, so it stays empty. */
public class AdView extends RelativeLayout implements Ad {

    /**
     * Ignores placementId and adSize, which the SDK's banner uses to request that placement at
     * that size.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    public void loadAd() {
        // No fill: nothing is shown, and no listener is set by the callers.
    }

    /** Releases the banner; with no fill there is nothing to release. */
    public void destroy() {
    }
}
