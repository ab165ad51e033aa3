/*
 * Builds a FontStyle directly from a weight and a slant.
 */
package app.font;

import android.graphics.fonts.FontStyle;

public abstract class FontStyleFactory {
    public static FontStyle create(int weight, int slant) {
        return new FontStyle(weight, slant);
    }
}
