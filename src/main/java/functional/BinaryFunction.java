/*
 * Two-argument function type over Object values that also counts as a Kotlin Function.
 */
package functional;

public interface BinaryFunction extends kotlin.Function {
    Object invoke(Object first, Object second);
}
