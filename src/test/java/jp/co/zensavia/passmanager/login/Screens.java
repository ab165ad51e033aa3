/*
 * Gives the login tests views as the user sees them, and ways to wait for the app's background
 * work under Robolectric's paused main looper. withText searches the visible view tree for a
 * string resource and fails the test if nothing shows it, and screen reads the fragment in
 * fragment_content. idle runs what is due now, later moves the clock 1.1 s, and await repeats
 * idling, a 50 ms real sleep and a 1 s clock step, so that both work on other threads and delayed
 * posts can finish. signInToPrivacySetup and signInOnIdpPage chain these into the path from the
 * host screen to the sign-in, and answerKeypad feeds the keypad's result back to LoginActivity.
 */
package jp.co.zensavia.passmanager.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

import app.fragment.PrivacySetupFragment;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.LoginActivity;
import jp.co.zensavia.passmanager.pinkeyboard.view.PinKeyboardActivity;
import standin.server.StandInServer;
import standin.webview.ShadowLoadingWebView;

/** Test helpers for the login screens: views as the user sees them, and waiting for the app's background work. */
final class Screens {

    static TextView withText(Activity activity, int text) {
        // Searches from the window's decor view, which covers the whole layout, including the
        // fragments' views.
        TextView found = find(activity.getWindow().getDecorView(), activity.getString(text));
        // Fails instead of returning null, so a missing view is reported with the text that was
        // sought.
        if (found == null) fail("no view shows " + activity.getString(text));
        return found;
    }

    private static TextView find(View view, String text) {
        // Only shown views count, so a hidden view with the same text is skipped; contentEquals
        // compares the CharSequence without turning it into a String.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Depth-first in child order: the first match wins, so when two visible views show the
        // same text, the earlier one in the tree is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types into the host screen's field. */
    static void typeHost(Activity login, String text) {
        ((EditText) login.findViewById(R.id.input_host_field)).setText(text);
        // Runs whatever the text change posted to the main looper before the next step.
        idle();
    }

    static Fragment screen(FragmentActivity activity) {
        // Returns null when fragment_content holds no fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    static void idle() {
        // Runs only the tasks already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second of the main looper's clock pass: the screens take one tap a second. */
    static void later() {
        // 1100 ms is a little over the second, so a tap throttled for exactly one second is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Runs the main looper, its clock one second on each turn, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 600 turns, each with at least 50 ms of real time and one second of looper time,
        // so a condition that never holds fails after at least 30 s of wall clock.
        for (int i = 0; i < 600; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            // The real sleep gives work on other threads, such as network calls, time to post its
            // results.
            Thread.sleep(50);
            // Moving the clock releases delayed posts and throttles that would otherwise never
            // come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        fail("timed out");
    }

    /** The first login up to the privacy setup: the host of the server stand-in, Connect, the sign-in. */
    static LoginActivity signInToPrivacySetup(StandInServer server, String user, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeHost(login, "host:" + server.getHost());
        withText(login, R.string.connect).performClick();
        signInOnIdpPage(login, user, password);
        // Waits on the screen instead of a fixed time, because the sign-in goes over the network.
        await(() -> screen(login) instanceof PrivacySetupFragment);
        return login;
    }

    /** Answers the keypad that the privacy setup's Set a passcode opens, as the keypad returns: a PIN, or null when left. */
    static void answerKeypad(LoginActivity login, String pin) {
        // btnActive is the privacy setup's Set a passcode.
        login.findViewById(R.id.btnActive).performClick();
        // Takes the intent that the click started for a result; receiveResult below answers that
        // same intent.
        Intent keypad = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(PinKeyboardActivity.class.getName(), keypad.getComponent().getClassName());
        assertTrue(keypad.getBooleanExtra("isSetupPassCodeLogin", false));
        // RESULT_CANCELED with no data is what leaving the keypad returns.
        if (pin == null) shadowOf(login).receiveResult(keypad, Activity.RESULT_CANCELED, null);
        else shadowOf(login).receiveResult(keypad, Activity.RESULT_OK, new Intent().putExtra("passCodeResult", pin));
        // Runs the work LoginActivity posts on receiving the result.
        idle();
    }

    /** Signs in on the identity provider's page once the web view shows it. */
    static void signInOnIdpPage(Activity login, String user, String password) throws InterruptedException {
        // The submission is made inside the condition, so every attempt that throws counts as not
        // yet, and the looper is turned again.
        await(() -> {
            WebView web = login.findViewById(R.id.webView);
            // findViewById gives null until a view with that id is in the layout.
            if (web == null) return false;
            try {
                ((ShadowLoadingWebView) Shadow.extract(web)).submitForm("user", user, "password", password);
                return true;
            } catch (IllegalStateException | java.io.IOException notYet) {
                // Either exception is taken as the page not being ready: await turns the looper
                // and tries again until it times out.
                return false;
            }
        });
    }
}
