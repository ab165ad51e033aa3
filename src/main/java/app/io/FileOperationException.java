package app.io;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileOperationException extends FileException {
    public FileOperationException(File file, File other, String reason) {
        super(file, other, reason);
        Intrinsics.checkNotNullParameter(file, "file");
    }

    /**
     * Default-argument bridge. Bit 2 of mask sets other to null, and bit 4 sets reason to null.
     * For example, mask = 6 keeps only file.
     */
    public FileOperationException(File file, File other, String reason, int mask, DefaultConstructorMarker marker) {
        this(file, (mask & 2) != 0 ? null : other, (mask & 4) != 0 ? null : reason);
    }
}
