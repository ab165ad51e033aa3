package functional;

/**
 * Two-argument callback taking and returning untyped Object values.
 */
public interface BinaryFunction extends l2.c_2 {
    Object invoke(Object first, Object second);
}
