/*
 * Declares the Room database for autofill log rows and hands out a single process-wide instance.
 * getDatabase builds it on first use under double-checked locking on the Kotlin class object. The
 * DAO is obtained through getLogDao, which Room's generated subclass implements.
 */
package jp.co.zensavia.passmanager.database;

import android.content.Context;

import app.autofill2.AutofillDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class LogAutofillDatabase extends RoomDatabase {

    public static final Companion Companion = new Companion(null);
    /**
     * Volatile so a thread that sees it non-null also sees the fully built database; it is written
     * only under the class lock in getDatabase.
     */
    private static volatile LogAutofillDatabase instance;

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

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Only the first successful call uses the context; later calls return the cached instance
         * whatever context they pass.
         */
        public final LogAutofillDatabase getDatabase(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (LogAutofillDatabase.getInstance() == null) {
                // A second null check inside the lock stops two threads that both saw null from
                // building two databases.
                synchronized (Reflection.getOrCreateKotlinClass(LogAutofillDatabase.class)) {
                    if (LogAutofillDatabase.getInstance() == null) {
                        // The application context is stored rather than the caller's, so the
                        // database does not keep an activity alive.
                        Context applicationContext = context.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                        LogAutofillDatabase.setInstance(Room.databaseBuilder(applicationContext, LogAutofillDatabase.class, "LogAutofill.db").build());
                    }
                }
            }
            LogAutofillDatabase database = LogAutofillDatabase.getInstance();
            Intrinsics.checkNotNull(database);
            return database;
        }
    }
}
