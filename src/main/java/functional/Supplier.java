/*
 * Zero-argument function returning an Object that also counts as a Kotlin Function.
 */
package functional;

public interface Supplier extends kotlin.Function {
    Object get();
}
