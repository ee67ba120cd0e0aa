/*
 * Keeps one process-wide Room database for call history, built the first time it is requested;
 * Room instantiates DatabaseMainHistory_Impl behind it, and callers reach the table through
 * getCallHistoryDao.
 */
package com.bralalin.fakecalling.huggywuggy.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bralalin.fakecalling.huggywuggy.database.dao.CallHistoryDao;

public abstract class DatabaseMainHistory extends RoomDatabase {
    private static volatile DatabaseMainHistory instance;

    public static DatabaseMainHistory getDatabase(Context context) {
        if (instance == null) {
            // When the stored schema version has no migration path, the tables are dropped and
            // recreated, so the rows are lost; queries may also run on the main thread.
            instance = Room.databaseBuilder(context, DatabaseMainHistory.class, "call_history_db").fallbackToDestructiveMigration().allowMainThreadQueries().build();
        }
        return instance;
    }

    public abstract CallHistoryDao getCallHistoryDao();
}
