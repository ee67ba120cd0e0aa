/*
 * Backs the call-history database with Room's open helper. On first open it creates the
 * call_history_db table and its unique index. On later opens it validates the schema, and it
 * tracks changes to that table. RoomOpenHelper calls the delegate's hooks in a set order:
 * createAllTables and onCreate for a new file, validateMigration after an upgrade, then onOpen
 * each time. onOpen stores the live database and starts invalidation tracking before user
 * callbacks run. The DAO is created lazily and shared, so every caller gets the same
 * CallHistoryDaoImpl bound to this database.
 */
package com.bralalin.fakecalling.huggywuggy.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bralalin.fakecalling.huggywuggy.database.dao.CallHistoryDao;
import com.bralalin.fakecalling.huggywuggy.database.dao.CallHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseMainHistory_Impl extends DatabaseMainHistory {
    // Volatile so a DAO published inside the synchronized block is seen fully built by threads
    // that read it without the lock.
    private volatile CallHistoryDao callHistoryDao;

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // Registers call_history_db as the one table whose writes notify observers.
        return new InvalidationTracker(this, "call_history_db");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Delegate version 2 is the schema version. With destructive fallback, opening an older
        // file runs dropAllTables and then createAllTables instead of a migration.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(2) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `call_history_db` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `call_name` TEXT, `call_number` TEXT, `call_date` TEXT)");
                // validateMigration checks that this composite unique index exists under exactly
                // this name and column order.
                supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX `index_call_history_db_id_call_name_call_number_call_date` ON `call_history_db` (`id`, `call_name`, `call_number`, `call_date`)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // RoomOpenHelper compares this stored identity hash with the hashes passed below
                // on every open. A mismatch makes the open fail instead of reading a differing
                // schema.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0e513738c79a2ab7d57f50f3e6b70351\")");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Drops only the data table. The next createAllTables rewrites the identity row
                // with INSERT OR REPLACE.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `call_history_db`");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // mCallbacks is null when no callbacks were added to the builder, so each loop is
                // guarded.
                if (DatabaseMainHistory_Impl.this.mCallbacks != null) {
                    int size = DatabaseMainHistory_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        DatabaseMainHistory_Impl.this.mCallbacks.get(i).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The database is stored before the tracker and the callbacks run, so work they
                // start can already use this instance.
                DatabaseMainHistory_Impl.this.mDatabase = supportSQLiteDatabase;
                DatabaseMainHistory_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (DatabaseMainHistory_Impl.this.mCallbacks != null) {
                    int size = DatabaseMainHistory_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        DatabaseMainHistory_Impl.this.mCallbacks.get(i).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void validateMigration(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The columns map to TableInfo.Column(name, type, notNull, primaryKeyPosition); id
                // is the only not-null column and is at key position 1.
                HashMap columns = new HashMap(4);
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                columns.put("call_name", new TableInfo.Column("call_name", "TEXT", false, 0));
                columns.put("call_number", new TableInfo.Column("call_number", "TEXT", false, 0));
                columns.put("call_date", new TableInfo.Column("call_date", "TEXT", false, 0));
                HashSet foreignKeys = new HashSet(0);
                HashSet indices = new HashSet(1);
                indices.add(new TableInfo.Index("index_call_history_db_id_call_name_call_number_call_date", true, Arrays.asList("id", "call_name", "call_number", "call_date")));
                TableInfo expected = new TableInfo("call_history_db", columns, foreignKeys, indices);
                TableInfo found = TableInfo.read(supportSQLiteDatabase, "call_history_db");
                // Any difference in columns, types, nullability or the index makes the open throw
                // with both schemas printed.
                if (!expected.equals(found)) {
                    throw new IllegalStateException("Migration didn't properly handle call_history_db(com.bralalin.fakecalling.huggywuggy.models.callsModel).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
            }
        }, "0e513738c79a2ab7d57f50f3e6b70351", "ff055318ceeaae74135887fc24509d33")).build());
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries, which this
        // database's builder does.
        super.assertNotMainThread();
        SupportSQLiteDatabase supportSQLiteDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Rows are deleted inside a transaction so the table is never seen half cleared.
            supportSQLiteDatabase.execSQL("DELETE FROM `call_history_db`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint moves write-ahead-log pages into the main file, so VACUUM can then
            // shrink the file.
            supportSQLiteDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside an open transaction, so it is skipped when the caller still
            // holds an outer one.
            if (!supportSQLiteDatabase.inTransaction()) {
                supportSQLiteDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // com.bralalin.fakecalling.huggywuggy.database.DatabaseMainHistory
    public CallHistoryDao getCallHistoryDao() {
        CallHistoryDao dao;
        // The fast path skips locking once the DAO exists.
        if (this.callHistoryDao != null) {
            return this.callHistoryDao;
        }
        // The second null check under the lock stops two threads that both saw null from each
        // creating a DAO.
        synchronized (this) {
            if (this.callHistoryDao == null) {
                this.callHistoryDao = new CallHistoryDaoImpl(this);
            }
            dao = this.callHistoryDao;
        }
        return dao;
    }
}
