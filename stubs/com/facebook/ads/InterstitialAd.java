// Stand-in for the Audience Network ad SDK (com.facebook.ads), kept because ad services are not
// rebuilt here: ads never fill, so the screens run with their ad containers empty.
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad. loadAd reports NO_FILL on the main thread, so it is never loaded or shown. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdError.reportNoFill(this, listener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Always false, while the SDK's show returns true once it displays a loaded ad.
     */
    public boolean show() {
        return false;
    }
}
