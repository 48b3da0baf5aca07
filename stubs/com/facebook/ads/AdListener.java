// Stand-in for the Audience Network ad SDK (com.facebook.ads), kept because ad services are not
// rebuilt here: ads never fill, so the screens run with their ad containers empty.
package com.facebook.ads;

/** What every ad's listener hears. */
public interface AdListener {
    /**
     * The SDK's AdListener also declares onAdLoaded, onAdClicked and onLoggingImpression.
     */
    void onError(Ad ad, AdError adError);
}
