/*
 * Opens four screens under Robolectric, where no ad is served, and checks that each screen's
 * native-ad container ends up GONE.
 */
package com.bralalin.fakecalling.huggywuggy

import android.app.Activity
import android.view.View
import com.bralalin.fakecalling.huggywuggy.ui.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AdsPlumbingTest {
    @Test
    fun nativeContainersHideWhenNoAdIsServed() {
        listOf<Pair<Class<out Activity>, Int>>(
            AgreementActivity::class.java to R.id.splash_native,
            MainActivity::class.java to R.id.nativeSetTime,
            ExitActivity::class.java to R.id.nativeExit,
            Champ_CallerInfo::class.java to R.id.ad_view_container,
        ).forEach { (screen, id) ->
            val a = Robolectric.buildActivity(screen).setup().get()
            // Drains queued main-thread work, so a load failure posted there is delivered before
            // visibility is read.
            ShadowLooper.idleMainLooper()
            // The screen's simple name is the assertion message, so a failure names the screen.
            assertEquals(screen.simpleName, View.GONE, a.findViewById<View>(id).visibility)
        }
    }
}
