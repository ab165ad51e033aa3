package app.io;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class FileDescriptionKt {
    public static final String describe(final File file, final File other, final String message) {
        return buildMessage(file, other, message);
    }

    /**
     * For example, ("a.txt", "b.txt", "exists") gives "a.txt -> b.txt: exists", and ("a.txt",
     * null, null) gives just "a.txt". file must be non-null.
     */
    private static final String buildMessage(final File file, final File other, final String message) {
        final StringBuilder sb = new StringBuilder(file.toString());
        if (other != null) {
            sb.append(" -> " + other);
        }
        if (message != null) {
            sb.append(": " + message);
        }
        final String string = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string, "sb.toString()");
        return string;
    }
}
