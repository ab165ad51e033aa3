/*
 * Wraps a click listener so a burst of clicks runs it only once per interval. The first click
 * turns the shared enabled flag off, schedules a re-enable on the clicked view after
 * intervalMillis and forwards the click to the delegate. Clicks that arrive while the flag is off
 * are dropped.
 */
package app.autofill;

import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ThrottledClickListener implements View.OnClickListener {
    private final View.OnClickListener delegate;
    private final long intervalMillis;
    private AtomicBoolean enabled;

    public ThrottledClickListener(View.OnClickListener clickListener, long intervalMillis) {
        super();
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");

        this.delegate = clickListener;
        this.intervalMillis = intervalMillis;
        this.enabled = new AtomicBoolean(true);
    }

    // Uses the default interval of 1000 ms when bit 2 of the mask is set
    public ThrottledClickListener(View.OnClickListener clickListener, long intervalMillis, int mask, DefaultConstructorMarker marker) {
        this(clickListener, (mask & 2) != 0 ? 1000L : intervalMillis);
    }


    @Override
    public void onClick(final View view) {
        // getAndSet reads and clears the flag in one atomic step, so when two clicks race here
        // only one of them sees true.
        if (this.enabled.getAndSet(false)) {
            if (view == null) {
                return;
            }

            // The re-enable is posted before the delegate runs, so it is already scheduled even if
            // the delegate throws.
            view.postDelayed(new Runnable() {
                public void run() {
                    ThrottledClickListener.reEnable(ThrottledClickListener.this);
                }
            }, this.intervalMillis);
            this.delegate.onClick(view);
        }

    }

    private static final void reEnable(ThrottledClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        listener.enabled.set(true);
    }
}
