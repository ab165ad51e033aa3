/*
 * Registers a one-shot callback on a Lifecycle that reports the first start. The static
 * onAppStarted and the Companion method both attach an AppStartedObserver, which fires once and
 * then detaches itself.
 */
package jp.co.zensavia.passmanager.common;

import androidx.lifecycle.Lifecycle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class AppStartedListener {
    public static final Companion Companion = new Companion(null);

    public static final void onAppStarted(Lifecycle lifecycle, Function1<Boolean, Unit> callback) {
        Companion.onAppStartedListener(lifecycle, callback);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void onAppStartedListener(Lifecycle lifecycle, Function1<Boolean, Unit> callback) {
            Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
            Intrinsics.checkNotNullParameter(callback, "callback");
            // If the lifecycle is already at STARTED or later when the observer is added, the
            // lifecycle library replays onStart to it at once, so the callback can fire inside
            // this call.
            lifecycle.addObserver(new AppStartedObserver(lifecycle, callback));
        }
    }
}
