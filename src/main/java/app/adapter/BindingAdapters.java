/*
 * Holds static setters that the binding classes use to write values into views.
 */
package app.adapter;

import android.widget.TextView;

/**
 * Setters the binding classes call to write bound values into views.
 */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    /**
     * Shows text in view. Text equal to what the view shows is not set again, so an edit field keeps
     * its cursor and no text watcher fires; null shows empty text.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        // A null text counts as equal to an empty view, and contentEquals compares characters
        // only, so a styled text with the same letters is skipped too; for example, null against
        // "" returns early.
        if (text == null ? oldText.length() == 0 : text.toString().contentEquals(oldText)) {
            return;
        }
        view.setText(text);
    }
}
