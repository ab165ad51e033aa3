/*
 * Copies an input stream to an output stream through one reusable buffer and returns the number of
 * bytes copied; neither stream is closed here.
 */
package app.io;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

public abstract class StreamsKt {
    public static final long copyTo(final InputStream input, final OutputStream out, final int bufferSize) {
        try {
            Intrinsics.checkNotNullParameter(input, "<this>");
            Intrinsics.checkNotNullParameter(out, "out");
            long bytesCopied = 0L;
            final byte[] buffer = new byte[bufferSize];
            for (int bytes = input.read(buffer); bytes >= 0; bytes = input.read(buffer)) {
                out.write(buffer, 0, bytes);
                bytesCopied += bytes;
            }
            return bytesCopied;
        } catch (Throwable thrown) {
            // Any throwable, including an IOException from read or write, is rethrown unchanged
            // instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as IOException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
