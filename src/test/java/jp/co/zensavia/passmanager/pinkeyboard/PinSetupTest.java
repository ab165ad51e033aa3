/*
 * Taps PinKeyboardActivity's key grid under Robolectric to set up a PIN in two ways. With a plain
 * intent, the confirmed PIN is written to SessionStore; with isSetupPassCodeLogin, the PIN comes
 * back as the activity's result. tap maps each character to an adapter position and waits between
 * taps to get past the keypad's debounce, and message reads the description line. PinLockTest uses
 * both helpers.
 */
package jp.co.zensavia.passmanager.pinkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import app.login.SessionStore;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.pinkeyboard.view.PinKeyboardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.keystore.AndroidKeyStoreStandIn;

/**
 * PIN setup on the keypad: the PIN typed twice (INPUT, then CONFIRM) becomes the pass code when set up from the
 * settings, or goes back to the login flow as passCodeResult; a second entry that differs shows the mismatch and
 * keeps the keypad asking for the confirmation; the delete key takes back the last digit.
 */
@RunWith(RobolectricTestRunner.class)
public class PinSetupTest {

    @BeforeClass
    public static void device() {
        // Installed once for the class, before any keypad is built.
        AndroidKeyStoreStandIn.install();
    }

    /** Taps the keypad's key views: digits, 'c' for cancel and '<' for delete (grid 1-9, cancel, 0, delete). */
    public static void tap(Activity activity, String keys) throws InterruptedException {
        RecyclerView pad = activity.findViewById(R.id.rv_pin);
        for (char key : keys.toCharArray()) {
            // Worked: '1' to '9' give 0 to 8 through key - '1', 'c' gives 9, '0' gives 10, and '<'
            // gives 11.
            int position = key == 'c' ? 9 : key == '0' ? 10 : key == '<' ? 11 : key - '1';
            // the keypad drops taps that come within 100 ms of the last one (wall-clock time)
            Thread.sleep(120);
            // Only laid-out view holders are found, so the grid must already be on screen.
            pad.findViewHolderForAdapterPosition(position).itemView.performClick();
            // Runs the tap's posted work before the next key.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_description)).getText().toString();
    }

    @Test
    public void pinTypedTwiceBecomesThePassCode() throws Exception {
        Intent fromSettings = new Intent(RuntimeEnvironment.getApplication(), PinKeyboardActivity.class);
        PinKeyboardActivity keypad = Robolectric.buildActivity(PinKeyboardActivity.class, fromSettings).setup().get();

        // Worked: 1, 2, delete, 2, 3, 4 leaves 1234, because the delete takes back the first 2,
        // and four digits move the keypad on to the confirmation.
        tap(keypad, "12<234");
        assertEquals(keypad.getString(R.string.confirm_passcode), message(keypad));
        // The first entry alone is not saved.
        assertNotEquals("1234", SessionStore.Companion.getInstance().getPassCode());
        tap(keypad, "1234");

        // Without the login extra, the confirmed PIN goes to SessionStore.
        assertEquals("1234", SessionStore.Companion.getInstance().getPassCode());
        assertTrue(keypad.isFinishing());
    }

    @Test
    public void mismatchAsksAgainThenLoginGetsThePin() throws Exception {
        Intent fromLogin = new Intent(RuntimeEnvironment.getApplication(), PinKeyboardActivity.class)
                .putExtra("isSetupPassCodeLogin", true);
        PinKeyboardActivity keypad = Robolectric.buildActivity(PinKeyboardActivity.class, fromLogin).setup().get();

        // Worked: 1234 is the first entry and 4321 the confirmation; they differ, so the mismatch
        // toast shows.
        tap(keypad, "12344321");
        assertEquals(keypad.getString(R.string.pass_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(keypad.isFinishing());
        // The first entry is kept, and only the confirmation is asked for again.
        assertEquals(keypad.getString(R.string.confirm_passcode), message(keypad));

        // 1234 now matches the first entry.
        tap(keypad, "1234");
        assertTrue(keypad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(keypad).getResultCode());
        // From the login flow, the PIN travels back in the result intent under passCodeResult.
        assertEquals("1234", shadowOf(keypad).getResultIntent().getStringExtra("passCodeResult"));
    }
}
