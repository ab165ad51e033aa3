package app.io;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileOperationException extends FileException {
    public FileOperationException(File file, File other, String message) {
        super(file, other, message);
        Intrinsics.checkNotNullParameter(file, "file");
    }

    /**
     * Default-argument bridge. Bit 2 of i sets file2 to null, and bit 4 sets str to null. For
     * example, i = 6 keeps only file.
     */
    public FileOperationException(File file, File file2, String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(file, (i & 2) != 0 ? null : file2, (i & 4) != 0 ? null : str);
    }
}
