/*
 * Builds a new AdLoader on each call and fills the caller's container from its callbacks. A loaded
 * ad is inflated into the given layout, whose root must be a NativeAdView holding a TextView with
 * id ad_headline. A load failure sets the container to GONE. The last loaded ad is kept so that
 * destroy can release it, and destroy does nothing if no ad has loaded.
 */
package com.bralalin.fakecalling.huggywuggy.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralalin.fakecalling.huggywuggy.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Loads one native ad into a container: the given layout shows the ad when one loads, and the
 * container is hidden when none does.
 */
class AdController {
    /**
     * The most recently loaded ad, replaced on each successful load.
     */
    private var nativeAd: NativeAd? = null

    fun loadNativeAd(activity: Activity, layoutResId: Int, container: ViewGroup, adUnitId: String) {
        AdLoader.Builder(activity, adUnitId)
            .forNativeAd { ad ->
                nativeAd = ad
                // attachToRoot is false because the view is added by hand below, after the old
                // children are removed.
                val adView = activity.layoutInflater.inflate(layoutResId, container, false) as NativeAdView
                val headline = adView.findViewById<TextView>(R.id.ad_headline)
                headline.text = ad.headline
                // The headline is registered as an asset view before setNativeAd, so the ad view
                // covers it.
                adView.headlineView = headline
                adView.setNativeAd(ad)
                // Clearing first leaves only one ad view when loadNativeAd runs again on the same
                // container.
                container.removeAllViews()
                container.addView(adView)
                container.visibility = View.VISIBLE
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    container.visibility = View.GONE
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    fun destroy() {
        nativeAd?.destroy()
    }
}
