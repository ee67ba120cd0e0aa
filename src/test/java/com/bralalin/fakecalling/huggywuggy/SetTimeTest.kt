/*
 * Drives the set-time screen under Robolectric, clicking each delay button and checking what it
 * leaves behind: a started service intent carrying the delay and a toast or, for the two-minute
 * button, an exact alarm aimed at IncomingCallReceiver. nextStartedService pops one queued intent,
 * so each button is checked straight after its own click, which pairs every intent with the button
 * that made it. The second test fakes MyService as already running and checks that a click then
 * starts nothing.
 */
package com.bralalin.fakecalling.huggywuggy

import android.app.ActivityManager
import android.app.AlarmManager
import android.content.ComponentName
import android.os.SystemClock
import android.view.View
import com.bralalin.fakecalling.huggywuggy.ui.SetTimeActivity
import com.bralalin.fakecalling.huggywuggy.utils.IncomingCallReceiver
import com.bralalin.fakecalling.huggywuggy.utils.MyService
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SetTimeTest {
    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs the work posted during startup before any click is made.
     */
    private fun open() = Robolectric.buildActivity(SetTimeActivity::class.java).setup().get()
        .also { ShadowLooper.idleMainLooper() }

    @Test
    fun delayButtonsStartTheServiceAndTwoMinutesSetsAnAlarm() {
        val a = open()
        val app = shadowOf(a.application)
        // Each triple is a button, its expected timesec extra and its toast. The extras run 500 ms
        // under the named delay, so 5 seconds gives 4500 and 1 minute gives 59500, while
        // callNowButton gives 0. The minute toasts keep their double space.
        listOf(
            Triple(R.id.callNowButton, 0L, "Call Set Now"),
            Triple(R.id.fiveSecondsButton, 4500L, "Call Set 5 seconds"),
            Triple(R.id.tenSecondsButton, 9500L, "Call Set 10 seconds"),
            Triple(R.id.twentySecondsButton, 19500L, "Call Set 20 seconds"),
            Triple(R.id.thirtySecondsButton, 29500L, "Call Set 30 seconds"),
            Triple(R.id.fortyFiveSecondsButton, 44500L, "Call Set 45 seconds"),
            Triple(R.id.oneMinuteButton, 59500L, "Call Set 1 minute"),
            Triple(R.id.fiveMinutesButton, 299500L, "Call Set  5 minute"),
        ).forEach { (id, ms, toast) ->
            a.findViewById<View>(id).performClick()
            val s = app.nextStartedService
            assertEquals(MyService::class.java.name, s.component?.className)
            // A default of -1 makes a missing extra fail instead of reading as 0, which would
            // otherwise pass for callNowButton.
            assertEquals(ms, s.getLongExtra("timesec", -1))
            assertEquals("true", s.action)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }

        a.findViewById<View>(R.id.twoMinutesButton).performClick()
        val alarm = shadowOf(a.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type)
        // The trigger is the elapsed clock plus 119500, again 500 ms short of 120000. This holds
        // only because the Robolectric clock stands still between the click and this check.
        assertEquals(SystemClock.elapsedRealtime() + 119500, alarm.triggerAtTime)
        // WINDOW_EXACT shows the alarm came from an exact call, not a windowed one.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.windowLengthMs)
        assertEquals(IncomingCallReceiver::class.java.name,
            shadowOf(alarm.operation).savedIntent.component?.className)
        assertEquals("Call Set  2 minute", ShadowToast.getTextOfLatestToast())
        // The two-minute button must schedule the alarm instead of starting the service, not as
        // well as starting it.
        assertNull(app.nextStartedService)

        a.findViewById<View>(R.id.backButton).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun choiceIsDroppedWhileTheServiceRuns() {
        val a = open()
        shadowOf(a.getSystemService(ActivityManager::class.java)).setServices(listOf(
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(a, MyService::class.java) }))
        a.findViewById<View>(R.id.tenSecondsButton).performClick()
        assertNull(shadowOf(a.application).nextStartedService)
    }
}
