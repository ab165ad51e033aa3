package app.io;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

/**
 * Extends IOException so callers can catch it with other I/O errors. other and reason may be
 * null.
 */
public class FileException extends IOException {
    private final String reason;
    private final File file;
    private final File other;

    public FileException(final File file, final File other, final String reason) {
        // The message is the file, then " -> other" if present, then ": reason" if present.
        super(FileDescriptionKt.describe(file, other, reason));
        Intrinsics.checkNotNullParameter(file, "file");
        this.file = file;
        this.other = other;
        this.reason = reason;
    }
}
