/*
 * Checks the lock that PinKeyboardActivity shows when MainActivity returns from the background,
 * after SignIn has saved a session with the PIN 1234. backgroundAndBack pauses and stops
 * MainActivity, moves the looper clock past ProcessLifecycleOwner's delay so that the app counts
 * as backgrounded, and then brings it back. It hands the test the intent that was started, and the
 * test builds the lock from that intent. PinLockExitTest uses backgroundAndBack too. Keys are
 * tapped with PinSetupTest.tap, and the prompt is read with PinSetupTest.message.
 */
package jp.co.zensavia.passmanager.pinkeyboard;

import static jp.co.zensavia.passmanager.pinkeyboard.PinSetupTest.message;
import static jp.co.zensavia.passmanager.pinkeyboard.PinSetupTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.time.Duration;

import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.MainActivity;
import jp.co.zensavia.passmanager.pinkeyboard.view.PinKeyboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;
import testsupport.SignIn;

/**
 * The lock screen: with a PIN set, the main screen coming back to the foreground opens the keypad in its lock
 * phase; a wrong PIN shows the error (which then gives way to the prompt again); leaving the app on the lock
 * screen drops the digits typed and brings back the same lock screen; the session's PIN unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    /** The main screen sent to the background and brought back; returns what the app starts then. */
    public static Intent backgroundAndBack(ActivityController<MainActivity> main) {
        // Pause, then stop, in lifecycle order, as when the user leaves.
        main.pause().stop();
        // ProcessLifecycleOwner reports the app's stop 700 ms after its last activity stops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Restart, then resume, as when the user comes back.
        main.restart().resume();
        // Runs what MainActivity posted on its return.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the return started nothing.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void returningToTheAppAsksForThePin() throws Exception {
        // The device creates the manifest's lifecycle-process provider at start; Robolectric only on first use
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "jp.co.zensavia.passmanager.lifecycle-process");
        StandInServer server = SignIn.server();
        try {
            // This saved PIN is the one that the lock accepts at the end.
            SignIn.as(server, "alice", "alice-pass").setPassCode("1234");
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();

            ActivityController<PinKeyboardActivity> lock = Robolectric.buildActivity(PinKeyboardActivity.class, backgroundAndBack(main)).setup();
            main.pause().stop(); // covered by the lock screen
            PinKeyboardActivity keypad = lock.get();
            // The lock phase, not a setup phase, because a pass code is set.
            assertEquals(PinKeyboardActivity.Phase.LOCK_PHASE, keypad.getPhase());

            tap(keypad, "4321");
            // 4321 differs from 1234, so the error shows and the keypad stays open.
            assertEquals(keypad.getString(R.string.pass_invalid), message(keypad));
            assertFalse(keypad.isFinishing());
            // After 1.3 s of looper time, the error has given way to the prompt again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
            assertEquals(keypad.getString(R.string.enter_pass), message(keypad));

            // leaving the app on the lock screen drops the digits typed so far, and coming back opens no second lock
            tap(keypad, "12");
            // Sends the lock itself to the background with two digits typed.
            lock.pause().stop();
            // A full second is past ProcessLifecycleOwner's 700 ms, so the app counts as stopped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            lock.restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // No new activity is started on return, because the lock already on top is used.
            assertNull(shadowOf(keypad).getNextStartedActivity());

            // Four fresh digits unlock; had the earlier 12 been kept, these would follow them and
            // the PIN would not match.
            tap(keypad, "1234");
            assertTrue(keypad.isFinishing());
        } finally {
            server.stop();
        }
    }
}
