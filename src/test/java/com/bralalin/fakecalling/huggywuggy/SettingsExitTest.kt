/*
 * Checks the settings and exit screens under Robolectric. The vibration switch writes to
 * CallPrefs, and a new activity instance reads that value back. Both screens share privacy, rate
 * and share rows, which rows() checks in one pass. rows() clicks the rows in order and pops one
 * started activity after each click, so nothing else may be queued when it runs.
 */
package com.bralalin.fakecalling.huggywuggy

import android.app.Activity
import android.content.Intent
import android.view.View
import com.bralalin.fakecalling.huggywuggy.ui.Champ_SettingsActivity
import com.bralalin.fakecalling.huggywuggy.ui.ExitActivity
import com.bralalin.fakecalling.huggywuggy.utils.CallPrefs
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsExitTest {
    private fun rows(a: Activity) {
        val s = shadowOf(a)
        a.findViewById<View>(R.id.privacyLayout).performClick()
        val p = s.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, p.action)
        assertEquals(a.getString(R.string.priv_link), p.dataString)
        a.findViewById<View>(R.id.rateLayout).performClick()
        val r = s.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, r.action)
        // Only the tail, id= plus the package name, is checked, so any store link ending that way
        // passes.
        assertTrue(r.dataString!!.endsWith("id=" + a.packageName))
        a.findViewById<View>(R.id.shareLayout).performClick()
        val c = s.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, c.action)
        // The share row wraps its ACTION_SEND intent in a chooser, so the send intent is read from
        // EXTRA_INTENT. This typed getParcelableExtra overload needs API 33.
        val send = c.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(a.packageName))
    }

    private fun <T : Activity> open(c: Class<T>) = Robolectric.buildActivity(c).setup().get()
        .also { ShadowLooper.idleMainLooper() }

    @Test
    fun settingsStoresVibrationAndOpensRows() {
        val a = open(Champ_SettingsActivity::class.java)
        val sw = a.findViewById<SwitchButton>(R.id.vibrateSwitch)
        // The switch starts off because Robolectric gives each test empty shared preferences.
        assertFalse(sw.isChecked)
        sw.performClick()
        assertTrue(CallPrefs(a).isVibrating)
        // A second activity instance shows the checked state, which proves the switch is filled
        // from CallPrefs and not carried over from the first view.
        assertTrue(open(Champ_SettingsActivity::class.java).findViewById<SwitchButton>(R.id.vibrateSwitch).isChecked)
        rows(a)
    }

    @Test
    fun exitClosesTheAppAndOpensRows() {
        val a = open(ExitActivity::class.java)
        rows(a)
        a.findViewById<View>(R.id.exitButton).performClick()
        assertTrue(a.isFinishing)
    }
}
