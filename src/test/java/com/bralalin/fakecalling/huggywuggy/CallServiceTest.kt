/*
 * Starts MyService with the value in the "timesec" extra and the action "true". Checks that the
 * service goes foreground at once, opens Champ_IncomingCallActivity as a new task when the delay
 * elapses, and stops itself on a "Turn Off" command. Time moves only through the paused main
 * looper. A value of 222, or turning off before the delay ends, opens no call.
 * IncomingCallReceiver opens the same call directly.
 */
package com.bralalin.fakecalling.huggywuggy

import android.content.Intent
import com.bralalin.fakecalling.huggywuggy.ui.Champ_IncomingCallActivity
import com.bralalin.fakecalling.huggywuggy.utils.IncomingCallReceiver
import com.bralalin.fakecalling.huggywuggy.utils.MyService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class CallServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun start(ms: Long) = Robolectric.buildService(MyService::class.java,
        Intent().putExtra("timesec", ms).setAction("true")).create().startCommand(0, 1).get()

    private fun assertCallStarted() {
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Champ_IncomingCallActivity::class.java.name, call.component?.className)
        // NEW_TASK is required because the start comes from a non-activity context.
        assertTrue(call.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun serviceGoesForegroundOpensTheCallAfterTheDelayAndTurnsOff() {
        val service = start(5000)
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // 4499 ms leaves 1 ms of the 5000 ms delay, so no call has started yet.
        ShadowLooper.idleMainLooper(4499, MILLISECONDS)
        assertNull(shadowOf(app).nextStartedActivity)
        // The final millisecond reaches 5000 ms and the call opens.
        ShadowLooper.idleMainLooper(1, MILLISECONDS)
        assertCallStarted()
        service.onStartCommand(Intent().setAction("Turn Off"), 0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun delayOf222OrTurningOffFirstOpensNoCall() {
        start(222)
        // Turning off right after starting must cancel the pending call.
        start(5000).onStartCommand(Intent().setAction("Turn Off"), 0, 2)
        // A full minute covers both delays many times over, so any pending call would have
        // started.
        ShadowLooper.idleMainLooper(60000, MILLISECONDS)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun alarmReceiverOpensTheCall() {
        IncomingCallReceiver().onReceive(app, Intent())
        assertCallStarted()
    }
}
