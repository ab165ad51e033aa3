package app.lazy;

import functional.UnaryFunction;

import runtime.Checks;

/**
 * Caches the first result of the creator, then drops the creator so it can be collected.
 */
public abstract class SynchronizedLazy
{
    private UnaryFunction initializer;
    private volatile Object cachedValue;

    public SynchronizedLazy(UnaryFunction creator)
    {
        initializer = creator;
    }

    /**
     * The argument reaches the creator only on the first call; later calls return the cached value
     * and ignore it.
     */
    public final Object resolve(Object value)
    {
        Object result = cachedValue;
        if (result != null)
        {
            return result;
        }

        // Double-checked locking: the initializer runs once and is released afterwards.
        synchronized(this)
        {
            result = cachedValue;
            if (result == null)
            {
                UnaryFunction uf = initializer;
                Checks.checkNotNull(uf);
                cachedValue = result = uf.invoke(value);
                initializer = null;
            }

            return result;
        }
    }
}
