/*
 * Serves as the Function1 that AppPrefs.Companion passes to SynchronizedLazy; each invoke builds a
 * new AppPrefs from the given Context.
 */
package app.lazy;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Constructor reference to AppPrefs(Context).
final class AppPrefsFactory extends FunctionReferenceImpl implements Function1 {
    public static final AppPrefsFactory INSTANCE = new AppPrefsFactory();

    AppPrefsFactory() {
        super(1, AppPrefs.class, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }

    @Override
    public Object invoke(Object o) {
        // Casts to match the erased Function1 signature; an argument that is not a Context throws
        // ClassCastException.
        return invoke((Context) o);
    }

    public final AppPrefs invoke(Context context) {
        return new AppPrefs(context, null);
    }
}
