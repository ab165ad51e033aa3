/*
 * Presses the login screen's back header at three stages and checks which screen or dialog
 * follows. The SessionStore singleton shows whether the credentials from the sign-in survive each
 * choice. A second LoginActivity, built after the session was dropped, covers back on the first
 * screen.
 */
package jp.co.zensavia.passmanager.login;

import static jp.co.zensavia.passmanager.login.Screens.await;
import static jp.co.zensavia.passmanager.login.Screens.screen;
import static jp.co.zensavia.passmanager.login.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.fragment.InputHostFragment;
import app.fragment.PrivacySetupFragment;
import app.login.SessionStore;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.LoginActivity;
import saml.webview.SamlLoginFragment;
import standin.server.StandInServer;
import standin.webview.ShadowLoadingWebView;
import testsupport.SignIn;

/**
 * Back on the login screens: from the sign-in web view back to the host screen (and Connect again); after the
 * sign-in, a confirmation whose No stays and whose Yes drops the session and closes; on the host screen back closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoadingWebView.class)
public class BackCancelTest {

    /**
     * Back here is the header view, not the system back key. Idling afterwards lets the fragment
     * change or dialog posted by the click settle before the caller inspects the screen.
     */
    private static void back(LoginActivity login) {
        login.findViewById(R.id.txtBackHeader).performClick();
        Screens.idle();
    }

    @Test
    public void backReturnsToHostAndAsksBeforeDroppingTheLogin() throws Exception {
        StandInServer server = SignIn.server();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // The host: prefix with the server's host makes Connect open the local StandInServer
            // instead of a tenant domain.
            Screens.typeHost(login, "host:" + server.getHost());
            withText(login, R.string.connect).performClick();
            Screens.idle();
            assertTrue(screen(login) instanceof SamlLoginFragment);
            back(login);
            assertTrue(screen(login) instanceof InputHostFragment);
            assertFalse(login.isFinishing());

            Screens.later();
            withText(login, R.string.connect).performClick();
            Screens.signInOnIdpPage(login, "bob", "bob-pass");
            // The sign-in runs through several asynchronous steps, so the test waits for the
            // privacy screen rather than idling once.
            await(() -> screen(login) instanceof PrivacySetupFragment);
            SessionStore session = SessionStore.Companion.getInstance();
            assertTrue(session.hasUserCredentials());

            back(login);
            // With credentials present, back asks first instead of leaving the screen.
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals(login.getString(R.string.message_dialog_verification),
                    ((TextView) confirm.findViewById(R.id.txtMessage)).getText().toString());
            // Cancel (No) only closes the dialog; the screen and session stay.
            confirm.findViewById(R.id.btnCancel).performClick();
            assertFalse(confirm.isShowing());
            assertTrue(screen(login) instanceof PrivacySetupFragment);

            back(login);
            confirm = ShadowDialog.getLatestDialog();
            // OK both finishes the activity and clears the credentials of the shared session.
            confirm.findViewById(R.id.btnOk).performClick();
            assertTrue(login.isFinishing());
            assertFalse(session.hasUserCredentials());

            // With the session dropped, the new activity starts on the host screen, where back
            // closes at once without a dialog.
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            back(again);
            assertTrue(again.isFinishing());
        } finally {
            server.stop();
        }
    }
}
