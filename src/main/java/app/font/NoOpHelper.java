/*
 * Provides a static method whose call has no effect at all.
 */
package app.font;

public abstract class NoOpHelper {
    public static void noOp() {
    }
}
