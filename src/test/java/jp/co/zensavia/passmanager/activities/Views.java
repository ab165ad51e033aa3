/*
 * Helpers shared by the activity tests. The withText methods search an activity's view tree
 * depth-first for a TextView whose characters match and fail the test if none does. The await
 * method pumps the main looper between checks of a condition, for work posted back from background
 * threads. The later method moves both the wall clock and the looper clock past the screens'
 * one-second tap guard.
 */
package jp.co.zensavia.passmanager.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: a view found by its text as the user sees it, and waiting for work on the IO dispatcher. */
final class Views {

    /**
     * Resolves the string resource in the activity's locale and delegates to the string overload.
     */
    static <T extends TextView> T withText(Activity activity, int text) {
        return withText(activity, activity.getString(text));
    }

    static <T extends TextView> T withText(Activity activity, String text) {
        // Starts at the window's decor view, so views outside the content layout are searched too.
        // fail throws, so a null result is never returned.
        T found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            fail("no view shows " + text);
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends TextView> T find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled or spanned text
        // matches plain text with the same characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order, so the first match in depth-first order wins when
            // several views show the text.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (work posted back from background threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds in all. The looper is drained before each
        // check so that results posted from background threads are delivered first.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Lets the screens' one-second tap guards pass: they read the wall clock, the views the looper's. */
    static void later() throws InterruptedException {
        // 1100 ms is just past one second. The real sleep moves the wall clock that the guards
        // read, and idleFor moves the looper clock that the views see by the same amount.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
