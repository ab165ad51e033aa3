/*
 * Writes a full login's worth of values through the SessionStore singleton. It then builds a
 * second SessionStore that can only know them from the encrypted SessionPrefs and AppPrefs, as a
 * restarted process would. After clearSession, a third instance shows what survives a logout.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.lazy.SessionPrefs;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.keystore.AndroidKeyStoreStandIn;

/**
 * The session is kept: what the login stores in SessionStore comes back in a new SessionStore built from the
 * encrypted SessionPrefs (and AppPrefs), as after a restart; a logout clears it for the next start too.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    @Before
    public void installKeystore() {
        // The encrypted SessionPrefs need an Android keystore, and AndroidKeyStoreStandIn supplies
        // one before each test.
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void sessionComesBackAfterRestart() {
        SessionStore session = SessionStore.Companion.getInstance();
        session.setHostServer("localhost:8443");
        session.setTweSession("tw-session-1");
        session.setAccessToken("api-key-1");
        session.setPassCode("1234");
        session.setUseBiometricAuth(true);
        session.setCertAlias("cert-alias");
        // The profile is stored as JSON. Its fullname feeds getPersonalSession, and the SSO
        // license is off.
        session.saveProfile("{\"username\":\"alice\",\"fullname\":\"Alice Example\",\"onegate_license\":{\"sso\":false}}");

        // A new instance is built rather than taken from getInstance, so nothing held in memory by
        // the first one can answer the getters.
        SessionStore restarted = new SessionStore((DefaultConstructorMarker) null);
        assertTrue(restarted.hasUserCredentials());
        assertEquals("localhost:8443", restarted.getHostServer());
        assertEquals("tw-session-1", restarted.getTweSession());
        assertEquals("api-key-1", restarted.getAccessToken());
        assertEquals("1234", restarted.getPassCode());
        assertEquals(Boolean.TRUE, restarted.getUseBiometricAuth());
        assertEquals("cert-alias", restarted.getCertAlias());
        assertEquals("Alice Example", restarted.getPersonalSession().getFullName());
        // The values stand in the encrypted SessionPrefs, which the new instance read them from.
        assertEquals("tw-session-1", ((SessionPrefs) SessionPrefs.Companion.resolve(RuntimeEnvironment.getApplication())).getTweSession());

        // clearSession is called on the restarted instance, and the next instance shows the
        // clearing reached the stored prefs too.
        restarted.clearSession();
        SessionStore afterLogout = new SessionStore((DefaultConstructorMarker) null);
        assertFalse(afterLogout.hasUserCredentials());
        // After logout the pass code reads back as the empty string, not null, while the
        // certificate alias is kept.
        assertEquals("", afterLogout.getPassCode());
        assertEquals("cert-alias", afterLogout.getCertAlias());
    }
}
