/*
 * Drives the logout on the main screen of alice, signed in on a StandInServer: one confirmation is
 * cancelled, then one is confirmed. The server's view of alice's cookie is read before and after,
 * so the test sees both the local SessionStore and the server session end. The confirmed logout
 * completes asynchronously, so its results are awaited in order: the welcome screen, the server,
 * then the local session.
 */
package jp.co.zensavia.passmanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.login.SessionStore;
import jp.co.zensavia.passmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import testsupport.SignIn;

/**
 * Log out from the main screen: the confirmation (cancel keeps the session), then the session cleared here and ended on the server
 * stand-in, and the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutConfirmsClearsAndEndsTheServerSession() throws Exception {
        StandInServer server = SignIn.server();
        try {
            SessionStore session = SignIn.as(server, "alice", "alice-pass");
            // The cookie is read before the logout, since it is needed to ask the server about the
            // session after it is cleared here.
            String cookie = session.getTweSession();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Views.later();

            // Cancel keeps the session
            Views.withText(main, R.string.logout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog cancelled = ShadowDialog.getLatestDialog();
            // The dialog is identified by the confirm message in its title.
            assertEquals(main.getString(R.string.logout_confirm_message), ((TextView) cancelled.findViewById(R.id.txtTitle)).getText().toString());
            cancelled.findViewById(R.id.btnCancel).performClick();
            // Cancelling closes the dialog and leaves both the credentials and the activity stack
            // untouched.
            assertFalse(cancelled.isShowing());
            assertTrue(session.hasUserCredentials());
            assertNull(shadowOf(main).getNextStartedActivity());
            Views.later();

            Views.withText(main, R.string.logout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm.isShowing());
            // Before OK, the server still maps the cookie to alice, so the null below is caused by
            // the logout.
            assertEquals("alice", server.getSessionUser(cookie));

            confirm.findViewById(R.id.btnOk).performClick();
            // A one-element array lets the lambda keep the intent it found, since a lambda may not
            // assign a local variable.
            Intent[] started = new Intent[1];
            Views.await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(WelcomeActivity.class.getName(), started[0].getComponent().getClassName());
            Views.await(() -> server.getSessionUser(cookie) == null);
            // the session here is cleared once the server has answered the logout
            Views.await(() -> !session.hasUserCredentials());
            // The confirmation dialog is gone by the end.
            assertFalse(confirm.isShowing());
        } finally {
            server.stop();
        }
    }
}
