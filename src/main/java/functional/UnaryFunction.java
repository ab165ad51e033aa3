/*
 * One-argument function type over Object values that also counts as a Kotlin Function.
 */
package functional;

public interface UnaryFunction extends kotlin.Function {
    Object invoke(Object o);
}
