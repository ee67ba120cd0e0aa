/*
 * Shows the splash screen while remote ad configuration loads, then leads to `AgreementActivity`.
 * `onCreate` starts Mobile Ads, switches to fullscreen, gives Firebase Remote Config its defaults
 * and starts a fetch. When the fetch finishes, whether it succeeded or not, five ad unit ids are
 * copied into `AdPrefs` and `setupSplashAds` runs: it loads a splash interstitial and a native ad,
 * animates a progress bar for four seconds, then reveals the start button. The start button shows
 * the interstitial if one has loaded and opens the agreement screen after it closes or fails; with
 * no ad, it opens the agreement screen directly. Every path finishes the splash. `interstitialAd`
 * is shared state: the load callback sets it and the show callbacks clear it.
 */
package com.bralalin.fakecalling.huggywuggy.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.bralalin.fakecalling.huggywuggy.R
import com.bralalin.fakecalling.huggywuggy.utils.AdPrefs
import com.bralalin.fakecalling.huggywuggy.utils.AdController

class Champ_splashScreen : AppCompatActivity() {

    /**
     * Assigned in `onCreate` before `fetchRemoteConfig`, which every later read depends on.
     */
    private lateinit var remoteConfig: FirebaseRemoteConfig
    /**
     * Stays null until the load callback delivers an ad. It is reset to null after dismissal or a
     * show failure, so a loaded ad is shown at most once.
     */
    private var interstitialAd: InterstitialAd? = null
    private var nativeAdLoader: AdController? = null

    /**
     * The two splash keys are read directly in `setupSplashAds`. The other five are copied into
     * `AdPrefs` when the fetch completes.
     */
    private val interstitialSplashKey = "HUGGY_WUGGY_INTERSTIAL_SPLASH"
    private val nativeSplashKey = "HUGGY_WUGGY_NATIVE_SPLASH"
    private val interstitialPrivacyKey = "HUGGY_WUGGY_INTERSTIAL_PRIVACY"
    private val nativePrivacyKey = "HUGGY_WUGGY_NATIVE_PRIVACY"
    private val interstitialKey = "HUGGY_WUGGY_INTERSTIAL"
    private val nativeKey = "HUGGY_WUGGY_NATIVE"
    private val appOpenKey = "APP_OPEN_ID"

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The init listener ignores completion, so ad loading later on is not gated on
        // initialization finishing.
        MobileAds.initialize(this, EmptyInitListener)
        // The fullscreen flag is set before `setContentView`, so the layout is first drawn without
        // the status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.splash_activty)

