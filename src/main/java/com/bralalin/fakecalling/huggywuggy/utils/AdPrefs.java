/*
 * Stores ad unit identifiers and a call-agreement flag in the app's default shared preferences,
 * each behind a static setter and getter pair keyed by a fixed string. Every string getter returns
 * "true" when its key was never set, so a caller cannot tell an unset slot from one that holds
 * "true". Writes use apply(), which updates the in-memory copy at once and saves to disk in the
 * background.
 */
package com.bralalin.fakecalling.huggywuggy.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class AdPrefs {
    public static void setInterstitialAd(Context context, String adUnitId) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString("put_interstial", adUnitId).apply();
    }

    public static String getInterstitialAd(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("put_interstial", "true");
    }

    public static void setNativeAd(Context context, String adUnitId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("put_native", adUnitId).apply();
    }

    public static String getNativeAd(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("put_native", "true");
    }

    public static void setPrivacyNative(Context context, String adUnitId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("put_privacy_native", adUnitId).apply();
    }

    public static String getPrivacyNative(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("put_privacy_native", "true");
    }

    /**
     * Reads the same key that setPrivacyInterstitial writes; both use the "get_" prefix, unlike
     * the other ad keys.
     */
    public static String getPrivacyInterstitial(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("get_privacy_interstial", "true");
    }

    public static void setPrivacyInterstitial(Context context, String adUnitId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("get_privacy_interstial", adUnitId).apply();
    }

    public static void setAppOpenAd(Context context, String adUnitId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("put_appopen", adUnitId).apply();
    }

    public static String getAppOpenAd(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("put_appopen", "true");
    }

    /**
     * Defaults to true, so the agreement shows until hideCallAgreement runs; no method here sets
     * it back to true.
     */
    public static boolean shouldShowCallAgreement(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("showCalllAgreement", true);
    }

    public static void hideCallAgreement(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showCalllAgreement", false).apply();
    }

}
