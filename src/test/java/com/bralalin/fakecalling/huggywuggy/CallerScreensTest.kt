/*
 * Checks the caller-screen chooser and its page animation. The pager opens at the saved screen
 * number, and previous and next each move one page. Select stores the current page in CallPrefs,
 * shows a toast and finishes, and a new instance then opens at the stored page.
 * CubePageTransformer is exercised on a 100 by 100 view: pages more than one page away are hidden,
 * and neighbours rotate 45 degrees about their shared edge.
 */
package com.bralalin.fakecalling.huggywuggy

import android.view.View
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import com.bralalin.fakecalling.huggywuggy.ui.Champ_CallerScreens
import com.bralalin.fakecalling.huggywuggy.utils.CallPrefs
import com.bralalin.fakecalling.huggywuggy.utils.CubePageTransformer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CallerScreensTest {
    private fun open(): Champ_CallerScreens {
        val a = Robolectric.buildActivity(Champ_CallerScreens::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return a
    }

    @Test
    fun startsAtSavedScreenMovesAndSelects() {
        val a = open()
        val pager = a.findViewById<ViewPager2>(R.id.view_pager_screens)
        // 3 is the page shown when nothing has been selected yet in this test run.
        assertEquals(3, pager.currentItem)
        a.findViewById<View>(R.id.rl_previous).performClick()
        a.findViewById<View>(R.id.rl_previous).performClick()
        // Two clicks on previous go 3 to 2 to 1.
        assertEquals(1, pager.currentItem)
        a.findViewById<View>(R.id.tv_select).performClick()
        assertEquals(1, CallPrefs(a).screenNumber)
        assertEquals("Screen selected", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        val b = open()
        val p2 = b.findViewById<ViewPager2>(R.id.view_pager_screens)
        // The selection from the first instance persists, so the pager opens at 1 and next moves
        // it to 2.
        assertEquals(1, p2.currentItem)
        b.findViewById<View>(R.id.rl_next).performClick()
        assertEquals(2, p2.currentItem)
    }

    @Test
    fun cubeTransformTurnsNeighboursAndHidesFarPages() {
        val v = View(RuntimeEnvironment.getApplication())
        // Laying out gives the view a width of 100, which the pivot checks below rely on.
        v.layout(0, 0, 100, 100)
        val t = CubePageTransformer()
        // -1.5 is more than one page to the left, so the page is hidden with alpha 0.
        t.transformPage(v, -1.5f)
        assertEquals(0f, v.alpha)
        t.transformPage(v, -0.5f)
        assertEquals(1f, v.alpha)
        // Both tested points fit rotation = position × 90, so -0.5 gives -45.
        assertEquals(-45f, v.rotationY)
        // The left neighbour turns about its right edge, where pivotX equals the 100 px width.
        assertEquals(100f, v.pivotX)
        t.transformPage(v, 0.5f)
        assertEquals(45f, v.rotationY)
        // The right neighbour turns about its left edge, at x 0.
        assertEquals(0f, v.pivotX)
        t.transformPage(v, 1.5f)
        assertEquals(0f, v.alpha)
    }
}
