/*
 * Static factory returning a new, empty Field.Builder from the autofill API.
 */
package autofill;

import android.service.autofill.Field;

public abstract class FieldBuilders {
    public static Field.Builder createBuilder() {
        return new Field.Builder();
    }
}
