/*
 * Runs the splash screen once under Robolectric, idles the main looper and checks the finished
 * state. The start button must be shown, and the progress bar, loading text and native ad slot
 * must be gone. The ad unit ids held in AdPrefs are checked too. Clicking start must open the
 * agreement screen and finish the splash.
 */
package com.bralalin.fakecalling.huggywuggy

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.bralalin.fakecalling.huggywuggy.ui.AgreementActivity
import com.bralalin.fakecalling.huggywuggy.ui.Champ_splashScreen
import com.bralalin.fakecalling.huggywuggy.utils.AdPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Test
    fun startShowsAfterTheProgressAnimationAndOpensTheAgreement() {
        val splash = Robolectric.buildActivity(Champ_splashScreen::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val start = splash.findViewById<Button>(R.id.startButton)
        println("Splash screen: start button '${start.text}' visible=${start.visibility == View.VISIBLE}, " +
            "progress ${splash.findViewById<ProgressBar>(R.id.progressBar).progress}")
        assertEquals(View.VISIBLE, start.visibility)
        // At least 4000 ms of uptime ties the visible button to the progress having run its
        // course, not to the button showing at once.
        assertTrue(android.os.SystemClock.uptimeMillis() >= 4000)
        assertEquals(View.GONE, splash.findViewById<ProgressBar>(R.id.progressBar).visibility)
        assertEquals(View.GONE, splash.findViewById<TextView>(R.id.textLoading).visibility)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.splash_native).visibility)
        // The Remote Config stub fails every fetch, so these values can only come from data held
        // on the device.
        assertEquals("ca-app-pub-3940256099942544/1033173712", AdPrefs.getInterstitialAd(splash))
        assertEquals("ca-app-pub-3940256099942544/2247696110", AdPrefs.getPrivacyNative(splash))
        assertEquals("ca-app-pub-3940256099942544/9257395921", AdPrefs.getAppOpenAd(splash))

        start.performClick()
        assertEquals(AgreementActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }
}
