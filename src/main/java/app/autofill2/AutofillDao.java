package app.autofill2;

import java.util.List;

import o2.d_2;

public interface AutofillDao {

    /**
     * Insert and delete take a continuation; loadAll returns its list directly to the caller.
     */
    public abstract Object insert(AutofillLog autofillLog, d_2 continuation);

    public abstract List<AutofillLog> loadAll();

    public abstract Object delete(AutofillLog autofillLog, d_2 continuation);
}
