/*
 * Registers a back-press handler on the activity's dispatcher that runs the supplied function. The
 * activity is the lifecycle owner, so the dispatcher drops the handler when the activity is
 * destroyed; enabled sets whether it intercepts back presses from the start.
 */
package app.autofill;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class BackHandlerUtils {
    /**
     * Add back button handler that invokes the callback while enabled.
     */
    public static final void addBackCallback(FragmentActivity activity, boolean enabled, final Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        activity.getOnBackPressedDispatcher().addCallback(activity, new OnBackPressedCallback(enabled) {
            @Override
            public void handleOnBackPressed() {
                callback.invoke();
            }
        });
    }
}
