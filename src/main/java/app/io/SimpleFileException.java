/*
 * Concrete FileException that adds nothing; its message comes from the file, the optional other
 * file and the reason.
 */
package app.io;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class SimpleFileException extends FileException {
    public SimpleFileException(final File file, final File other, final String reason) {
        super(file, other, reason);
        Intrinsics.checkNotNullParameter(file, "file");
    }
}
