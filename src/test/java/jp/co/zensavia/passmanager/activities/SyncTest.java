package jp.co.zensavia.passmanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.app.Dialog;
import android.widget.TextView;

import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.login.SessionStore;
import jp.co.zensavia.passmanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import testsupport.SignIn;

/**
 * The main screen's sync row against the server stand-in: the profile is fetched again and "Sync completed"
 * shows; when the server no longer knows the session (403) the re-login opens instead; when the TLS handshake
 * fails, the session is cleared and the welcome screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Shared by setup, the tests and teardown; the session is the store that SignIn.as filled, so
     * teardown can clear what setup wrote.
     */
    private StandInServer server;
    private SessionStore session;
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        server = SignIn.server();
        session = SignIn.as(server, "alice", "alice-pass");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that the activity's creation posted to the main looper, so the screen is
        // settled before anything is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // Without this wait, the first tap in a test could fall inside the screen's one-second tap
        // guard and be ignored, and the later await would time out.
        Views.later();
    }

    @After
    public void stop() {
        // Clears the stored session before stopping the server, so the next test's sign-in does
        // not find credentials left from this one.
        session.clearSession();
        server.stop();
    }

    /**
     * Clicks the parent of the sync label, the row that contains it, rather than the label itself.
     */
    private void tapSync() {
        ((View) main.findViewById(R.id.tv_sync).getParent()).performClick();
    }

    @Test
    public void syncFetchesTheProfile() throws Exception {
        tapSync();
        // The toast is posted back only after the profile fetch finishes off the main thread, so
        // the looper is pumped until one exists.
        Views.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.sync_completed), ShadowToast.getTextOfLatestToast());
        // The progress indicator must be hidden again once the sync has finished.
        assertEquals(View.GONE, main.findViewById(R.id.sync_progress).getVisibility());
    }

    @Test
    public void syncOfAnEndedSessionOpensTheReLogin() throws Exception {
        // The server ends the session (as its own logout does), so the profile answers 403
        HttpsURLConnection logout = (HttpsURLConnection) new URL("https://localhost:" + server.getPort() + "/api/smarton/logout").openConnection();
        // The logout is sent directly with the stored session cookie. It ends the session on the
        // server only, while the app still holds the token, so the sync's profile request gets the
        // 403.
        logout.setRequestMethod("POST");
        logout.setRequestProperty("Cookie", "__tw_esession=" + session.getTweSession());
        // The server must have accepted the logout, or the later 403 branch would not be the one
        // under test.
        assertEquals(200, logout.getResponseCode());

        tapSync();
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        Views.await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        // The re-login screen must be started with the reLogin flag set, not as a plain login.
        assertTrue(started[0].getBooleanExtra("reLogin", false));
        assertEquals(View.GONE, main.findViewById(R.id.sync_progress).getVisibility());
    }

    @Test
    public void syncFailingTlsClearsTheSessionAndReturnsToWelcome() throws Exception {
        // The server's certificate is no longer trusted: the handshake fails
        SSLSocketFactory trusting = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext distrusting = SSLContext.getInstance("TLS");
        // A trust manager that rejects every chain, so any handshake made with this context fails
        // on the certificate check.
        distrusting.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) throws CertificateException {
                throw new CertificateException("untrusted");
            }

            public void checkServerTrusted(X509Certificate[] chain, String type) throws CertificateException {
                throw new CertificateException("untrusted");
            }

            public X509Certificate[] getAcceptedIssuers() {
                // An empty issuer list, since no issuer is accepted.
                return new X509Certificate[0];
            }
        }}, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(distrusting.getSocketFactory());
        try {
            tapSync();
            Views.await(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            // The default factory is restored even if the wait times out; the assertions after
            // this point make no network calls.
            HttpsURLConnection.setDefaultSSLSocketFactory(trusting);
        }
        // The latest dialog is the TLS error dialog that the await above waited for.
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.tls_handshake_error), ((TextView) failed.findViewById(R.id.txtMessage)).getText().toString());
        // Pressing OK on the error dialog is what clears the session and starts the welcome
        // screen; the idle that follows runs the posted work.
        failed.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The session store, shared with the app, must no longer hold credentials.
        assertFalse(session.hasUserCredentials());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
