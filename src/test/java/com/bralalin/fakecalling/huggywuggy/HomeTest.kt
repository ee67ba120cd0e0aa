/*
 * Tests the home screen's permission flow and its navigation. When the overlay permission is
 * missing, a dialog appears. Its negative button shows a warning toast. Its positive button
 * launches the overlay settings for result with code 1234, and on Huawei devices it also opens the
 * protected-apps screen. When that result returns, a battery dialog follows unless the maker is
 * samsung or isPowerRestricted is already set. Its OK button sets the flag and opens the app
 * details settings and the maker's autostart screen. Tiles open their screens, and back opens
 * ExitActivity.
 */
package com.bralalin.fakecalling.huggywuggy

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.provider.Settings
import com.bralalin.fakecalling.huggywuggy.ui.*
import com.bralalin.fakecalling.huggywuggy.utils.CallPrefs
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { ShadowLooper.idleMainLooper() }

    private fun click(d: AlertDialog, which: Int) {
        d.getButton(which).performClick()
        // Draining the looper lets the dialog's click handler and anything it posts finish before
        // the checks.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Drains every recorded start; nextStartedActivity yields the most recent start first, so the
     * list runs from newest to oldest.
     */
    private fun started(a: Activity) = generateSequence { shadowOf(a).nextStartedActivity }.toList()

    private fun grantOverlayResult(m: MainActivity): AlertDialog {
        // The overlay permission is absent, which is why the dialog appeared.
        assertFalse(Settings.canDrawOverlays(m))
        val d = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        click(d, BUTTON_POSITIVE)
        val r = shadowOf(m).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, r.intent.action)
        assertEquals(1234, r.requestCode)
        shadowOf(m).receiveResult(r.intent, Activity.RESULT_OK, null)
        return d
    }

    @Test
    fun tilesOpenTheirScreensAndBackOpensExit() {
        val m = home()
        click(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog, BUTTON_NEGATIVE)
        // The expected text contains two spaces after the colon and must match exactly.
        assertEquals("Warning:  App will not work properly without overlay permission", ShadowToast.getTextOfLatestToast())
        mapOf(R.id.callerInfoLayout to Champ_CallerInfo::class.java,
            R.id.callerScreensLayout to Champ_CallerScreens::class.java,
            R.id.setTimeLayout to SetTimeActivity::class.java,
            R.id.settingsLayout to Champ_SettingsActivity::class.java).forEach { (id, screen) ->
            m.findViewById<android.view.View>(id).performClick()
            // Each click's start is consumed right away, so the map order does not matter.
            assertEquals(screen.name, shadowOf(m).nextStartedActivity.component?.className)
        }
        m.onBackPressed()
        assertEquals(ExitActivity::class.java.name, shadowOf(m).nextStartedActivity.component?.className)
    }

    @Test
    fun overlayResultLeadsToBatteryDialogWhoseOkOpensSettingsAndAutostart() {
        ShadowBuild.setManufacturer("Xiaomi")
        val auto = ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
        val m = home()
        // Makes the autostart component resolvable in Robolectric's package manager.
        shadowOf(m.packageManager).addActivityIfNotPresent(auto)
        val overlay = grantOverlayResult(m)
        val battery = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // A different dialog shows that the battery dialog followed the overlay result.
        assertNotSame(overlay, battery)
        // Discards the earlier starts, so only the starts caused by the battery OK remain.
        started(m)
        click(battery, BUTTON_POSITIVE)
        assertTrue(CallPrefs(m).isPowerRestricted)
        // Newest first, so details settings was started before the autostart screen.
        val (autostart, details) = started(m)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        assertEquals("package:${m.packageName}", details.dataString)
        assertEquals(auto, autostart.component)
    }

    @Test
    fun huaweiOverlayOkOpensProtectedAppsFirst() {
        ShadowBuild.setManufacturer("HUAWEI")
        val m = home()
        val protect = ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")
        shadowOf(m.packageManager).addActivityIfNotPresent(protect)
        click(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog, BUTTON_POSITIVE)
        // Newest first, so the protected-apps screen was started before the overlay settings.
        val (overlay, first) = started(m)
        assertEquals(protect, first.component)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.action)
    }

    @Test
    fun noBatteryDialogOnSamsungOrOnceTheFlagIsSet() {
        for (maker in listOf("samsung", "Xiaomi")) {
            ShadowBuild.setManufacturer(maker)
            val m = home()
            // samsung gets false and Xiaomi gets true, so each is skipped for a different reason.
            CallPrefs(m).isPowerRestricted = maker != "samsung"
            // The latest dialog is still the overlay dialog, which means no battery dialog
            // followed.
            assertSame(grantOverlayResult(m), ShadowAlertDialog.getLatestAlertDialog())
        }
    }
}
