/*
 * Runs the whole first login in one test. It then checks that three stores agree: the in-memory
 * SessionStore, the persisted SessionPrefs, and AppPrefs' last host. The StandInServer is asked
 * which user the session id belongs to, so the check covers the id the app really holds.
 */
package jp.co.zensavia.passmanager.login;

import static jp.co.zensavia.passmanager.login.Screens.await;
import static jp.co.zensavia.passmanager.login.Screens.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.fragment.SyncFragment;
import app.lazy.AppPrefs;
import app.lazy.SessionPrefs;
import app.login.SessionStore;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.LoginActivity;
import jp.co.zensavia.passmanager.activities.MainActivity;
import standin.server.StandInServer;
import standin.webview.ShadowLoadingWebView;
import testsupport.SignIn;

/**
 * The first login against the server stand-in: host:localhost:PORT on the host screen, Connect, the SAML
 * login in the web view (identity-provider list, authn request posted into it, sign-in, SAMLResponse and
 * RelayState read from the finished page, SAML post, API key), a PIN set through the keypad, then the sync,
 * which opens the main screen with the session saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoadingWebView.class)
public class FirstLoginTest {

    @Test
    public void hostThenSamlThenPinThenSyncOpensMain() throws Exception {
        StandInServer server = SignIn.server();
        try {
            LoginActivity login = Screens.signInToPrivacySetup(server, "alice", "alice-pass");
            SessionStore session = SessionStore.Companion.getInstance();
            // The token can arrive after the privacy screen shows, so waiting keeps the keypad
            // step from racing the API key call.
            await(() -> session.getAccessToken() != null);

            // Without a fingerprint feature declared, the PIN leads straight to the sync, with no
            // biometric screen in between.
            Screens.answerKeypad(login, "1357");
            await(() -> screen(login) instanceof SyncFragment);

            login.findViewById(R.id.btnSync).performClick();
            // The sync runs asynchronously; the activity finishing marks its end.
            await(() -> login.isFinishing());
            Intent main = shadowOf(login).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

            assertTrue(session.hasUserCredentials());
            assertEquals(server.getHost(), session.getHostServer());
            assertEquals("alice", server.getSessionUser(session.getTweSession()));
            // The full name comes from the profile fetched by the sync, not from the sign-in.
            assertEquals("Alice Sato", session.getPersonalSession().getFullName());
            // saved: the stored session as the next start reads it
            SessionPrefs saved = (SessionPrefs) SessionPrefs.Companion.resolve(RuntimeEnvironment.getApplication());
            assertEquals("1357", saved.getPassCode());
            // The stored API key must equal the in-memory access token, so both hold one value.
            assertEquals(session.getAccessToken(), saved.getApiKey());
            assertEquals(session.getTweSession(), saved.getTweSession());
            assertEquals(server.getHost(), saved.getHostServer());
            // The last host is kept in AppPrefs apart from the session; HostEntryTest shows the
            // host screen prefilling from it.
            assertEquals(server.getHost(),
                    AppPrefs.Companion.resolve(RuntimeEnvironment.getApplication()).getLastLoggedInHost());
        } finally {
            server.stop();
        }
    }
}
