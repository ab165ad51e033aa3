/*
 * Drives MainActivity, and the PinKeyboardActivity it starts when brought back from the
 * background, with a session made by SignIn that holds a PIN. The ProcessLifecycleOwner provider
 * is set up first so the app notices the background trip that PinLockTest.backgroundAndBack makes.
 * Robolectric's BiometricManager is made to report that biometrics can authenticate. With
 * biometric unlock on, a successful prompt finishes the lock; with it off, a new lock shows a
 * blank cancel key, and back moves the task to the back.
 */
package jp.co.zensavia.passmanager.pinkeyboard;

import static jp.co.zensavia.passmanager.pinkeyboard.PinLockTest.backgroundAndBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import app.login.SessionStore;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.MainActivity;
import jp.co.zensavia.passmanager.pinkeyboard.view.PinKeyboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import standin.server.StandInServer;
import testsupport.SignIn;

/**
 * Leaving the lock screen other than by the PIN: with biometric unlock chosen, the prompt shows on the lock
 * screen and a recognised finger unlocks; the cancel key is blank on the main screen's lock, and back there
 * sends the whole app to the background.
 */
@RunWith(RobolectricTestRunner.class)
public class PinLockExitTest {

    @Test
    public void biometricUnlocksAndBackLeavesTheApp() throws Exception {
        // Must come before MainActivity is built, so the process lifecycle is already observing
        // when that activity stops.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "jp.co.zensavia.passmanager.lifecycle-process");
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // Grants both users the SSO licence and trusts the server's certificate.
        StandInServer server = SignIn.server();
        try {
            // Signs in directly over OgConnection, without the login screens.
            SessionStore session = SignIn.as(server, "alice", "alice-pass");
            session.setPassCode("1234");
            session.setUseBiometricAuth(true);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();

            // The lock is built from the intent that MainActivity started on its return, so it
            // carries the same extras.
            ActivityController<PinKeyboardActivity> lock = Robolectric.buildActivity(PinKeyboardActivity.class, backgroundAndBack(main)).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // Completes the prompt that the lock opened on setup as if a recognised finger had
            // been shown.
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            shadowOf(Looper.getMainLooper()).idle();
            // The unlock shows as the lock finishing, not as another activity being started.
            assertTrue(lock.get().isFinishing());
            // Tears the first lock down before the second background trip.
            lock.pause().stop().destroy();

            session.setUseBiometricAuth(false);
            // With biometrics off, the second trip gives a lock with the keypad alone.
            PinKeyboardActivity keypad = Robolectric.buildActivity(PinKeyboardActivity.class, backgroundAndBack(main)).setup().get();
            assertEquals(PinKeyboardActivity.Phase.LOCK_PHASE, keypad.getPhase());
            RecyclerView pad = keypad.findViewById(R.id.rv_pin);
            // Position 9 is the cancel key in the grid of 1-9, cancel, 0 and delete; on this lock
            // it shows no text.
            assertEquals("", ((TextView) pad.findViewHolderForAdapterPosition(9).itemView).getText().toString());
            keypad.onBackPressed();
            // Back on this lock sends the whole task to the background instead of returning to
            // MainActivity underneath.
            assertTrue(shadowOf(keypad).isTaskMovedToBack());
            assertTrue(keypad.isFinishing());
        } finally {
            server.stop();
        }
    }
}
