/*
 * Storage operations for autofill log rows: insert and delete suspend through a Continuation,
 * while loadAll blocks its caller.
 */
package app.autofill2;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface AutofillDao {

    public abstract Object insert(AutofillLog autofillLog, Continuation continuation);

    public abstract List<AutofillLog> loadAll();

    public abstract Object delete(AutofillLog autofillLog, Continuation continuation);
}
