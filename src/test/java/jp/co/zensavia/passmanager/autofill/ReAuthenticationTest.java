/*
 * Drives the autofill account picker through its two re-authentication triggers against a
 * StandInServer: first an aged last-authentication time, then an expired API key. The picker is
 * built from a login form's assist structure through the AutofillFillTest helpers. Each re-login
 * is checked by the intent the picker starts, and its result is fed back with receiveResult. One
 * AppPrefs instance carries the state between the two halves, so the second half resets the time
 * before setting the key flag.
 */
package jp.co.zensavia.passmanager.autofill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.assist.AssistStructure;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.lazy.AppPrefs;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.AccountActivity;
import jp.co.zensavia.passmanager.activities.LoginActivity;
import standin.server.StandInServer;
import testsupport.SignIn;

/**
 * Re-authentication in the picker: once the policy's user-info period (30 days for alice) has passed, the
 * picker asks to sign in again, opens the re-login for autofill, stays open under it, and after it returns OK
 * the accounts can be picked; with an expired API key it opens the re-login at once, and a cancelled re-login
 * closes the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ReAuthenticationTest {

    /**
     * Builds the assist structure once and passes that same instance both into the fill request
     * and into the picker, so the picker fills fields of the structure the request describes.
     */
    private static ActivityController<AccountActivity> openPicker(AutofillFillTest.LoginForm form) throws Exception {
        AssistStructure structure = AutofillFillTest.structureOf(form);
        return AutofillFillTest.openPicker(AutofillFillTest.request(structure), structure);
    }

    /**
     * Reads the next activity the picker started, which removes it from the shadow's queue. Both
     * extras must be true, marking a re-login for autofill rather than a plain re-login. The
     * intent is returned so the caller can answer that very request with receiveResult.
     */
    private static Intent assertReLogin(Activity picker) {
        Intent login = shadowOf(picker).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("reLogin", false));
        assertTrue(login.getBooleanExtra("reAuthentication", false));
        return login;
    }

    @Test
    public void expiredSessionSignsInAgainBeforeFilling() throws Exception {
        StandInServer server = SignIn.server();
        try {
            SignIn.as(server, "alice", "alice-pass");
            AppPrefs prefs = AppPrefs.Companion.resolve(RuntimeEnvironment.getApplication());
            // Sets the time 31 days back: 31 * 24 * 60 * 60 * 1000 = 2,678,400,000 ms. The L makes
            // this long arithmetic; in int it would overflow past 2,147,483,647.
            prefs.setLastTimeAuthentication(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
            AutofillFillTest.LoginForm form = Robolectric.buildActivity(AutofillFillTest.LoginForm.class).setup().get();

            ActivityController<AccountActivity> picker = openPicker(form);
            // The ask dialog appears while the picker opens, so the latest dialog is that prompt.
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals(picker.get().getString(R.string.message_alert_required_authentication),
                    ((TextView) ask.findViewById(R.id.txtMessage)).getText().toString());
            ask.findViewById(R.id.btnOk).performClick();
            Intent login = assertReLogin(picker.get());
            // Pausing and stopping plays the re-login covering the picker; isFinishing staying
            // false shows the picker is kept alive underneath.
            picker.pause().stop();
            assertFalse(picker.get().isFinishing());
            picker.restart();
            // The OK result is delivered against the intent returned by assertReLogin, so it
            // matches the request the picker made.
            shadowOf(picker.get()).receiveResult(login, Activity.RESULT_OK, new Intent());
            picker.resume();
            // Runs the main-looper work posted after resume, which brings up the next dialog.
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog shown after returning must be closed with Cancel before a row can be
            // clicked.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
            AutofillFillTest.row(picker.get(), "Example Chat").performClick();
            assertEquals("chat-secret", AutofillFillTest.filled(picker.get(), form.password));

            // A fresh time rules out the period as the trigger, so the expired key alone must
            // start the re-login, with no ask dialog to tap first.
            prefs.setLastTimeAuthentication(System.currentTimeMillis());
            prefs.setApiKeyExpired(true);
            ActivityController<AccountActivity> again = openPicker(form);
            login = assertReLogin(again.get());
            // A cancel with null data is enough for the picker to finish.
            shadowOf(again.get()).receiveResult(login, Activity.RESULT_CANCELED, null);
            assertTrue(again.get().isFinishing());
        } finally {
            server.stop();
        }
    }
}
