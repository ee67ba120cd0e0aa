/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No ad is served: every load
 * answers on the main thread with a "no fill" error, so the app takes its no-ad paths.
 */
package com.google.android.gms.ads;

public class AdError {
    /**
     * This stub has no getters, unlike the SDK's AdError, which offers getCode and getMessage.
     */
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
