package jp.co.zensavia.passmanager.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.autofill2.AutofillDao;
import app.autofill2.AutofillDaoImpl;

import n0.h_2;
import n0.q_2;
import n0.y_2;

import s0.i_2;
import s0.j_2;

public final class LogAutofillDatabase_Impl extends LogAutofillDatabase {

    /**
     * Volatile, so the unlocked fast path sees a fully built DAO created on another thread.
     */
    private volatile AutofillDao _logDao;

    @Override
    public AutofillDao getLogDao() {
        if (_logDao != null)
            return _logDao;

        // The second check under the lock keeps concurrent first callers from creating two DAOs.
        synchronized(this) {
            if (_logDao == null)
                _logDao = new AutofillDaoImpl(this);
            return _logDao;
        }
    }

    @Override
    protected q_2 g() {
        final HashMap hashMap = new HashMap(0);
        final HashMap hashMap2 = new HashMap(0);
        return new q_2(this, hashMap, hashMap2,"LogAutofill");
    }

    @Override
    protected j_2 h(h_2 config) {
        final y_2 openHelper = new y_2(config, new y_2.b_2(1) {
            @Override
            public void a(i_2 db) {
                // Schema of the single log table. code is its only NOT NULL column, and SQLite
                // assigns id.
                db.q("CREATE TABLE IF NOT EXISTS `LogAutofill` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `timeInMilliSeconds` INTEGER, `code` INTEGER NOT NULL, `msg` TEXT, `device_id` TEXT, `device_name` TEXT, `onegate_user` TEXT, `ip` TEXT, `win_session` TEXT, `win_user` TEXT, `autofill_type` TEXT, `autofill_user` TEXT, `autofill_name` TEXT, `autofill_url` TEXT, `autofill_app_name` TEXT)");
                db.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash equals the first hash string passed with this callback below. A schema
                // change must update both together.
                db.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd704c57c0e3130e4be3dfe0bdedf2c3b')");
            }

            @Override
            public void b(i_2 db) {
                // Destructive: every stored log row is lost.
                db.q("DROP TABLE IF EXISTS `LogAutofill`");
                if (LogAutofillDatabase_Impl.this.h != null) {
                    if (LogAutofillDatabase_Impl.this.h.size() > 0) {
                        android.support.v4.media.session.b_2.a(LogAutofillDatabase_Impl.this.h.get(0));
                        throw null;
                    }
                }
            }

            @Override
            public void c(i_2 db) {
                if (LogAutofillDatabase_Impl.this.h != null) {
                    if (LogAutofillDatabase_Impl.this.h.size() > 0) {
                        android.support.v4.media.session.b_2.a(LogAutofillDatabase_Impl.this.h.get(0));
                        throw null;
                    }
                }
            }

            @Override
            public void d(i_2 db) {
              LogAutofillDatabase_Impl.this.a = db;
              LogAutofillDatabase_Impl.this.w(db);
              if (LogAutofillDatabase_Impl.this.h != null){
                  if (LogAutofillDatabase_Impl.this.h.size() > 0) {
                      android.support.v4.media.session.b_2.a(LogAutofillDatabase_Impl.this.h.get(0));
                      throw null;
                  }
              }
            }

            @Override
            public void e(i_2 db) {
            }

            @Override
            public void f(i_2 db) {
                p0.b_2.a(db);
            }

            @Override
            public y_2.c_2 g(i_2 db) {
                final HashMap hashMap = new HashMap(15);
                // Each entry must mirror a column of the CREATE TABLE above, or the comparison
                // below reports a mismatch. The third argument is true only for code, matching its
                // NOT NULL, and only id has 1 in the fourth, matching its primary key.
                hashMap.put("id", new p0.d_2.a_2("id", "INTEGER", false, 1, null, 1));
                hashMap.put("timeInMilliSeconds", new p0.d_2.a_2("timeInMilliSeconds", "INTEGER", false, 0, null, 1));
                hashMap.put("code", new p0.d_2.a_2("code", "INTEGER", true, 0, null, 1));
                hashMap.put("msg", new p0.d_2.a_2("msg", "TEXT", false, 0, null, 1));
                hashMap.put("device_id", new p0.d_2.a_2("device_id", "TEXT", false, 0, null, 1));
                hashMap.put("device_name", new p0.d_2.a_2("device_name", "TEXT", false, 0, null, 1));
                hashMap.put("onegate_user", new p0.d_2.a_2("onegate_user", "TEXT", false, 0, null, 1));
                hashMap.put("ip", new p0.d_2.a_2("ip", "TEXT", false, 0, null, 1));
                hashMap.put("win_session", new p0.d_2.a_2("win_session", "TEXT", false, 0, null, 1));
                hashMap.put("win_user", new p0.d_2.a_2("win_user", "TEXT", false, 0, null, 1));
                hashMap.put("autofill_type", new p0.d_2.a_2("autofill_type", "TEXT", false, 0, null, 1));
                hashMap.put("autofill_user", new p0.d_2.a_2("autofill_user", "TEXT", false, 0, null, 1));
                hashMap.put("autofill_name", new p0.d_2.a_2("autofill_name", "TEXT", false, 0, null, 1));
                hashMap.put("autofill_url", new p0.d_2.a_2("autofill_url", "TEXT", false, 0, null, 1));
                hashMap.put("autofill_app_name", new p0.d_2.a_2("autofill_app_name", "TEXT", false, 0, null, 1));

                final p0.d_2 expected = new p0.d_2("LogAutofill", hashMap, new HashSet(0), new HashSet(0));
                // Compares the table found on disk with the expected layout. On a mismatch the
                // message lists both.
                final p0.d_2 found = p0.d_2.a(db, "LogAutofill");
                if (!expected.equals(found)) {
                    return new y_2.c_2(false, "LogAutofill(jp.co.zensavia.passmanager.database.LogAutofillModel).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new y_2.c_2(true, null);
            }
        }, "d704c57c0e3130e4be3dfe0bdedf2c3b", "f3ae5c9a22758efe24c8d8cf9a3f0db6");

        final j_2.b_2 builder = j_2.b_2.a(config.a).c(config.b).b(openHelper).a();
        return config.c.a(builder);
    }

    @Override
    public List j(Map map) {
        return Arrays.asList(new o0.a_2[0]);
    }

    @Override
    public Set p() {
        return new HashSet();
    }

    @Override
    protected Map q() {
        final HashMap hashMap = new HashMap();
        hashMap.put(AutofillDao.class, AutofillDaoImpl.emptyList());
        return hashMap;
    }
}
