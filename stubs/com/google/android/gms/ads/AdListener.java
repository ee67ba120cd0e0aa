/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No ad is served: every load
 * answers on the main thread with a "no fill" error, so the app takes its no-ad paths.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
