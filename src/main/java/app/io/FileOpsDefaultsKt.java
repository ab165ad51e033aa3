package app.io;

import java.io.File;

public abstract class FileOpsDefaultsKt extends FileOpsKt {
    public static File transferFile(final File $this$transferFile, final File destDir, final boolean keepAttributes, final int byteBufferSize, final int byteBufferFillCount, final Object o) {
        // Passes every argument unchanged to FileOpsKt.transferFile.
        return FileOpsKt.transferFile($this$transferFile, destDir, keepAttributes, byteBufferSize, byteBufferFillCount, o);
    }
}
