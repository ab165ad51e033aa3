/*
 * Drives LoginActivity under Robolectric through two failing SAML logins, using Screens to find
 * views by their text and to turn the main looper until a condition holds. The first test aims the
 * host field at a port that was just closed, so Connect fails, and the error dialog's OK must
 * bring back the host screen with Connect enabled. The second test signs in against a SignIn
 * server with a wrong password and checks that the SAML fragment stays up with no credentials
 * stored. It then submits the right password on the same web view and waits for the privacy setup.
 */
package jp.co.zensavia.passmanager.login;

import static jp.co.zensavia.passmanager.login.Screens.await;
import static jp.co.zensavia.passmanager.login.Screens.screen;
import static jp.co.zensavia.passmanager.login.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import app.fragment.InputHostFragment;
import app.fragment.PrivacySetupFragment;
import app.login.SessionStore;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.LoginActivity;
import saml.webview.SamlLoginFragment;
import standin.server.StandInServer;
import standin.keystore.AndroidKeyStoreStandIn;
import standin.webview.ShadowLoadingWebView;
import testsupport.SignIn;

/**
 * The SAML login's error paths: a host that can't be reached shows the error dialog, whose OK returns to the
 * host screen; a wrong password leaves the sign-in page up (no SAMLResponse on it) until the right one is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoadingWebView.class)
public class SamlLoginTest {

    @Test
    public void unreachableHostShowsTheErrorDialog() throws Exception {
        AndroidKeyStoreStandIn.install();
        int closedPort;
        // Binding port 0 lets the system pick a free port, and closing the socket at the end of
        // the try leaves that port with no listener, so the connection is refused rather than left
        // hanging.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.typeHost(login, "host:localhost:" + closedPort);
        withText(login, R.string.connect).performClick();

        // The dialog shows only after the connect attempt has failed, so await turns the looper
        // until it is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.error), ((TextView) error.findViewById(R.id.txtTitle)).getText().toString());
        // The message carries the exception's class name, which is how a refused connection is
        // recognised here.
        assertTrue(((TextView) error.findViewById(R.id.txtMessage)).getText().toString().contains("ConnectException"));
        error.findViewById(R.id.btnOk).performClick();
        // Runs the dismissal and any screen change it posts before the checks below.
        Screens.idle();
        assertTrue(!error.isShowing());
        assertTrue(screen(login) instanceof InputHostFragment);
        // Connect is enabled again, so the user can retry.
        assertTrue(withText(login, R.string.connect).isEnabled());
    }

    @Test
    public void wrongPasswordStaysOnTheSignInPage() throws Exception {
        StandInServer server = SignIn.server();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Screens.typeHost(login, "host:" + server.getHost());
            withText(login, R.string.connect).performClick();
            // signInOnIdpPage keeps retrying the submission until the identity provider's page has
            // loaded in the web view.
            Screens.signInOnIdpPage(login, "alice", "wrong");
            // Moves the looper clock 1.1 s so the answer to the wrong password is handled before
            // the checks.
            Screens.later();
            assertTrue(screen(login) instanceof SamlLoginFragment);
            // headerOption stays INVISIBLE while the sign-in page is up.
            assertEquals(View.INVISIBLE, login.findViewById(R.id.headerOption).getVisibility());
            // Nothing is stored, since no SAMLResponse came back.
            assertFalse(SessionStore.Companion.getInstance().hasUserCredentials());

            ((ShadowLoadingWebView) Shadow.extract(login.findViewById(R.id.webView)))
                    .submitForm("user", "alice", "password", "alice-pass");
            // The right password on the same web view yields the SAMLResponse, and the flow moves
            // on to PrivacySetupFragment.
            await(() -> screen(login) instanceof PrivacySetupFragment);
        } finally {
            // Stops the server even when an assertion above throws.
            server.stop();
        }
    }
}
