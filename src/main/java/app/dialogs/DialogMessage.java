/*
 * Holds a dialog's numeric code, title and description; the title and description must be non-null
 * at construction, and only those two have getters.
 */
package app.dialogs;

import kotlin.jvm.internal.Intrinsics;

public final class DialogMessage {
    private int code;
    private String description;

    private String title;

    public final String getDescription() {
        return description;
    }

    public final String getTitle() {
        return title;
    }

    public DialogMessage(int code, String title, String description) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(description, "description");
        this.code = code;
        this.title = title;
        this.description = description;
    }
}
