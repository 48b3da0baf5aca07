// Stand-in for the Audience Network ad SDK (com.facebook.ads), kept because ad services are not
// rebuilt here: ads never fill, so the screens run with their ad containers empty.
package com.facebook.ads;

/** Ad settings; test devices change nothing here. */
public class AdSettings {
    /**
     * Ignores the hash, which the SDK registers as a test device.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
