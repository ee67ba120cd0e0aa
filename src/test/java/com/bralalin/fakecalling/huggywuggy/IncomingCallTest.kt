/*
 * Drives the incoming-call screen end to end under Robolectric. setUp gives every media file a
 * ten-minute length, collects each created player, sets the ring volume to 5 and saves a caller
 * name and number. call(screen) saves the screen number before setup, so the activity builds its
 * layout from it. The tests check that a call logs a history row, plays the saved tune, vibrates
 * when enabled and shows the caller on all four layouts. They also check that accept, decline,
 * swipes and the slide control answer or end the call. Finally, the in-call view must run its
 * timer, toggle the speaker and restore normal audio mode when the call ends.
 */
package com.bralalin.fakecalling.huggywuggy

import android.app.ActivityManager
import android.content.ComponentName
import android.media.AudioManager
import android.net.Uri
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import com.bralalin.fakecalling.huggywuggy.database.DatabaseMainHistory
import com.bralalin.fakecalling.huggywuggy.ui.CallEndFragment
import com.bralalin.fakecalling.huggywuggy.ui.Champ_IncomingCallActivity
import com.bralalin.fakecalling.huggywuggy.utils.CallPrefs
import com.bralalin.fakecalling.huggywuggy.utils.MyService
import com.bralalin.fakecalling.huggywuggy.utils.slidetoact.StuButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State.STARTED
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = CallPrefs(app)
    private val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun setUp() {
        // MediaInfo(600000, 0) means a 600,000 ms length and no preparation delay, so playback
        // never completes during a test.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600000, 0) }
        // Collects players created inside the activity, which the test could not reach otherwise.
        ShadowMediaPlayer.setCreateListener { _, p -> players += p }
        app.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        prefs.setCallerName("Kissy Missy")
        prefs.setCallerNumber("0123 456")
    }

    /**
     * The screen number is written in also, after the controller is built but before setup creates
     * the activity.
     */
    private fun call(screen: Int) = Robolectric.buildActivity(Champ_IncomingCallActivity::class.java)
        .also { prefs.setScreenNumber(screen) }.setup()

    private fun text(a: Champ_IncomingCallActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * An accepted call is recognised by an attached CallEndFragment; the looper is drained first
     * so fragment transactions commit.
     */
    private fun accepted(a: Champ_IncomingCallActivity): Boolean {
        ShadowLooper.idleMainLooper()
        return a.supportFragmentManager.fragments.any { it is CallEndFragment }
    }

    /**
     * Shared event clock; each fling starts 5 s after the previous one, so gestures never share a
     * down time.
     */
    private var t = SystemClock.uptimeMillis()

    /**
     * Sends one event every 10 ms: DOWN at i=0, UP at i=ms/10 and MOVE in between, moving linearly
     * from (200, 20) by (dx, dy). For ms=100 and dx=300 that is 11 events, with x going 200, 230
     * and so on up to 500.
     */
    private fun fling(v: View, dx: Float, dy: Float, ms: Long) {
        t += 5000
        for (i in 0..ms / 10) {
            val f = i * 10f / ms
            val action = if (i == 0L) MotionEvent.ACTION_DOWN else if (i == ms / 10) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 200 + dx * f, 20 + dy * f, 0))
        }
    }

    @Test
    fun incomingCallRingsVibratesLogsAndShowsTheCallerOnTheSavedScreen() {
        prefs.setVibrating(true)
        // A lambda, so each use opens a fresh cursor; rows are ordered newest first by id.
        val rows = { DatabaseMainHistory.getDatabase(app).openHelper.readableDatabase
            .query("SELECT call_name, call_number, call_date FROM call_history_db ORDER BY id DESC") }
        // Counting before the call keeps the check independent of rows already present.
        val before = rows().use { it.count }
        val a = call(0).get()
        rows().use {
            assertEquals(before + 1, it.count)
            it.moveToFirst()
            assertEquals("Kissy Missy", it.getString(0))
            assertEquals("0123 456", it.getString(1))
            assertTrue(it.getString(2).isNotEmpty())
        }
        // The expected tune is built as a DataSource from the saved URI, for comparison with the
        // players' sources.
        val tune = DataSource.toDataSource(app, Uri.parse(prefs.callTune))
        assertTrue(players.any { it.dataSource == tune && it.state == STARTED })
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        assertEquals("Kissy Missy", text(a, R.id.caller_name))
        assertEquals("0123 456", text(a, R.id.caller_number))
        for ((screen, ids) in listOf(1 to (R.id.caller_name_2 to R.id.caller_number_2),
                2 to (R.id.caller_name_3 to R.id.caller_number_3), 3 to (R.id.caller_name_4 to R.id.caller_number_4))) {
            val b = call(screen).get()
            assertEquals("Kissy Missy", text(b, ids.first))
            assertEquals("0123 456", text(b, ids.second))
        }
    }

    @Test
    fun acceptOpensTheCallDeclineEndsBackIsIgnoredAndClosingStopsTheService() {
        val declined = call(0)
        // Vibration is not enabled in this test, so nothing vibrates.
        assertFalse(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        declined.get().findViewById<View>(R.id.declinee).performClick()
        assertTrue(declined.get().isFinishing)
        declined.destroy()
        // Closing after a decline starts no service.
        assertNull(shadowOf(app).nextStartedService)

        val answered = call(0)
        val a = answered.get()
        // Back is ignored while ringing, so the activity stays open.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        a.findViewById<View>(R.id.acceptt).performClick()
        assertTrue(accepted(a))
        // Makes MyService appear as running; closing after an answered call then sends it the Turn
        // Off action.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, MyService::class.java) }))
        answered.destroy()
        assertEquals("Turn Off", shadowOf(app).nextStartedService.action)
    }

    @Test
    fun swipesAnswerOnlyOnLongFastSidewaysFlingsInTheScreensDirection() {
        val a = call(1).get()
        val accept = a.findViewById<View>(R.id.bb_acceptt)
        // Too short: 90 px in 50 ms.
        fling(accept, 90f, 0f, 50)
        // Too slow: 300 px over 4 s.
        fling(accept, 300f, 0f, 4000)
        // Too steep: 150 px across and 300 px down.
        fling(accept, 150f, 300f, 100)
        assertFalse(accepted(a) || a.isFinishing)
        // 300 px sideways in 100 ms answers on screen 1.
        fling(accept, 300f, 0f, 100)
        assertTrue(accepted(a))
        val b = call(1).get()
        fling(b.findViewById(R.id.bb_imgDecline), -300f, 0f, 100)
        assertTrue(b.isFinishing)

        val c = call(2).get()
        // On screen 2 the card answers on a left fling and declines on a right one, the reverse of
        // screen 1.
        fling(c.findViewById(R.id.cardContainer), -300f, 0f, 100)
        assertTrue(accepted(c))
        val d = call(2).get()
        fling(d.findViewById(R.id.cardContainer), 300f, 0f, 100)
        assertTrue(d.isFinishing)
    }

    @Test
    fun slideControlAnswersAtTheRightEndDeclinesAtTheLeftAndOtherwiseReturnsToTheMiddle() {
        // Lays the control out at 400 by 40 so touch x maps to progress, then drags from x 200. A
        // drag of 60 ends at 260, short of the end, so progress returns to max / 2 = 50. A drag of
        // 300 ends at 500, past the 400 px width, so progress reaches max.
        val slide = { a: Champ_IncomingCallActivity, dx: Float ->
            val s = a.findViewById<StuButton>(R.id.customSwipeButton2)
            s.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
            s.layout(0, 0, 400, 40)
            fling(s, dx, 0f, 200)
            s
        }
        val a = call(3).get()
        val s = slide(a, 60f)
        assertEquals(s.max / 2, s.progress)
        assertFalse(accepted(a) || a.isFinishing)
        slide(a, 300f)
        assertTrue(accepted(a))
        val b = call(3).get()
        slide(b, -300f)
        assertTrue(b.isFinishing)
    }

    @Test
    fun inCallShowsTheCallerRunsTheTimerSwitchesTheSpeakerAndEnds() {
        val a = call(0).get()
        // Calls the view root's dispatchAppVisibility(true) so the window counts as visible; a
        // Chronometer only ticks while its window is visible.
        ReflectionHelpers.callInstanceMethod<Any>(a.window.decorView.parent, "dispatchAppVisibility",
            ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        a.findViewById<View>(R.id.acceptt).performClick()
        assertTrue(accepted(a))
        // Answering plays both the raw huggy_wuggy sound and the saved recording.
        assertTrue(players.any { it.sourceResId == R.raw.huggy_wuggy && it.state == STARTED })
        assertTrue(players.any { it.dataSource == DataSource.toDataSource(prefs.recordingName) && it.state == STARTED })
        assertEquals("Kissy Missy", text(a, R.id.callerNameInside))
        assertEquals("00:00", text(a, R.id.callTimer))
        // Five seconds of looper time move the chronometer from 00:00 to 00:05.
        ShadowLooper.idleMainLooper(5, SECONDS)
        assertEquals("00:05", text(a, R.id.callTimer))
        val icon = a.findViewById<ImageView>(R.id.speakerIcon)
        a.findViewById<View>(R.id.speakerButton).performClick()
        // Each click switches the speaker icon between speaker_active and callscreen_speaker.
        assertEquals(R.drawable.speaker_active, shadowOf(icon.drawable).createdFromResId)
        a.findViewById<View>(R.id.speakerButton).performClick()
        assertEquals(R.drawable.callscreen_speaker, shadowOf(icon.drawable).createdFromResId)
        a.findViewById<View>(R.id.endCallButton).performClick()
        assertTrue(a.isFinishing)
        // Ending the call must leave the audio manager in MODE_NORMAL.
        assertEquals(AudioManager.MODE_NORMAL, app.getSystemService(AudioManager::class.java).mode)
    }
}
