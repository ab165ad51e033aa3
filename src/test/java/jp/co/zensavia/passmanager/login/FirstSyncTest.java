/*
 * Reaches the sync screen as bob, then stops the server before Sync is pressed, so the profile
 * request meets a refused connection. It checks the error dialog's title and message, then that
 * after OK the activity stays intact for another try.
 */
package jp.co.zensavia.passmanager.login;

import static jp.co.zensavia.passmanager.login.Screens.await;
import static jp.co.zensavia.passmanager.login.Screens.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.fragment.SyncFragment;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.LoginActivity;
import standin.server.StandInServer;
import standin.webview.ShadowLoadingWebView;
import testsupport.SignIn;

/**
 * The first sync's error path: when the profile can't be fetched the sync shows the error dialog and stays,
 * with Sync and back usable again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoadingWebView.class)
public class FirstSyncTest {

    @Test
    public void failedProfileShowsTheErrorAndStays() throws Exception {
        StandInServer server = SignIn.server();
        // Declared outside the try so it can be used after the server is stopped in finally. It is
        // assigned once, which the lambda inside the try needs.
        LoginActivity login;
        try {
            login = Screens.signInToPrivacySetup(server, "bob", "bob-pass");
            login.findViewById(R.id.txt_setup_later).performClick();
            await(() -> screen(login) instanceof SyncFragment);
        } finally {
            // Stopping the server here, before Sync, is what makes the profile fetch fail.
            server.stop();
        }
        login.findViewById(R.id.btnSync).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.error), ((TextView) error.findViewById(R.id.txtTitle)).getText().toString());
        String shown = ((TextView) error.findViewById(R.id.txtMessage)).getText().toString();
        // The message carries the exception's class name, ConnectException for the closed port.
        // Passing shown as the assertion message prints it if the check fails.
        assertTrue(shown, shown.contains("ConnectException"));
        error.findViewById(R.id.btnOk).performClick();
        assertFalse(error.isShowing());

        assertTrue(screen(login) instanceof SyncFragment);
        assertFalse(login.isFinishing());
        // Null means no activity, in particular not the main screen, was started.
        assertNull(shadowOf(login).getNextStartedActivity());
        // Both Sync and the back header are enabled again after the failure, so the user can retry
        // or leave.
        assertTrue(login.findViewById(R.id.btnSync).isEnabled());
        assertTrue(login.findViewById(R.id.txtBackHeader).isEnabled());
    }
}
