/*
 * Wraps the DAO of the process-wide LogAutofillDatabase and forwards each call unchanged.
 */
package app.autofill2;

import android.content.Context;

import java.util.Collection;

import jp.co.zensavia.passmanager.database.LogAutofillDatabase;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

/**
 * The repository LogAutofillManager stores, reads and deletes autofill-log rows through: the
 * AutofillDao of the one LogAutofillDatabase of the process. saveItem and deleteItem take a
 * continuation, so Kotlin calls them as suspend functions.
 */
public final class LogAutofillDao {
    /**
     * Obtained once in the constructor, so every call on this instance goes to the same DAO.
     */
    private final AutofillDao dao;

    public LogAutofillDao(Context context) {
        // Fails at once on a null context instead of failing later inside the database lookup.
        Intrinsics.checkNotNullParameter(context, "context");
        this.dao = LogAutofillDatabase.Companion.getDatabase(context).getLogDao();
    }

    /**
     * Inserts the row (or replaces the one with its id); the result is the row id.
     */
    public final Object saveItem(AutofillLog log, Continuation<? super Long> continuation) {
        // Returns whatever the DAO returns for this continuation: either the row id, or the
        // coroutine suspension marker while the insert is still running.
        return dao.insert(log, continuation);
    }

    /**
     * Every stored row. This blocks, so it must not run on the main thread.
     */
    public final Collection<AutofillLog> getAllItems() {
        return dao.loadAll();
    }

    /**
     * Deletes the row with the log's id; the result is the number of rows deleted.
     */
    public final Object deleteItem(AutofillLog log, Continuation<? super Integer> continuation) {
        // Uses the same calling convention as saveItem, with the deleted-row count as the result.
        return dao.delete(log, continuation);
    }
}
