package jp.co.zensavia.passmanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.login.SessionStore;
import jp.co.zensavia.passmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import testsupport.SignIn;

/** A tenant without the SSO licence: the profile's SSO items are not read and the main screen hides the SSO rows. */
@RunWith(RobolectricTestRunner.class)
public class UnlicensedTenantTest {

    @Test
    public void withoutTheSsoLicenceTheSsoRowsAreHidden() throws Exception {
        StandInServer server = SignIn.unlicensedServer();
        try {
            SessionStore session = SignIn.as(server, "alice", "alice-pass");
            // Null rather than an empty list: the SSO items were not read at all.
            assertNull(session.getPersonalSession().getWebItems());
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The account line combines the display name with the user name in parentheses.
            assertEquals("Alice Sato (alice)", ((TextView) main.findViewById(R.id.account_name)).getText().toString());
            // The hidden view is the label's parent, the whole row, so checking the label alone
            // would not prove the row is gone.
            assertEquals(View.GONE, ((View) main.findViewById(R.id.tv_auto_fill_setting).getParent()).getVisibility());
        } finally {
            server.stop();
        }
    }
}
