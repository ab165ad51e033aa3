/*
 * Computes a value once through a one-argument initializer and caches it, using a lock-free
 * volatile read followed by a locked re-check so concurrent first calls create it only once.
 */
package app.lazy;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class SynchronizedLazy
{
    private Function1 initializer;
    private volatile Object cachedValue;

    public SynchronizedLazy(Function1 creator)
    {
        initializer = creator;
    }

    /**
     * Only the first call that finds no cached value passes its argument to the initializer;
     * arguments of later calls are ignored.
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
                Function1 creator = initializer;
                Intrinsics.checkNotNull(creator);
                cachedValue = result = creator.invoke(value);
                initializer = null;
            }

            return result;
        }
    }
}
