/*
 * Room-generated implementation of the autofill log database, with a single table, LogAutofill, at
 * schema version 1. createOpenHelper supplies the create, drop, open and validation steps that
 * RoomOpenHelper runs when the file is opened. createInvalidationTracker lists the observed table.
 * getLogDao hands out one AutofillDaoImpl, created lazily and shared.
 */
package jp.co.zensavia.passmanager.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.autofill2.AutofillDao;
import app.autofill2.AutofillDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class LogAutofillDatabase_Impl extends LogAutofillDatabase {

    /**
     * Volatile, for the double-checked creation in getLogDao.
     */
    private volatile AutofillDao _logDao;

    @Override
    public AutofillDao getLogDao() {
        // The fast path skips locking once the DAO exists; inside the lock the null check runs
        // again, so concurrent callers share one instance.
        if (_logDao != null)
            return _logDao;

        synchronized(this) {
            if (_logDao == null)
                _logDao = new AutofillDaoImpl(this);
            return _logDao;
        }
    }

    /**
     * Abstract in RoomDatabase: empties the one table inside a transaction.
     */
    @Override
    public void clearAllTables() {
        // Room throws here on the main thread unless main-thread queries are allowed.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `LogAutofill`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends, whether the delete succeeded or not. The checkpoint
            // flushes the write-ahead log, and VACUUM is skipped while a transaction is open
            // because SQLite cannot vacuum inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap shadowTablesMap = new HashMap(0);
        final HashMap viewTables = new HashMap(0);
        // Empty shadow-table and view maps; only LogAutofill is tracked for invalidation.
        return new InvalidationTracker(this, shadowTablesMap, viewTables,"LogAutofill");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 is the schema version; a file at another version would go through migrations, and
        // this class supplies none.
        final RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // id is an autoincrement key, code is the only NOT NULL column, and the others may
                // hold null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `LogAutofill` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `timeInMilliSeconds` INTEGER, `code` INTEGER NOT NULL, `msg` TEXT, `device_id` TEXT, `device_name` TEXT, `onegate_user` TEXT, `ip` TEXT, `win_session` TEXT, `win_user` TEXT, `autofill_type` TEXT, `autofill_user` TEXT, `autofill_name` TEXT, `autofill_url` TEXT, `autofill_app_name` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here must match the identity hash passed to RoomOpenHelper
                // below, or Room rejects the file when it opens it.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd704c57c0e3130e4be3dfe0bdedf2c3b')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `LogAutofill`");
                // Callbacks are told after the table is dropped, so they see the destructive
                // state.
                if (LogAutofillDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : LogAutofillDatabase_Impl.this.mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (LogAutofillDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : LogAutofillDatabase_Impl.this.mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
              // mDatabase is set and the invalidation tracker started before user callbacks run,
              // so a callback's queries go through a fully initialised database.
              LogAutofillDatabase_Impl.this.mDatabase = db;
              LogAutofillDatabase_Impl.this.internalInitInvalidationTracker(db);
              if (LogAutofillDatabase_Impl.this.mCallbacks != null){
                  for (RoomDatabase.Callback callback : LogAutofillDatabase_Impl.this.mCallbacks) {
                      callback.onOpen(db);
                  }
              }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // LogAutofill is not an FTS table, so this library call finds no FTS sync triggers
                // to drop for it.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                final HashMap columns = new HashMap(15);
                // Column arguments are name, type, not-null, primary-key position, default and
                // origin; id alone has position 1, and code alone is marked not-null, matching the
                // CREATE statement.
                columns.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                columns.put("timeInMilliSeconds", new TableInfo.Column("timeInMilliSeconds", "INTEGER", false, 0, null, 1));
                columns.put("code", new TableInfo.Column("code", "INTEGER", true, 0, null, 1));
                columns.put("msg", new TableInfo.Column("msg", "TEXT", false, 0, null, 1));
                columns.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, 1));
                columns.put("device_name", new TableInfo.Column("device_name", "TEXT", false, 0, null, 1));
                columns.put("onegate_user", new TableInfo.Column("onegate_user", "TEXT", false, 0, null, 1));
                columns.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, 1));
                columns.put("win_session", new TableInfo.Column("win_session", "TEXT", false, 0, null, 1));
                columns.put("win_user", new TableInfo.Column("win_user", "TEXT", false, 0, null, 1));
                columns.put("autofill_type", new TableInfo.Column("autofill_type", "TEXT", false, 0, null, 1));
                columns.put("autofill_user", new TableInfo.Column("autofill_user", "TEXT", false, 0, null, 1));
                columns.put("autofill_name", new TableInfo.Column("autofill_name", "TEXT", false, 0, null, 1));
                columns.put("autofill_url", new TableInfo.Column("autofill_url", "TEXT", false, 0, null, 1));
                columns.put("autofill_app_name", new TableInfo.Column("autofill_app_name", "TEXT", false, 0, null, 1));

                // No foreign keys or indices are expected.
                final TableInfo expected = new TableInfo("LogAutofill", columns, new HashSet(0), new HashSet(0));
                final TableInfo found = TableInfo.read(db, "LogAutofill");
                // Any difference in columns, types, nullability or key makes validation fail, and
                // the message shows the expected and found table definitions.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "LogAutofill(jp.co.zensavia.passmanager.database.LogAutofillModel).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "d704c57c0e3130e4be3dfe0bdedf2c3b", "f3ae5c9a22758efe24c8d8cf9a3f0db6");

        // The open helper is created under the configured file name, with RoomOpenHelper as its
        // callback, so Room's create, open and migrate steps run whenever the file is opened.
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    public List<Migration> getAutoMigrations(Map map) {
        // There are no auto-migrations, so any version change needs a manual migration or a
        // destructive fallback.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        // Maps the DAO class to the converters it declares it needs, so Room can check they were
        // supplied when the database was built.
        final HashMap typeConverters = new HashMap();
        typeConverters.put(AutofillDao.class, AutofillDaoImpl.getRequiredConverters());
        return typeConverters;
    }
}
