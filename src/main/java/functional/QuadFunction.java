package functional;

/**
 * Four-argument callback taking and returning untyped Object values.
 */
public interface QuadFunction extends l2.c_2 {
    Object invoke(Object first, Object second, Object third, Object fourth);
}
