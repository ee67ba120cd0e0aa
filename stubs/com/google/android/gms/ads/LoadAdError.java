/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No ad is served: every load
 * answers on the main thread with a "no fill" error, so the app takes its no-ad paths.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
