/*
 * Lifecycle observer that calls a callback with true on the first onStart it receives, and removes
 * itself from the lifecycle it was given.
 */
package jp.co.zensavia.passmanager.common;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AppStartedObserver implements DefaultLifecycleObserver {
    /**
     * This must be the lifecycle the observer is registered on, or removeObserver in onStart has
     * no effect and the callback can fire again.
     */
    final Lifecycle lifecycle;
    final Function1<Boolean, Unit> callback;

    AppStartedObserver(Lifecycle lifecycle, Function1<Boolean, Unit> callback) {
        this.lifecycle = lifecycle;
        this.callback = callback;
    }

    // Reports the first start once, then stops observing.
    @Override
    public void onStart(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onStart(owner);
        // Removing before invoking means a start triggered inside the callback cannot call it a
        // second time.
        this.lifecycle.removeObserver(this);
        this.callback.invoke(Boolean.TRUE);
    }
}
