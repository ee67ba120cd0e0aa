/*
 * Lets the user page through four caller-screen images and pick one; the pick is saved as a page
 * index in CallPrefs and the activity then closes. onCreate starts loading an interstitial ad,
 * whose unit id comes from AdPrefs, then builds the pager and opens it on the previously saved
 * index. Tapping select shows the ad if it has loaded and saves the index once the ad is dismissed
 * or fails to show; otherwise it saves at once with a toast. Each stored number means a position
 * in screenItems, so that list's order defines which screen each index is.
 */
package com.bralalin.fakecalling.huggywuggy.ui

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.bralalin.fakecalling.huggywuggy.R
import com.bralalin.fakecalling.huggywuggy.slider.SliderAdapter
import com.bralalin.fakecalling.huggywuggy.utils.AdPrefs
import com.bralalin.fakecalling.huggywuggy.utils.CallPrefs
import com.bralalin.fakecalling.huggywuggy.utils.CubePageTransformer

class Champ_CallerScreens : AppCompatActivity() {

    /**
     * Stays null until a load succeeds and is reset to null on failure; showInterstitial branches
     * on it.
     */
    private var interstitialAd: InterstitialAd? = null
    private val screenItems = ArrayList<SliderAdapter.SliderItem>()
    private var pagerAdapter: SliderAdapter? = null
    private var prefsHelper: CallPrefs? = null
    private val view_pager_screens by lazy { findViewById<ViewPager2>(R.id.view_pager_screens) }
    private val rl_previous by lazy { findViewById<View>(R.id.rl_previous) }
    private val rl_next by lazy { findViewById<View>(R.id.rl_next) }
    private val tv_select by lazy { findViewById<View>(R.id.tv_select) }

    /**
     * Loading is asynchronous, so if select is tapped before onAdLoaded fires, the no-ad path runs
     * instead.
     */
    private fun loadInterstitial(adUnitId: String) {
        InterstitialAd.load(this, adUnitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                interstitialAd = null
            }
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
            }
        })
    }

    /**
     * Every closing path saves the current page before calling finish(). The showed callback saves
     * nothing, so the index is only written once the ad goes away.
     */
    private fun showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d("showInterstitial", "Ad was dismissed.")
                    prefsHelper?.setScreenNumber(view_pager_screens.currentItem)
                    finish()
                }
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d("showInterstitial", "Ad failed to show.")
                    prefsHelper?.setScreenNumber(view_pager_screens.currentItem)
                    finish()
                }
                override fun onAdShowedFullScreenContent() {
                    Log.d("showInterstitial", "Ad showed fullscreen content.")
                }
            }
            interstitialAd?.show(this)
        } else {
            prefsHelper?.setScreenNumber(view_pager_screens.currentItem)
            Toast.makeText(this, "Screen selected", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    fun getResourceUri(resourceId: Int): String {
        return Uri.parse("android.resource://" + R::class.java.`package`?.getName() + "/" + resourceId).toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_caller_screens)
        prefsHelper = CallPrefs(this)
        val adUnitIdinter = AdPrefs.getInterstitialAd(applicationContext)
        loadInterstitial(adUnitIdinter)


        // Turning off clipping lets the cube-transformed neighbouring pages draw outside their
        // bounds. A limit of 3 on each side keeps all four pages attached.
        view_pager_screens.clipToPadding = false
        view_pager_screens.clipChildren = false
        view_pager_screens.offscreenPageLimit = 3
        // Child 0 of a ViewPager2 is its internal RecyclerView; this turns off its overscroll
        // effect.
        view_pager_screens.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER

        val transformer = CubePageTransformer()
        view_pager_screens.setPageTransformer(transformer)

        // The list position is the stored index, so screen_3 is 0, screen_1 is 1, screen_4 is 2
        // and screen_2 is 3.
        screenItems.add(SliderAdapter.SliderItem(getResourceUri(R.drawable.screen_3)))
        screenItems.add(SliderAdapter.SliderItem(getResourceUri(R.drawable.screen_1)))
        screenItems.add(SliderAdapter.SliderItem(getResourceUri(R.drawable.screen_4)))
        screenItems.add(SliderAdapter.SliderItem(getResourceUri(R.drawable.screen_2)))

        pagerAdapter = SliderAdapter(this, screenItems)
        view_pager_screens.adapter = pagerAdapter
        // Restores the last saved pick. ViewPager2 clamps an out-of-range index to between 0 and
        // 3.
        view_pager_screens.setCurrentItem(prefsHelper?.getScreenNumber()!!)

        // At page 0, the index -1 is clamped back to 0, so the pager stays on the first page.
        rl_previous.setOnClickListener {
            view_pager_screens.setCurrentItem(view_pager_screens.currentItem - 1)
            Log.d("view_pager_screensasd", "onCreate:        " + view_pager_screens.currentItem)
        }
        // At page 3, the index 4 is clamped to 3, so the pager stays on the last page.
        rl_next.setOnClickListener {
            view_pager_screens.setCurrentItem(view_pager_screens.currentItem + 1)
            Log.d("view_pager_screensasd", "onCreate:        " + view_pager_screens.currentItem)
        }
        tv_select.setOnClickListener { showInterstitial() }
    }
}
