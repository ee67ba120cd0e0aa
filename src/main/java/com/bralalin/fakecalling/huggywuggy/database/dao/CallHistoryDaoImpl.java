/*
 * Writes CallRecord objects into call_history_db through Room. The constructor binds an insertion
 * adapter to the given database. insert runs that adapter inside a database transaction.
 * bindColumns maps the record's four fields onto positional SQL parameters 1 to 4, turning null
 * strings into SQL NULL.
 */
package com.bralalin.fakecalling.huggywuggy.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bralalin.fakecalling.huggywuggy.model.CallRecord;

@SuppressWarnings({"deprecation", "unchecked"})
public final class CallHistoryDaoImpl implements CallHistoryDao {
    private final RoomDatabase database;
    // Reused for each insert; Room's adapter compiles the statement from createQuery and binds
    // each record through bind.
    private final EntityInsertionAdapter insertionAdapter;

    public CallHistoryDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<CallRecord>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, CallRecord callRecord) {
                bindColumns(statement, callRecord);
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, a record whose id already exists overwrites that row, for
                // example callId 5 replaces row 5. With callId 0, a new row gets the next id, for
                // example 7 after 6.
                return "INSERT OR REPLACE INTO `call_history_db`(`id`,`call_name`,`call_number`,`call_date`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        new EntityDeletionOrUpdateAdapter<CallRecord>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `call_history_db` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CallRecord callRecord) {
                statement.bindLong(1, callRecord.callId);
            }
        };
        new EntityDeletionOrUpdateAdapter<CallRecord>(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `call_history_db` SET `id` = ?,`call_name` = ?,`call_number` = ?,`call_date` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CallRecord callRecord) {
                bindColumns(statement, callRecord);
                statement.bindLong(5, callRecord.callId);
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM call_history_db";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "delete from call_history_db where call_name like ?";
            }
        };
    }

    private static void bindColumns(SupportSQLiteStatement statement, CallRecord callRecord) {
        // In the insert query nullif turns an id of 0 into NULL, so SQLite assigns the next
        // autoincrement id.
        statement.bindLong(1, callRecord.callId);
        // bindString does not accept null, so each missing string is bound as SQL NULL; the three
        // text columns allow it.
        if (callRecord.callName == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, callRecord.callName);
        }
        if (callRecord.callNumber == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, callRecord.callNumber);
        }
        if (callRecord.callDate == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, callRecord.callDate);
        }
    }

    @Override // com.bralalin.fakecalling.huggywuggy.database.dao.CallHistoryDao
    public void insert(CallRecord callRecord) {
        // A failure inside insert skips setTransactionSuccessful, so endTransaction rolls back and
        // the exception still reaches the caller.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(callRecord);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
