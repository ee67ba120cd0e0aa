/*
 * Registers itself for every activity's lifecycle when constructed and starts one ad load. A
 * loaded ad is held in a single field. onActivityStarted takes the ad and clears the field, so
 * each loaded ad is shown at most once. Dismissing a shown ad starts the next load, which refills
 * the field. A failed load leaves the field null, and only a dismissal starts another load after
 * the first one.
 */
package com.bralalin.fakecalling.huggywuggy

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.bralalin.fakecalling.huggywuggy.utils.AdPrefs
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Follows the app's activities and shows a loaded app-open ad over the activity that comes to the
 * front; the next ad is requested once it is dismissed.
 */
class AppOpenManager(private val app: Application) : Application.ActivityLifecycleCallbacks {
    /**
     * Holds at most one ready ad; while it is null, starting an activity shows nothing.
     */
    private var appOpenAd: AppOpenAd? = null

    init {
        // Registered on the application, so every activity's start reaches onActivityStarted with
        // no further setup by the caller.
        app.registerActivityLifecycleCallbacks(this)
        loadAd()
    }

    private fun loadAd() {
        // The ad unit id is read from AdPrefs on each load, and the result arrives later through
        // the callback, so appOpenAd keeps its old value until then.
        AppOpenAd.load(app, AdPrefs.getAppOpenAd(app), AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    appOpenAd = null
                }
            })
    }

    override fun onActivityStarted(activity: Activity) {
        val ad = appOpenAd ?: return
        // An app-open ad shows once, so it is dropped before showing.
        appOpenAd = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Reloading after dismissal refills appOpenAd for the next activity start.
                loadAd()
            }
        })
        // The callback is attached before show, so the dismissal is always reported.
        ad.show(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
