// Stand-in for the Audience Network ad SDK (com.facebook.ads), which no registry here serves:
// ads never fill, so the screens run with their ad containers empty.
package com.facebook.ads;

/** Events of an interstitial ad. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDismissed(Ad ad);
}
