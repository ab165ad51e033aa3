/*
 * Each test signs alice in through SignIn.as before any LoginActivity starts, so a re-login finds
 * a saved session and host; that session is cleared afterwards. reLogin starts the activity from
 * an intent carrying the two extras. openLink calls the web view's client directly to see how each
 * mode treats a card-reader link. The needs-unlock flag on the application is static, so the test
 * sets it itself before checking which mode raises it.
 */
package jp.co.zensavia.passmanager.login;

import static jp.co.zensavia.passmanager.login.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.login.SessionStore;
import jp.co.zensavia.passmanager.PassManagerApplication;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.LoginActivity;
import standin.server.StandInServer;
import standin.webview.ShadowLoadingWebView;
import testsupport.SignIn;

/**
 * Re-login (extra reLogin) with a saved session: the web view opens at once on the saved host; signing in again
 * syncs the profile and returns RESULT_OK; Cancel closes it with the session kept. Re-authentication for autofill
 * (extra reAuthentication as well) opens no card-reader app, which re-login does, and leaving the screen closes it
 * and asks for the unlock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoadingWebView.class)
public class ReLoginTest {
    private StandInServer server;
    /**
     * The singleton returned by SignIn.as; tests compare its values before and after a re-login,
     * since the sign-in updates this same object.
     */
    private SessionStore session;

    @Before
    public void signIn() throws Exception {
        server = SignIn.server();
        session = SignIn.as(server, "alice", "alice-pass");
    }

    @After
    public void stop() {
        session.clearSession();
        server.stop();
    }

    /**
     * False gives a plain re-login, true a re-authentication for autofill. setup() takes the
     * activity through resume, and idling lets the web view's first load for the saved host settle
     * before the caller acts.
     */
    private static ActivityController<LoginActivity> reLogin(boolean reAuthentication) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("reLogin", true).putExtra("reAuthentication", reAuthentication);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        Screens.idle();
        return controller;
    }

    @Test
    public void signingInAgainReturnsOk() throws Exception {
        // Read before the re-login, because signing in again changes the session id in place.
        String oldSession = session.getTweSession();
        LoginActivity login = reLogin(false).get();
        // In re-login the header reads Cancel.
        assertEquals(login.getString(R.string.label_cancel), ((TextView) login.findViewById(R.id.txtBackHeader)).getText().toString());

        Screens.signInOnIdpPage(login, "alice", "alice-pass");
        // Finishing marks the end of the sign-in and the profile sync.
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // A new sign-in yields a new session id, and the server maps that new id to alice.
        assertNotEquals(oldSession, session.getTweSession());
        assertEquals("alice", server.getSessionUser(session.getTweSession()));
        assertEquals("Alice Sato", session.getPersonalSession().getFullName());
    }

    @Test
    public void cancelKeepsTheSessionAndReAuthenticationClosesWhenLeft() throws Exception {
        LoginActivity login = reLogin(false).get();
        // Cancel finishes with RESULT_CANCELED but leaves the saved credentials in place.
        login.findViewById(R.id.txtBackHeader).performClick();
        Screens.idle();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertTrue(session.hasUserCredentials());

        // a card-reader link opens the card-reader app on re-login only; leaving closes re-authentication only
        ActivityController<LoginActivity> plain = reLogin(false);
        // True means the client handled the link itself; for a plain re-login it starts an
        // activity whose data carries the card-reader scheme.
        assertTrue(openLink(plain.get(), "zensavia-card-reader://auth"));
        assertEquals("zensavia-card-reader", shadowOf(plain.get()).getNextStartedActivity().getData().getScheme());
        ActivityController<LoginActivity> reAuthentication = reLogin(true);
        assertTrue(openLink(reAuthentication.get(), "zensavia-card-reader://auth"));
        // The link is still handled, but re-authentication starts nothing for it.
        assertNull(shadowOf(reAuthentication.get()).getNextStartedActivity());

        // The flag is static and may already be true, so it is set false before the pause checks.
        PassManagerApplication.setNeedsUnlock(false);
        // Pausing a plain re-login neither finishes it nor asks for the unlock.
        plain.pause();
        assertFalse(plain.get().isFinishing());
        assertFalse(PassManagerApplication.getNeedsUnlock());
        // Pausing a re-authentication finishes it and sets the flag that asks for the unlock.
        reAuthentication.pause();
        assertTrue(reAuthentication.get().isFinishing());
        assertTrue(PassManagerApplication.getNeedsUnlock());
    }

    /** A link followed in the web view, as its engine asks the app's client. */
    private static boolean openLink(LoginActivity login, String url) {
        // Builds a minimal request: a GET in the main frame, made by a gesture, not a redirect,
        // with no headers, which the client sees as an ordinary tap on a link. The boolean
        // returned is the client's answer to whether it handled the URL itself.
        WebView web = login.findViewById(R.id.webView);
        // The shadow returns the client the activity set on the view, so the activity's own link
        // handling is called.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }
}
