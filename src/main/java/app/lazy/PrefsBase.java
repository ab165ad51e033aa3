/*
 * Holds the SharedPreferences store and its editor for subclasses. Both stay null until a subclass
 * constructor calls setPrefs and setEditor, and subclass setters use the editor without a null
 * check.
 */
package app.lazy;

import android.content.SharedPreferences;

public abstract class PrefsBase {
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public final SharedPreferences.Editor getEditor() {
        return this.editor;
    }

    public final SharedPreferences getPrefs() {
        return this.prefs;
    }

    public final void setEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public final void setPrefs(SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
    }
}
