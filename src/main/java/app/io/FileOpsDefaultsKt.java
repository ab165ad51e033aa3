package app.io;

import java.io.File;

import kotlin.io.FilesKt;

public abstract class FileOpsDefaultsKt {
    public static File transferFile(final File $this$transferFile, final File destDir, final boolean keepAttributes, final int byteBufferSize, final int byteBufferFillCount, final Object o) {
        // byteBufferFillCount is FilesKt.copyTo's default mask: bit 2 keeps an existing target
        // (no overwrite), bit 4 takes the default buffer size.
        return FilesKt.copyTo($this$transferFile, destDir, (byteBufferFillCount & 2) == 0 && keepAttributes, (byteBufferFillCount & 4) != 0 ? 8192 : byteBufferSize);
    }
}
