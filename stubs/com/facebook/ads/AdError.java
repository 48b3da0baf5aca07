// Stand-in for the Audience Network ad SDK (com.facebook.ads), which no registry here serves:
// ads never fill, so the screens run with their ad containers empty.
package com.facebook.ads;

/** Why an ad did not load; the stand-in only ever reports NO_FILL. */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
