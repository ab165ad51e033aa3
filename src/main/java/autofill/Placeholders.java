/*
 * Holds a single static method whose body does nothing.
 */
package autofill;

public abstract class Placeholders {
    public static void noop() {
    }
}
