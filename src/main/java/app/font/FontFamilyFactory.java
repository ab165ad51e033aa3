/*
 * Starts a FontFamily.Builder seeded with a single font; more fonts can be added later.
 */
package app.font;

import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;

public abstract class FontFamilyFactory {
    public static FontFamily.Builder create(final Font font) {
        return new FontFamily.Builder(font);
    }
}
