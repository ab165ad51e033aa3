package app.io;

import java.io.File;

import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;

public abstract class FileOpsDefaultsKt {
    public static File copyTo(final File file, final File target, final boolean overwrite, final int bufferSize, final int mask, final Object marker) {
        // mask is FilesKt.copyTo's default mask: bit 2 keeps an existing target
        // (no overwrite), bit 4 takes the default buffer size.
        return FilesKt.copyTo(file, target, (mask & 2) == 0 && overwrite, (mask & 4) != 0 ? ConstantsKt.DEFAULT_BUFFER_SIZE : bufferSize);
    }
}
