package app.autofill;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewUtils {

    /**
     * Set click delay guard
     *
     * @param view the view to set the listener on
     * @param clickListener the listener to wrap, or null to clear it
     */
    public static final void setThrottledClickListener(View view, View.OnClickListener clickListener) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        if (clickListener != null) {
            // Mask 2 selects the default interval, so the 0L is ignored and clicks are limited to
            // one per 1000 ms. Each call creates a new listener with its own state.
            view.setOnClickListener(new ThrottledClickListener(clickListener, 0L, 2, null));
        } else {
            view.setOnClickListener(null);
        }

    }
}
