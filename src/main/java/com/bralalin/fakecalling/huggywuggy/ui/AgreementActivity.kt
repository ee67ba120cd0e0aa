/*
 * Shows a one-time terms screen; if AdPrefs says the agreement should no longer be shown, it goes
 * straight to MainActivity. Otherwise it starts loading a privacy interstitial, fills the
 * splash_native container with a native ad through AdController, and makes the last 14 characters
 * of the tick_the_box string a link to the priv_link URL. Ticking the checkbox reveals the agree
 * button. Pressing it shows the interstitial if one has loaded and moves on once that ad is
 * dismissed or fails; with no ad it moves on at once. Moving on marks the agreement as hidden in
 * AdPrefs, opens MainActivity and finishes.
 */
package com.bralalin.fakecalling.huggywuggy.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.bralalin.fakecalling.huggywuggy.R
import com.bralalin.fakecalling.huggywuggy.utils.AdController
import com.bralalin.fakecalling.huggywuggy.utils.AdPrefs

class AgreementActivity : AppCompatActivity() {

    private var privacyText: TextView? = null
    private  var agreeCheckBox: CheckBox?=null
    private  var agreeButton: Button?=null
    private var nativeAd: AdController? = null
    private  var interstitialAd: InterstitialAd?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.terms_activty)

        // The layout is set before this check, so it is inflated even when the screen is skipped;
        // return stops the ad and view setup after finish().
        if (!AdPrefs.shouldShowCallAgreement(this)) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }
         // Loading starts while the user reads and ticks the box, giving the ad time to arrive;
         // until it does, interstitialAd stays null.
         val interstitialAdId=AdPrefs.getPrivacyInterstitial(applicationContext)
        loadInterstitial(interstitialAdId)
        // Initialize AdController
        val nativeContainer = findViewById<FrameLayout>(R.id.splash_native)
        nativeAd = AdController().apply {
            loadNativeAd(
                this@AgreementActivity,
                R.layout.native_ad_splash,
                nativeContainer,
                AdPrefs.getPrivacyNative(applicationContext)

            )
        }

        // Initialize UI elements
        agreeCheckBox = findViewById(R.id.agreedChkbox)
        agreeButton = findViewById(R.id.agreeBtn)

        val loginProgress = findViewById<ProgressBar>(R.id.login_progress)
        privacyText = findViewById(R.id.privacyTv)

        setupPrivacyText()

        // Checkbox listener
        agreeCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                getAgreeButton()?.setVisibility(View.VISIBLE)
            } else {
                // Unticking hides the button with INVISIBLE, which keeps its layout space.
                getAgreeButton()?.setVisibility(View.INVISIBLE)
            }
        }

        // Clickable Agree Button

        agreeButton?.setOnClickListener {
            showInterstitialOrProceed()
        }
    }
    fun getAgreeButton(): Button? = agreeButton
    private fun loadInterstitial(adUnitId: String) {
        InterstitialAd.load(
            this,
            adUnitId,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                     // A null field makes showInterstitialOrProceed skip the ad and go straight to
                     // openMainScreen.
                     interstitialAd = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }
            }
        )
    }
    private fun openMainScreen() {
        // Clearing the flag first means the next launch takes the early redirect in onCreate.
        AdPrefs.hideCallAgreement(applicationContext)
        startActivity(Intent(applicationContext, MainActivity::class.java))
        finish()
    }
    private fun showInterstitialOrProceed() {
        interstitialAd?.let { ad ->
            ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d("showInterstitial", "Ad was dismissed.")

                    openMainScreen()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d("showInterstitial", "Ad failed to show.")

                    interstitialAd = null
                    openMainScreen()
                 }

                override fun onAdShowedFullScreenContent() {
                    Log.d("showInterstitial", "Ad showed fullscreen content.")
                }
            })

            // Navigation waits for the callback instead of following show, so MainActivity opens
            // only after the ad closes or fails.
            interstitialAd?.show(this)
        } ?: run {

            openMainScreen()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Releases the native ad held by AdController when the activity is destroyed.
        nativeAd?.destroy()
    }



    fun setupPrivacyText() {

        val ss = SpannableString(resources.getString(R.string.tick_the_box))
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                try {
                    // If no app can open the URL, the ActivityNotFoundException is swallowed and
                    // the tap does nothing.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.priv_link))))
                } catch (e: ActivityNotFoundException) { }
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        // The link covers only the final 14 characters; for example, a 60-character text gets a
        // span over indices 46 to 60.
        ss.setSpan(clickableSpan, ss.length - 14, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyText!!.setText(ss)
        // LinkMovementMethod makes the ClickableSpan respond to taps; red is the highlight shown
        // while pressed.
        privacyText!!.movementMethod = LinkMovementMethod.getInstance()
        privacyText!!.highlightColor = Color.RED
    }
}
