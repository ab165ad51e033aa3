package app.io;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

/**
 * Extends IOException so callers can catch it with other I/O errors. target and detail may be
 * null.
 */
public class FileException extends IOException {
    private final String detail;
    private final File file;
    private final File target;

    public FileException(final File file, final File target, final String detail) {
        // The message is the file, then " -> target" if present, then ": detail" if present.
        super(FileDescriptionKt.describe(file, target, detail));
        Intrinsics.checkNotNullParameter(file, "file");
        this.file = file;
        this.target = target;
        this.detail = detail;
    }
}
