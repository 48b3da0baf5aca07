/*
 * getInstance makes the single instance on first use. init must be called with a context before
 * showAd can show anything, and it starts the first load. The callback is held from show until the
 * listener's dismiss event. That event clears it, requests the next ad, then runs it.
 */
package com.velromex.video.editor.tools;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * One interstitial shared by the app. showAd shows it when one is loaded and calls onAdClosed once
 * it is dismissed; with no ad loaded it calls onAdClosed at once.
 */
public class AdManager {
    private static final String PLACEMENT_ID = "interstitial";
    private static AdManager instance;
    private InterstitialAd interstitialAd;
    private AdCallback pendingCallback;

    public interface AdCallback {
        void onAdClosed();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            // Not synchronized; the instance is made on the first call.
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Context context) {
        interstitialAd = new InterstitialAd(context, PLACEMENT_ID);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            // A failed load leaves isAdLoaded false, so showAd then calls the callback at once.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AdCallback callback = pendingCallback;
                // Cleared before the callback runs, so a second dismiss can't run it again.
                pendingCallback = null;
                // The next ad is requested for the next showAd.
                interstitialAd.loadAd();
                if (callback != null) {
                    callback.onAdClosed();
                }
            }
        });
        interstitialAd.loadAd();
    }

    public void showAd(Activity activity, AdCallback callback) {
        // Before init, interstitialAd is null and callers still get onAdClosed.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            pendingCallback = callback;
            interstitialAd.show();
        } else {
            callback.onAdClosed();
        }
    }
}
