package app.autofill;

import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ViewUtils {

    /**
     * Set click delay guard
     *
     * @param $this$setThrottledClickListener the view to set the listener on
     * @param clickListener the listener to wrap, or null to clear it
     */
    public static final void setThrottledClickListener(View $this$setThrottledClickListener, View.OnClickListener clickListener) {
        Intrinsics.checkNotNullParameter($this$setThrottledClickListener, "<this>");
        if (clickListener != null) {
            // Mask 2 selects the default interval, so the 0L is ignored and clicks are limited to
            // one per 1000 ms. Each call creates a new listener with its own state.
            ThrottledClickListener throttledListener = new ThrottledClickListener(clickListener, 0L,2, (DefaultConstructorMarker)null);
            View.OnClickListener listener = (View.OnClickListener)throttledListener;
            $this$setThrottledClickListener.setOnClickListener(listener);
        } else {
            $this$setThrottledClickListener.setOnClickListener((View.OnClickListener)null);
        }

    }
}
