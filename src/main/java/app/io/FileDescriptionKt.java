/*
 * Builds a one-line description of a file operation for FileException messages: file a.txt, other
 * b.txt and reason "exists" give "a.txt -> b.txt: exists", and a null other or reason drops its
 * part.
 */
package app.io;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class FileDescriptionKt {
    public static final String describe(final File file, final File other, final String reason) {
        return constructMessage(file, other, reason);
    }

    private static final String constructMessage(final File file, final File other, final String reason) {
        final StringBuilder sb = new StringBuilder(file.toString());
        if (other != null) {
            sb.append(" -> " + other);
        }
        if (reason != null) {
            sb.append(": " + reason);
        }
        final String string = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string, "sb.toString()");
        return string;
    }
}
