/*
 * Creates a Font.Builder that reads its font from an open file descriptor.
 */
package app.font;

import android.graphics.fonts.Font;
import android.os.ParcelFileDescriptor;

public abstract class FontBuilderFactory {

    public static Font.Builder create(final ParcelFileDescriptor pfd){
        return new Font.Builder(pfd);
    }
}
