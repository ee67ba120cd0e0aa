/*
 * Drives the agreement screen. The checkbox toggles the agree button between VISIBLE and
 * INVISIBLE. Agreeing starts MainActivity and finishes the screen, and a second launch afterwards
 * goes straight home, so acceptance is remembered across launches. The privacy text must hold
 * exactly one clickable span, over its last 14 characters, and that span opens the privacy link in
 * a VIEW intent.
 */
package com.bralalin.fakecalling.huggywuggy

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.bralalin.fakecalling.huggywuggy.ui.AgreementActivity
import com.bralalin.fakecalling.huggywuggy.ui.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AgreementTest {
    /**
     * The looper is drained after setup so that any redirect posted during creation has already
     * happened.
     */
    private fun open() = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        .also { ShadowLooper.idleMainLooper() }

    private fun assertWentHome(a: AgreementActivity) {
        // nextStartedActivity consumes the recorded start, so each call checks a different launch.
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun tickShowsAgreeWhichOpensHomeAndLaterLaunchesSkipAhead() {
        val a = open()
        val box = a.findViewById<View>(R.id.agreedChkbox)
        val agree = a.findViewById<View>(R.id.agreeBtn)
        box.performClick()
        assertEquals(View.VISIBLE, agree.visibility)
        box.performClick()
        assertEquals(View.INVISIBLE, agree.visibility)
        // A third click ticks the box again, so the agree button is visible before it is clicked.
        box.performClick()
        agree.performClick()
        assertWentHome(a)
        // A fresh instance also goes home at once, which shows the agreement stored by the click
        // above.
        assertWentHome(open())
    }

    @Test
    fun privacyLinkCoversTheLast14CharactersAndOpensThePolicy() {
        val a = open()
        val tv = a.findViewById<TextView>(R.id.privacyTv)
        val text = tv.text as Spanned
        // single() fails if the text holds zero spans or more than one.
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        val s = a.getString(R.string.tick_the_box)
        assertEquals(s, text.toString())
        // For a 40-character string the span runs from 26 to 40, covering exactly the trailing 14
        // characters.
        assertEquals(s.length - 14, text.getSpanStart(span))
        assertEquals(s.length, text.getSpanEnd(span))
        span.onClick(tv)
        val i = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, i.action)
        // The intent's data must equal the priv_link string exactly.
        assertEquals(a.getString(R.string.priv_link), i.dataString)
    }
}
