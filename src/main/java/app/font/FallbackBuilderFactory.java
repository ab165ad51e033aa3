/*
 * Wraps the platform Typeface.CustomFallbackBuilder constructor, starting the fallback chain with
 * the given font family.
 */
package app.font;

import android.graphics.Typeface;
import android.graphics.fonts.FontFamily;

public abstract class FallbackBuilderFactory {

    public static Typeface.CustomFallbackBuilder create(final FontFamily family){
        return new Typeface.CustomFallbackBuilder(family);
    }
}
