package com.bralalin.fakecalling.huggywuggy

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralalin.fakecalling.huggywuggy.ui.Champ_CallerInfo
import com.bralalin.fakecalling.huggywuggy.ui.CharactersActivty
import com.bralalin.fakecalling.huggywuggy.utils.CallPrefs
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CallerInfoTest {
    /**
     * Ad callbacks from setup are drained before the fields are filled, so they cannot touch the
     * form afterwards.
     */
    private fun open(name: String, number: String): Champ_CallerInfo {
        val a = Robolectric.buildActivity(Champ_CallerInfo::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        a.findViewById<EditText>(R.id.edit_enter_name).setText(name)
        a.findViewById<EditText>(R.id.edit_enter_contact).setText(number)
        return a
    }

    @Test
    fun saveStoresNameAndNumberAndCloses() {
        val a = open("Bob", "123 456")
        a.findViewById<View>(R.id.saveButton).performClick()
        assertEquals("Bob", CallPrefs(a).callerName)
        assertEquals("123 456", CallPrefs(a).callerNumber)
        // The toast text must match exactly, including its capital letters.
        assertEquals("Settings Saved", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun saveRejectsEmptyNameThenEmptyNumber() {
        // The fields are checked in order: the empty name is flagged first, and the form stays
        // open.
        val a = open("", "123")
        a.findViewById<View>(R.id.saveButton).performClick()
        assertNotNull(a.findViewById<EditText>(R.id.edit_enter_name).error)
        assertFalse(a.isFinishing)
        val b = open("Bob", "")
        b.findViewById<View>(R.id.saveButton).performClick()
        // The name is filled, so only the number carries an error.
        assertNull(b.findViewById<EditText>(R.id.edit_enter_name).error)
        assertNotNull(b.findViewById<EditText>(R.id.edit_enter_contact).error)
        assertFalse(b.isFinishing)
        // The "shared_call" file is entirely empty, so the valid name was not stored on its own.
        assertTrue(b.getSharedPreferences("shared_call", 0).all.isEmpty())
    }

    @Test
    fun pickedCharacterFillsTheFormAndStoresThePicture() {
        val a = open("", "")
        a.findViewById<View>(R.id.selectCharacterButton).performClick()
        val r = shadowOf(a).nextStartedActivityForResult
        assertEquals(CharactersActivty::class.java.name, r.intent.component?.className)
        // The activity result is matched by request code 442.
        assertEquals(442, r.requestCode)
        // The URI is arbitrary; only its unchanged storage is checked.
        val img = "android.resource://x/drawable/blue"
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, Intent().putExtra("name", "Blue").putExtra("img", img))
        assertEquals("Blue", a.findViewById<EditText>(R.id.edit_enter_name).text.toString())
        // The picker's result carries no number, yet the form receives this fixed one.
        assertEquals("555 55555 5555", a.findViewById<EditText>(R.id.edit_enter_contact).text.toString())
        assertEquals(img, CallPrefs(a).callerImage)
    }

    @Test
    fun pickerShowsElevenCharactersInThreeColumnsAndReturnsTheTappedOne() {
        val c = Robolectric.buildActivity(CharactersActivty::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val rv = c.findViewById<RecyclerView>(R.id.recycler_view)
        // The grid layout manager must have three columns.
        assertEquals(3, (rv.layoutManager as GridLayoutManager).spanCount)
        assertEquals(11, rv.adapter!!.itemCount)
        // Position 1 is the second character, and its name ends with a space that is compared as
        // is.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(c).resultCode)
        val data = shadowOf(c).resultIntent
        assertEquals("Pink Huggy Wuggy ", data.getStringExtra("name"))
        // Only the end of the image URI is checked, so the package part may vary.
        assertTrue(data.getStringExtra("img")!!.endsWith("drawable/pink"))
        assertTrue(c.isFinishing)
    }
}
