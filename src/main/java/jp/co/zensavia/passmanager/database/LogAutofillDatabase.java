package jp.co.zensavia.passmanager.database;

import android.content.Context;

import app.autofill2.AutofillDao;

import n0.v_2;
import n0.w_2;

import x2.g_2;
import x2.k_2;
import x2.r_2;

public abstract class LogAutofillDatabase extends w_2 {

    public static final Companion Companion = new Companion(null);
    /**
     * One database per process, created by getDatabase.
     */
    private static LogAutofillDatabase instance;

    public static final LogAutofillDatabase getInstance() {
        return instance;
    }

    public static final void setInstance(LogAutofillDatabase instance) {
        LogAutofillDatabase.instance = instance;
    }

    public abstract AutofillDao getLogDao();

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        /**
         * Builds the database on the first call and returns the same instance afterwards. The
         * result is never null.
         */
        public final LogAutofillDatabase getDatabase(Context context) {
            k_2.f(context, "context");
            if (LogAutofillDatabase.getInstance() == null) {
                // The check is repeated under the lock so threads racing on the first call build
                // only one database.
                synchronized (r_2.b(LogAutofillDatabase.class)) {
                    if (LogAutofillDatabase.getInstance() == null) {
                        // The application context keeps the singleton from holding on to an
                        // activity.
                        Context applicationContext = context.getApplicationContext();
                        k_2.e(applicationContext, "context.applicationContext");
                        LogAutofillDatabase.setInstance((LogAutofillDatabase) v_2.a(applicationContext, LogAutofillDatabase.class, "LogAutofill.db").a());
                    }
                    l2.r_2 unit = l2.r_2.a;
                }
            }
            LogAutofillDatabase database = LogAutofillDatabase.getInstance();
            k_2.c(database);
            return database;
        }
    }
}
