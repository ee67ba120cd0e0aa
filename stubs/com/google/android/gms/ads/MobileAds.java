/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No ad is served: every load
 * answers on the main thread with a "no fill" error, so the app takes its no-ad paths.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once, where the SDK calls back later.
        listener.onInitializationComplete(new InitializationStatus() { });
    }
}
