/*
 * Checks the manifest wiring. The application class must be MainApplication, and the launcher
 * intent must target Champ_splashScreen. After setup and a looper drain, the splash screen is
 * still open and nothing else has been started.
 */
package com.bralalin.fakecalling.huggywuggy

import com.bralalin.fakecalling.huggywuggy.ui.Champ_splashScreen
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherStartsSplashUnderMainApplicationWithNoAppOpenAd() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        // Non-null is asserted here, so the package must declare a launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(Champ_splashScreen::class.java.name, launch.component?.className)
        val splash = Robolectric.buildActivity(Champ_splashScreen::class.java, launch).setup().get()
        ShadowLooper.idleMainLooper()
        assertFalse(splash.isFinishing)
        // A start of any kind here, such as a move to the next screen, would fail this check.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
