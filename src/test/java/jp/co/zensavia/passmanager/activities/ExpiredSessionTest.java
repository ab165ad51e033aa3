/*
 * Signs alice in, then backdates her last authentication in AppPrefs before the main screen is
 * built, so the screen reads the old time on creation. It taps the expired row and checks that it
 * asks LoginActivity for a result in re-login mode. It then feeds back RESULT_OK to see the row
 * hidden and the sync toast shown.
 */
package jp.co.zensavia.passmanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.TimeUnit;

import app.lazy.AppPrefs;
import jp.co.zensavia.passmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import testsupport.SignIn;

/**
 * The main screen of a user whose last authentication is older than the policy allows (alice: 30 days):
 * the "session expired" row shows, opens the re-login, and a successful re-login hides it again.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpiredSessionTest {

    @Test
    public void expiredSessionAsksToSignInAgain() throws Exception {
        StandInServer server = SignIn.server();
        try {
            SignIn.as(server, "alice", "alice-pass");
            // 31 days back is one day past alice's 30-day limit, so the row must show.
            AppPrefs.Companion.resolve(RuntimeEnvironment.getApplication())
                    .setLastTimeAuthentication(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The click is handled by the row, which is the parent of the text view.
            View expired = (View) main.findViewById(R.id.tv_re_authenticator).getParent();
            assertEquals(View.VISIBLE, expired.getVisibility());

            expired.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The login is started for a result, so its answer comes back to MainActivity through
            // receiveResult below.
            Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertTrue(login.getBooleanExtra("reLogin", false));

            // RESULT_OK with no data is enough to count as a successful re-login.
            shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, expired.getVisibility());
            assertEquals(main.getString(R.string.sync_completed), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}
