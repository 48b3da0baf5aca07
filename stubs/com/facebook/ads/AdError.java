// Stand-in for the Audience Network ad SDK (com.facebook.ads), kept because ad services are not
// rebuilt here: ads never fill, so the screens run with their ad containers empty.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Why an ad did not load; the stand-in only ever reports NO_FILL. */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    /**
     * There is no getErrorCode or getErrorMessage here, unlike the SDK's AdError, so the code and
     * message are never read back.
     */
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** Tells the ad's listener, if it has one, on the main thread that no ad filled. */
    static void reportNoFill(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, NO_FILL);
                }
            }
        });
    }
}
