/*
 * Each test starts on a device that declares a fingerprint feature and whose BiometricManager
 * shadow allows authentication. It then signs alice in through a StandInServer and sets PIN 2468
 * to reach the biometric screen. Prompt outcomes are driven through ShadowBiometricPrompt, which
 * answers the prompt currently open, so every result must follow an opened prompt. The
 * SessionStore singleton and the server are reset after each test.
 */
package jp.co.zensavia.passmanager.login;

import static jp.co.zensavia.passmanager.login.Screens.await;
import static jp.co.zensavia.passmanager.login.Screens.screen;
import static jp.co.zensavia.passmanager.login.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import app.fragment.BiometricAuthFragment;
import app.fragment.SyncFragment;
import app.login.SessionStore;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.LoginActivity;
import jp.co.zensavia.passmanager.activities.MainActivity;
import standin.server.StandInServer;
import standin.webview.ShadowLoadingWebView;
import testsupport.SignIn;

/**
 * The biometric setup, on a device with a fingerprint sensor: after the PIN the prompt opens at once (and again
 * with Activate once cancelled); passing it syncs and saves the session with biometric unlock on. Its error
 * paths: a locked-out sensor shows its dialog, Activate without an enrolled finger warns, and Set up later goes
 * to the sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoadingWebView.class)
public class BiometricSetupTest {
    private StandInServer server;
    /**
     * Kept so a test can later turn canAuthenticate off, which plays a sensor with no enrolled
     * finger while the feature stays declared.
     */
    private ShadowBiometricManager biometrics;

    @Before
    public void fingerprintDevice() throws Exception {
        server = SignIn.server();
        // Without this feature the privacy setup shows the no-biometry text instead, as
        // PrivacySetupTest checks.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // The shadow is taken from the application's own BiometricManager, so the app's
        // availability checks see the value set here.
        biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
    }

    @After
    public void stop() {
        // The singleton session outlives the test instance, so it is cleared to keep the next test
        // from starting signed in.
        SessionStore.Companion.getInstance().clearSession();
        server.stop();
    }

    private LoginActivity signInToBiometricSetup() throws Exception {
        LoginActivity login = Screens.signInToPrivacySetup(server, "alice", "alice-pass");
        // The result is unused; looking up the biometry description is itself the check that this
        // variant of the screen is shown.
        withText(login, R.string.setup_privacy_screen_desc_biometry);
        Screens.answerKeypad(login, "2468");
        await(() -> screen(login) instanceof BiometricAuthFragment);
        // The prompt must already be open without any tap, right after the biometric screen
        // appears.
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        return login;
    }

    @Test
    public void passingThePromptSyncsWithBiometricUnlock() throws Exception {
        LoginActivity login = signInToBiometricSetup();
        // Cancelled, the prompt opens again with Activate
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled");
        Screens.idle();
        // Activate opens a new prompt, and the success call below answers that one.
        login.findViewById(R.id.btnActive).performClick();
        Screens.idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        await(() -> screen(login) instanceof SyncFragment);
        login.findViewById(R.id.btnSync).performClick();
        // The sync finishes asynchronously; the activity finishing marks its end.
        await(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SessionStore session = SessionStore.Companion.getInstance();
        // The PIN typed on the keypad earlier is the one kept in the session.
        assertEquals("2468", session.getPassCode());
        assertTrue(session.getUseBiometricAuth());
    }

    @Test
    public void lockoutAndNoFingerShowDialogsAndLaterSyncs() throws Exception {
        LoginActivity login = signInToBiometricSetup();
        // The lockout dialog is posted asynchronously, so the test waits until a dialog exists and
        // is showing.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertDialog(login, R.string.description_dialog_error_lockout);
        // Dismissing the lockout dialog leaves the user on the biometric screen.
        assertTrue(screen(login) instanceof BiometricAuthFragment);

        // With authentication no longer possible, Activate must warn instead of opening a prompt.
        biometrics.setCanAuthenticate(false);
        login.findViewById(R.id.btnActive).performClick();
        Screens.idle();
        assertDialog(login, R.string.description_error_not_register_biometric);

        login.findViewById(R.id.txt_setup_later).performClick();
        await(() -> screen(login) instanceof SyncFragment);
    }

    /**
     * Reads the newest dialog, checks that it is showing with the expected message, taps OK and
     * checks that it closed. Because it always takes the latest dialog, a test can call it for
     * successive dialogs.
     */
    private static void assertDialog(Activity login, int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(message), ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(!dialog.isShowing());
    }
}