        remoteConfig = FirebaseRemoteConfig.getInstance()
        // The builder is given no options, so default settings apply. The fetch below passes its
        // own minimum interval.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        // Values from the XML defaults answer `getString` until a fetch has been activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        fetchRemoteConfig()
    }

    private fun fetchRemoteConfig() {
            // Values are activated only when the fetch succeeds, and the listener waits for that
            // activation. On failure, previously activated or default values are read instead.
            remoteConfig.fetch(3600) // 1 hour minimum fetch interval
                .onSuccessTask { remoteConfig.activate() }
                .addOnCompleteListener(object : OnCompleteListener<Boolean> {
                    // `onComplete` fires on both success and failure of the fetch-then-activate
                    // chain, so ad setup always happens. The Boolean result is not examined.
                    override fun onComplete(task: Task<Boolean>) {
                        // Values read here are either freshly activated, previously activated or
                        // the XML defaults, depending on how the fetch went.
                        AdPrefs.setInterstitialAd(applicationContext, remoteConfig.getString(interstitialKey))
                        AdPrefs.setNativeAd(applicationContext, remoteConfig.getString(nativeKey))
                        AdPrefs.setPrivacyInterstitial(applicationContext, remoteConfig.getString(interstitialPrivacyKey))
                        AdPrefs.setPrivacyNative(applicationContext, remoteConfig.getString(nativePrivacyKey))
                        AdPrefs.setAppOpenAd(applicationContext, remoteConfig.getString(appOpenKey))
                        // This is the only call site, so the ads, the progress animation and the
                        // start button listener all wait until the fetch chain completes.
                        setupSplashAds()
                    }
                })

    }





    private fun setupSplashAds() {
        // The interstitial load is asynchronous and runs alongside the animation. Nothing waits
        // for it before the button can be used.
        val interstitialId = remoteConfig.getString(interstitialSplashKey)
        loadInterstitial(interstitialId)

        val nativeAdFrameLayout = findViewById<FrameLayout>(R.id.splash_native)
        nativeAdLoader = AdController()
       // The controller is kept in a field so `onDestroy` can release it.
       nativeAdLoader!!.loadNativeAd(this, R.layout.native_ad_splash, nativeAdFrameLayout, remoteConfig.getString(nativeSplashKey))

        // A tap before the interstitial has loaded takes the no-ad branch and goes straight to the
        // agreement screen.
        findViewById<Button>(R.id.startButton).setOnClickListener { showAdOrStart() }
        // The animation counts from 0 to the bar's `max` over 4000 ms. For example, with a max of
        // 100 the bar rises by about 25 per second. Each frame looks the bar up by id again.
        val progressAnimator = ValueAnimator.ofInt(0, findViewById<ProgressBar>(R.id.progressBar).max)
        progressAnimator.setDuration(4000) // 4 seconds animation duration
        progressAnimator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Int
            findViewById<ProgressBar>(R.id.progressBar).setProgress(progress)
        }
        progressAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                super.onAnimationStart(animation, isReverse)
            }

            // At the end, the progress bar and loading text are hidden and the start button is
            // shown. Any exception is printed rather than allowed to crash the activity.
            override fun onAnimationEnd(animation: Animator) {
                try {
                    findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.GONE);
                    findViewById<TextView>(R.id.textLoading).setVisibility(View.GONE);
                    findViewById<Button>(R.id.startButton).setVisibility(View.VISIBLE);
                }catch (e:Exception){
                    e.printStackTrace()
                }

                super.onAnimationEnd(animation)
            }

        })
        progressAnimator.start()


    }

    /**
     * A stateless singleton whose only job is to satisfy the `initialize` signature.
     */
    private object EmptyInitListener : OnInitializationCompleteListener {
        override fun onInitializationComplete(status: InitializationStatus){

        }
    }

    /**
     * The load is asynchronous. A failure sets the field to null, so `showAdOrStart` falls through
     * to direct navigation.
     */
    private  fun loadInterstitial(adId: String){
         InterstitialAd.load(this, adId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback(){
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                interstitialAd = null
            }

            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
            }
        })
    }


    private fun showAdOrStart() {
        if (interstitialAd != null) {

            // The callback is installed before `show`, so both dismissal and a failure to show
            // lead on to the agreement screen.
            interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback(){
                override fun onAdDismissedFullScreenContent() {
                    // Ad dismissed: drop it and move on to the agreement screen
                    interstitialAd = null
                    startActivity(Intent(this@Champ_splashScreen, AgreementActivity::class.java))
                    finish()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // An ad that cannot be shown does not hold the user on the splash screen.
                    interstitialAd = null
                    startActivity(Intent(this@Champ_splashScreen, AgreementActivity::class.java))
                    finish()
                }

                // Nothing happens when the ad appears; navigation waits for dismissal.
                override fun onAdShowedFullScreenContent() {
                }

            })
            interstitialAd?.show(this)
        } else {
            // With no loaded ad, the agreement screen opens immediately and the splash finishes.
            startActivity(Intent(this, AgreementActivity::class.java))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is nullable because the activity can be destroyed before the fetch completes and
        // `setupSplashAds` runs.
        nativeAdLoader?.destroy()
    }
}
