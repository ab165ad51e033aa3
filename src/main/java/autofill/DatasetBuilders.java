/*
 * Static helper that creates a Dataset.Builder from the given Presentations.
 */
package autofill;

import android.service.autofill.Dataset;
import android.service.autofill.Presentations;

public abstract class DatasetBuilders {
    public static Dataset.Builder createBuilder(Presentations presentations) {
        return new Dataset.Builder(presentations);
    }
}
