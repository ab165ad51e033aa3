/*
 * Supplies SessionPrefs.Companion with a Function1 that constructs SessionPrefs; if the encrypted
 * store fails to open, invoke surfaces the failure as IllegalStateException.
 */
package app.lazy;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Constructor reference to SessionPrefs(Context).
final class SessionPrefsFactory extends FunctionReferenceImpl implements Function1 {
    public static final SessionPrefsFactory INSTANCE = new SessionPrefsFactory();

    SessionPrefsFactory() {
        super(1, SessionPrefs.class, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }

    @Override
    public Object invoke(Object o) {
        // Casts to bridge Function1's Object signature; anything but a Context throws
        // ClassCastException.
        return invoke((Context) o);
    }

    public final SessionPrefs invoke(Context context) {
        return new SessionPrefs(context, null);
    }
}
