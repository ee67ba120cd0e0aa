/*
 * Checks the Room call history against its raw SQLite table. The schema must be at version 2 with
 * the expected identity hash. An id of 0 is treated as unset, so each such insert adds a new row.
 * Inserting a record with an existing id replaces that row instead of adding one.
 */
package com.bralalin.fakecalling.huggywuggy

import com.bralalin.fakecalling.huggywuggy.database.DatabaseMainHistory
import com.bralalin.fakecalling.huggywuggy.model.CallRecord
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CallHistoryTest {
    private val db = DatabaseMainHistory.getDatabase(RuntimeEnvironment.getApplication())

    /**
     * Reads id-to-name pairs with raw SQL, so the checks do not depend on DAO queries; use closes
     * the cursor.
     */
    private fun rows() = db.openHelper.readableDatabase.query("SELECT id, call_name FROM call_history_db").use { c ->
        generateSequence { if (c.moveToNext()) c.getLong(0) to c.getString(1) else null }.toMap()
    }

    private fun insert(id: Long, name: String) =
        db.callHistoryDao.insert(CallRecord().apply { callId = id; callName = name; callNumber = "1"; callDate = "d" })

    @Test
    fun schemaOpensAndEachInsertGetsANewId() {
        val sql = db.openHelper.readableDatabase
        assertEquals(2, sql.version)
        // Room stores a hash of the compiled schema, so any change to the entities makes this
        // comparison fail.
        sql.query("SELECT identity_hash FROM room_master_table").use {
            it.moveToFirst()
            assertEquals("0e513738c79a2ab7d57f50f3e6b70351", it.getString(0))
        }
        val before = rows().keys
        insert(0, "A")
        insert(0, "A")
        // Two identical inserts with id 0 must give two new keys, not one.
        assertEquals(2, (rows().keys - before).size)
    }

    @Test
    fun recordWithAKnownIdReplacesItsRow() {
        insert(0, "Old")
        // max picks the highest id if several rows are named Old.
        val id = rows().filterValues { it == "Old" }.keys.max()
        val count = rows().size
        insert(id, "New")
        assertEquals(count, rows().size)
        assertEquals("New", rows()[id])
    }
}
