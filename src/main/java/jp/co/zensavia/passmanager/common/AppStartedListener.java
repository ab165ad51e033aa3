package jp.co.zensavia.passmanager.common;

import androidx.lifecycle.i_2;

import functional.l_2;

import x2.g_2;
import x2.k_2;

public abstract class AppStartedListener {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        /**
         * Registers a one-shot observer. The callback receives TRUE once, and the observer then
         * detaches itself.
         */
        public final void onAppStartedListener(i_2 lifecycle, l_2 callback) {
            k_2.f(lifecycle, "lifecycle");
            k_2.f(callback, "callback");
            lifecycle.a(new AppStartedObserver(lifecycle, callback));
        }
    }
}
