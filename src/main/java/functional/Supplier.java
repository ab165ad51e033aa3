package functional;

/**
 * Zero-argument callback whose untyped Object result callers must cast.
 */
public interface Supplier extends l2.c_2 {
    Object get();
}
