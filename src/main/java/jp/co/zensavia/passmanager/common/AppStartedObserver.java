package jp.co.zensavia.passmanager.common;

import androidx.lifecycle.c_2;
import androidx.lifecycle.i_2;
import androidx.lifecycle.p_2;

import functional.l_2;

import x2.k_2;

public final class AppStartedObserver implements c_2 {
    final i_2 lifecycle;
    final l_2 callback;

    AppStartedObserver(i_2 lifecycle, l_2 callback) {
        this.lifecycle = lifecycle;
        this.callback = callback;
    }

    // Reports the first start once, then stops observing.
    @Override
    public void f(p_2 owner) {
        k_2.f(owner, "owner");
        c_2.super.f(owner);
        // Removal comes before the callback, so the observer is already detached even if the
        // callback throws.
        this.lifecycle.c(this);
        this.callback.l(Boolean.TRUE);
    }
}
