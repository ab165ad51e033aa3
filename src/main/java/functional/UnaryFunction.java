package functional;

/**
 * One-argument callback taking and returning untyped Object values.
 */
public interface UnaryFunction extends l2.c_2 {
    Object invoke(Object o);
}
