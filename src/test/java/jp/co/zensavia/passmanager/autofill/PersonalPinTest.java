/*
 * Tests the PIN dialog that guards personal accounts in the picker. A wrong PIN must lead to the
 * error dialog, whose OK shows a new PIN dialog, and the right PIN must list the personal app
 * account, which fills both fields when picked. A second picker opened for the same form must then
 * list that account without showing any dialog, which shows the unlock is kept between pickers.
 */
package jp.co.zensavia.passmanager.autofill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Dialog;
import android.app.assist.AssistStructure;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.AccountActivity;
import standin.server.StandInServer;
import testsupport.SignIn;

/**
 * Personal accounts behind the PIN dialog: a wrong PIN shows the error dialog, whose button asks again; the
 * right PIN lists the personal app account, picking it fills its decrypted user name and password, and the
 * next fill lists it without asking.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPinTest {

    /**
     * Types the PIN into the dialog's input and confirms it with OK.
     */
    private static void enterPin(Dialog dialog, String pin) {
        ((EditText) dialog.findViewById(R.id.edtInputPIN)).setText(pin);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void wrongPinAsksAgainAndTheRightOneOpensThePersonalAccounts() throws Exception {
        StandInServer server = SignIn.server();
        try {
            SignIn.as(server, "alice", "alice-pass");
            AutofillFillTest.LoginForm form = Robolectric.buildActivity(AutofillFillTest.LoginForm.class).setup().get();
            AssistStructure structure = AutofillFillTest.structureOf(form);
            AccountActivity picker = AutofillFillTest.openPicker(AutofillFillTest.request(structure), structure).get();

            Dialog pinDialog = ShadowDialog.getLatestDialog();
            enterPin(pinDialog, "1357");
            // After a wrong PIN, the latest dialog is the error dialog, identified by its title.
            Dialog error = ShadowDialog.getLatestDialog();
            assertEquals(picker.getString(R.string.title_error_input_pin), ((TextView) error.findViewById(R.id.txtTitle)).getText().toString());
            error.findViewById(R.id.btnOk).performClick();
            Dialog again = ShadowDialog.getLatestDialog();
            // The error's OK opens a new PIN dialog instead of showing the first one again.
            assertNotSame(pinDialog, again);
            enterPin(again, "2468");
            AutofillFillTest.row(picker, "Example Notes").performClick();

            assertEquals("alice.notes", AutofillFillTest.filled(picker, form.user));
            assertEquals("notes-secret", AutofillFillTest.filled(picker, form.password));

            // The PIN that opened them is kept: the next fill lists them without asking
            int dialogs = ShadowDialog.getShownDialogs().size();
            AccountActivity next = AutofillFillTest.openPicker(AutofillFillTest.request(structure), structure).get();
            // No PIN dialog was shown for the second picker.
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
            // row() fails the test unless the personal account is listed and visible.
            AutofillFillTest.row(next, "Example Notes");
        } finally {
            server.stop();
        }
    }
}
