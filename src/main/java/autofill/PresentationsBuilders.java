/*
 * Static factory returning a new, empty autofill Presentations.Builder.
 */
package autofill;

import android.service.autofill.Presentations;

public abstract class PresentationsBuilders {
    public static Presentations.Builder createBuilder() {
        return new Presentations.Builder();
    }
}
