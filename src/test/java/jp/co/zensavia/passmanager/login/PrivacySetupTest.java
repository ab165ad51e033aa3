/*
 * Signs bob in with no fingerprint feature declared, so the privacy screen is its no-biometry
 * variant. The keypad is left without input, and then the later path is taken through the sync to
 * the main screen. The test ends by checking the saved session: credentials present, no PIN,
 * biometrics off.
 */
package jp.co.zensavia.passmanager.login;

import static jp.co.zensavia.passmanager.login.Screens.await;
import static jp.co.zensavia.passmanager.login.Screens.screen;
import static jp.co.zensavia.passmanager.login.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.fragment.PrivacySetupFragment;
import app.fragment.SyncFragment;
import app.login.SessionStore;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.LoginActivity;
import jp.co.zensavia.passmanager.activities.MainActivity;
import standin.server.StandInServer;
import standin.webview.ShadowLoadingWebView;
import testsupport.SignIn;

/**
 * The privacy setup after the first login, on a device without a biometric sensor: its text says so; a keypad
 * left without a PIN keeps the screen; Set up later goes to the sync, which saves the session with no PIN.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoadingWebView.class)
public class PrivacySetupTest {

    @Test
    public void cancelledKeypadStaysAndLaterSyncsWithoutPin() throws Exception {
        StandInServer server = SignIn.server();
        try {
            LoginActivity login = Screens.signInToPrivacySetup(server, "bob", "bob-pass");
            // The result is unused; finding the no-biometry description is itself the check.
            withText(login, R.string.setup_privacy_screen_desc_no_biometry);

            // Passing null leaves the keypad without entering a PIN; the screen must not move on.
            Screens.answerKeypad(login, null);
            assertTrue(screen(login) instanceof PrivacySetupFragment);

            login.findViewById(R.id.txt_setup_later).performClick();
            // Set up later skips the PIN and goes on to the sync screen.
            await(() -> screen(login) instanceof SyncFragment);
            login.findViewById(R.id.btnSync).performClick();
            // The sync finishes asynchronously; the activity finishing marks its end.
            await(() -> login.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            SessionStore session = SessionStore.Companion.getInstance();
            assertTrue(session.hasUserCredentials());
            // Skipping stores an empty PIN rather than null, which this check would reject.
            assertEquals("", session.getPassCode());
            // Biometric unlock stays off because none was ever set up.
            assertFalse(session.getUseBiometricAuth());
        } finally {
            server.stop();
        }
    }
}
