/*
 * Checks PassManagerApplication's choice on return to the foreground, using
 * PinLockTest.backgroundAndBack, which returns the intent started on return or null. Three rounds
 * run in order on one main screen: no PIN, then a PIN set straight into SessionStore, then the
 * session cleared.
 */
package jp.co.zensavia.passmanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static jp.co.zensavia.passmanager.pinkeyboard.PinLockTest.backgroundAndBack;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.login.SessionStore;
import jp.co.zensavia.passmanager.pinkeyboard.view.PinKeyboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;
import testsupport.SignIn;

/**
 * PassManagerApplication's lock rules, with the main screen sent to the background and brought back: no PIN,
 * no lock; with a PIN, the lock screen (PinKeyboardActivity in LOCK_PHASE); with the credentials gone, the
 * welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LockPolicyTest {

    @Test
    public void returningToTheAppLocksOnlyWithAPin() throws Exception {
        // The device creates the manifest's lifecycle-process provider at start; Robolectric only on first use
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "jp.co.zensavia.passmanager.lifecycle-process");
        StandInServer server = SignIn.server();
        try {
            SessionStore session = SignIn.as(server, "alice", "alice-pass");
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();

            // No PIN is stored yet, so coming back starts nothing.
            assertNull(backgroundAndBack(main));

            // The PIN is set on the shared SessionStore, which the next return reads.
            session.setPassCode("1234");
            Intent lock = backgroundAndBack(main);
            assertEquals(PinKeyboardActivity.class.getName(), lock.getComponent().getClassName());
            assertEquals("LOCK_PHASE", lock.getStringExtra("LOCK_PHASE"));
            // The default given is true, so reading false proves the extra was set to false.
            assertFalse(lock.getBooleanExtra("isAccountActivity", true));

            session.clearSession();
            // With no credentials, the return leads to the welcome screen instead of the lock.
            Intent welcome = backgroundAndBack(main);
            assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
