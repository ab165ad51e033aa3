/*
 * Tests alice's main screen after a real SignIn in each test. Screens are opened through openMain
 * and moved between through tapRow, which clicks a row and returns the fragment that then fills
 * fragment_content. Each test builds its own server and session in signIn and clears them in stop,
 * so state set in one test, such as a PIN, does not leak into the next. The tests cover the
 * summary, the account detail and back navigation, the privacy switches with the PIN keypad, a
 * tablet rotation and the autofill settings.
 */
package jp.co.zensavia.passmanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import app.fragment.AccountDetailFragment;
import app.fragment.AutoFillSettingFragment;
import app.fragment.MainFragment;
import app.fragment.PrivacySettingFragment;
import app.login.SessionStore;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.pinkeyboard.view.PinKeyboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import standin.server.StandInServer;
import testsupport.SignIn;

/**
 * The main screen of a signed-in user (alice on the server stand-in): the summary and the header's settings
 * button, and the rows that open the account detail, the privacy settings and the autofill settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Shared by the test methods and both lifecycle methods, and set anew before each test.
     */
    private StandInServer server;
    private SessionStore session;

    @Before
    public void signIn() throws Exception {
        server = SignIn.server();
        session = SignIn.as(server, "alice", "alice-pass");
    }

    @After
    public void stop() {
        // The session is cleared before stopping, so no stored credentials carry into the next
        // test.
        session.clearSession();
        server.stop();
    }

    /**
     * Sets up MainActivity and drains the looper so its first screen is showing before the test
     * reads it. It returns the controller so tests can drive lifecycle steps.
     */
    private static ActivityController<MainActivity> openMain() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Views.later();
        return main;
    }

    /** Taps the main screen's row that holds the view with this id, and returns the screen it opens. */
    private static Fragment tapRow(MainActivity main, int id) {
        ((View) main.findViewById(id).getParent()).performClick();
        // Draining the looper commits the fragment transaction the click started, so the lookup
        // sees the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    @Test
    public void summaryShowsNameAndCountsWithPersonalSso() throws Exception {
        // The personal SSO PIN as stored after it was once entered
        session.setWebKey("2468");
        session.setAppKey("2468");
        MainActivity main = openMain().get();
        // The full name comes first, then the user name in brackets.
        assertEquals("Alice Sato (alice)", ((TextView) main.findViewById(R.id.account_name)).getText().toString());
        // web: 2 + 1 accounts in the profile, 1 personal; apps: 1 in the profile, 1 personal
        Views.withText(main, main.getString(R.string.sso_number_format, "4", "2"));

        // The header's settings button opens SettingActivity rather than a fragment.
        main.findViewById(R.id.btnSettingHeader).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountRowShowsWhoIsSignedIn() throws Exception {
        MainActivity main = openMain().get();
        Fragment detail = tapRow(main, R.id.account_name);
        assertTrue(detail instanceof AccountDetailFragment);
        View view = detail.requireView();
        assertEquals("alice", ((TextView) view.findViewById(R.id.txtLoginName)).getText().toString());
        // The tenant code shown is the host the session signed in to.
        assertEquals("localhost:" + server.getPort(), ((TextView) view.findViewById(R.id.txtTenantCode)).getText().toString());
        assertFalse(((TextView) view.findViewById(R.id.txtLastTimeLogin)).getText().toString().isEmpty());
        // Opening the detail changes the header title to the account string.
        assertEquals(main.getString(R.string.account), main.getTitleView().getText().toString());

        // The header's back button returns to the main screen
        main.getBackButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof MainFragment);
        assertEquals(main.getString(R.string.app_name), main.getTitleView().getText().toString());
    }

    @Test
    public void privacySettingsSwitchPinAndBiometrics() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(context.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        ActivityController<MainActivity> controller = openMain();
        MainActivity main = controller.get();
        Fragment settings = tapRow(main, R.id.tv_privacy_screen);
        assertTrue(settings instanceof PrivacySettingFragment);
        View privacy = settings.requireView();
        SwitchCompat pin = privacy.findViewById(R.id.sw_privacy_screen);
        // SignIn leaves no PIN, so the switch starts off.
        assertFalse(pin.isChecked());

        // PIN on: the keypad opens to set it
        pin.performClick();
        // idleFor advances the clock by 300 ms, so work posted with a delay after the click also
        // runs before the start is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent keypad = shadowOf(main).getNextStartedActivity();
        assertEquals(PinKeyboardActivity.class.getName(), keypad.getComponent().getClassName());
        // There is no LOCK_PHASE extra, so the keypad opens to set a PIN, not to unlock.
        assertNull(keypad.getStringExtra("LOCK_PHASE"));

        // Back from the keypad with a PIN set, the biometric switch and "Change passcode" show
        session.setPassCode("1234");
        // Running the activity through stop and restart matches the return from the keypad, so the
        // screen reads the PIN again.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pin.isChecked());
        SwitchCompat biometric = privacy.findViewById(R.id.sw_biometric_unlock);
        assertEquals(View.VISIBLE, ((View) biometric.getParent()).getVisibility());
        biometric.performClick();
        // The switch writes the flag straight into the shared SessionStore.
        assertTrue(session.getUseBiometricAuth());

        ((View) privacy.findViewById(R.id.tv_change_pass).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Change passcode opens the same keypad activity.
        assertEquals(PinKeyboardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Opened again with the PIN set, the screen shows the switch on and clickable and starts nothing
        main.getBackButton().performClick();
        Views.later();
        privacy = tapRow(main, R.id.tv_privacy_screen).requireView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // With a PIN already stored, reopening the screen must not launch the keypad again.
        assertNull(shadowOf(main).getNextStartedActivity());
        pin = privacy.findViewById(R.id.sw_privacy_screen);
        assertTrue(pin.isChecked());
        assertTrue(pin.isClickable());

        // PIN off: the PIN and the biometric flag are cleared
        pin.performClick();
        // Turning the PIN off empties the pass code to the empty string and clears biometric
        // unlock with it.
        assertEquals("", session.getPassCode());
        assertFalse(session.getUseBiometricAuth());
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1200dp")
    public void tabletRotationKeepsTheMainHeader() throws Exception {
        ActivityController<MainActivity> controller = openMain();
        // "+land" adds landscape to the tablet qualifiers, and configurationChange applies it to
        // the running activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        MainActivity main = controller.get();
        assertEquals(main.getString(R.string.app_name), main.getTitleView().getText().toString());
        // After the change, the header still shows the app title and the settings button.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnSettingHeader).getVisibility());
    }

    @Test
    public void autofillSettingsAskTheSystemForThisService() throws Exception {
        MainActivity main = openMain().get();
        Fragment settings = tapRow(main, R.id.tv_auto_fill_setting);
        assertTrue(settings instanceof AutoFillSettingFragment);
        RecyclerView list = settings.requireView().findViewById(R.id.rv_autofill_setting_screen);
        // Zero specs measure unspecified, and the fixed layout then makes the list create its row
        // views. Without this, getChildAt(0) would find no row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        // The row sends the system's request to set the autofill service, with this app's package
        // URI as data.
        assertEquals("android.settings.REQUEST_SET_AUTOFILL_SERVICE", request.getAction());
        assertEquals("package:" + main.getPackageName(), request.getDataString());
    }
}
