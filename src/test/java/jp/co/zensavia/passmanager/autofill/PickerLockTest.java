/*
 * Tests the picker while the app's own PIN lock is set. Opening the picker must start the lock
 * screen with the isAccountActivity flag. Until the lock is passed, the account list stays hidden
 * and stopping the picker must not finish it. The test then builds the keypad from the recorded
 * intent, enters the PIN, and brings the picker back through restart and resume, after which
 * picking an account fills the form.
 */
package jp.co.zensavia.passmanager.autofill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.assist.AssistStructure;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.AccountActivity;
import jp.co.zensavia.passmanager.pinkeyboard.PinSetupTest;
import jp.co.zensavia.passmanager.pinkeyboard.view.PinKeyboardActivity;
import standin.server.StandInServer;
import testsupport.SignIn;

/**
 * The picker under the app's lock: with an app PIN set, opening it opens the lock screen over it; until the
 * PIN is entered its accounts are not shown and a stop does not close it; after the unlock the pick fills.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerLockTest {

    @Test
    public void pickerWaitsForTheUnlock() throws Exception {
        StandInServer server = SignIn.server();
        try {
            // setPassCode on the session store that SignIn.as returns sets the app PIN before the
            // picker is opened.
            SignIn.as(server, "alice", "alice-pass").setPassCode("1234");
            AutofillFillTest.LoginForm form = Robolectric.buildActivity(AutofillFillTest.LoginForm.class).setup().get();
            AssistStructure structure = AutofillFillTest.structureOf(form);
            ActivityController<AccountActivity> picker =
                    AutofillFillTest.openPicker(AutofillFillTest.request(structure), structure);
            // The lock screen is only recorded as a started activity; it is built by hand below
            // from the same intent.
            Intent lock = shadowOf(picker.get()).getNextStartedActivity();
            assertEquals(PinKeyboardActivity.class.getName(), lock.getComponent().getClassName());
            assertTrue(lock.getBooleanExtra("isAccountActivity", false));

            // Dismisses the personal PIN dialog that the picker shows, so that only the app lock
            // remains in the way.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(picker.get().findViewById(R.id.rv_list_account).isShown());
            // Stopping the picker while the lock screen covers it must not finish it, or there
            // would be nothing to return to after the unlock.
            picker.pause().stop();
            assertFalse(picker.get().isFinishing());

            // The keypad is built from the recorded intent so that it sees the isAccountActivity
            // flag.
            ActivityController<PinKeyboardActivity> keypad = Robolectric.buildActivity(PinKeyboardActivity.class, lock).setup();
            PinSetupTest.tap(keypad.get(), "1234");
            assertTrue(keypad.get().isFinishing());
            // The keypad is taken fully down before the picker is brought back, in the order in
            // which a closing screen hands over to the one below it.
            keypad.pause().stop().destroy();
            // Restart and resume return the picker to the foreground, where it can show its
            // accounts now that the lock has been passed.
            picker.restart().resume();
            AutofillFillTest.row(picker.get(), "Example Chat").performClick();
            assertEquals("alice.chat", AutofillFillTest.filled(picker.get(), form.user));
        } finally {
            server.stop();
        }
    }
}
