/*
 * Forwards a view click to a shared ClickCallback, tagged with a fixed source id.
 */
package clicks;

import android.view.View;

/**
 * Click listener of a binding: it hands each click to the binding's ClickCallback with the id the
 * binding gave this listener, so one onClick can route the clicks of several views.
 */
public final class ClickHandler implements View.OnClickListener {
    private final ClickCallback callback;
    /**
     * Fixed at construction, so each view needs its own ClickHandler for the callback to tell the
     * views apart.
     */
    private final int sourceId;

    public ClickHandler(ClickCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed along too, for callbacks that need more than the id.
        callback.onClick(sourceId, view);
    }

    /** Implemented by the binding; sourceId says which view was clicked. */
    public interface ClickCallback {
        void onClick(int sourceId, View view);
    }
}
