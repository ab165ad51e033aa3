/*
 * Checks where SplashActivity sends each start, through a helper that builds it from the launcher
 * intent and reads the activity it started. One test runs three starts in order against one
 * StandInServer: nothing stored, a half-finished login, then a full SignIn. The other test taps
 * the welcome screen's two buttons.
 */
package jp.co.zensavia.passmanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import app.lazy.AppPrefs;
import app.login.SessionStore;
import jp.co.zensavia.passmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.keystore.AndroidKeyStoreStandIn;
import standin.server.StandInServer;
import testsupport.SignIn;

/**
 * The start path: the launcher's SplashActivity routes a fresh install, and a login left without its first
 * sync (cleared here), to the welcome screen, and a saved session to the main screen; the welcome screen's buttons open the login and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static String nextFromLauncher() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent is passed so the splash sees what a real launch would give it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The splash finishes itself once it has routed, so it never stays under the next screen.
        assertTrue(splash.isFinishing());
        // This throws if the splash started nothing, which fails the test.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashRoutesByStoredSession() throws Exception {
        StandInServer server = SignIn.server();
        try {
            assertEquals(WelcomeActivity.class.getName(), nextFromLauncher());

            // Left after the SAML post but before the first sync: a host and a session cookie, no profile
            SessionStore session = SessionStore.Companion.getInstance();
            session.setHostServer("localhost:" + server.getPort());
            session.setTweSession("cookie-without-profile");
            AppPrefs prefs = AppPrefs.Companion.resolve(RuntimeEnvironment.getApplication());
            prefs.setLastLoggedInHost("localhost:" + server.getPort());
            // The splash treats a host and cookie with no profile as no login. It routes to
            // welcome and clears both the credentials and the last logged-in host.
            assertEquals(WelcomeActivity.class.getName(), nextFromLauncher());
            assertFalse(session.hasUserCredentials());
            assertNull(prefs.getLastLoggedInHost());

            // A full SignIn stores the profile too, and that is what sends the splash to the main
            // screen.
            SignIn.as(server, "alice", "alice-pass");
            assertEquals(MainActivity.class.getName(), nextFromLauncher());
        } finally {
            server.stop();
        }
    }

    @Test
    public void welcomeOpensLoginAndSettings() {
        // The keystore is installed here because this test has no SignIn.
        AndroidKeyStoreStandIn.install();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Button start = Views.withText(welcome, R.string.welcome_start);
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        welcome.findViewById(R.id.welcome_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
