/*
 * Builds the StandInServer in client-certificate mode through a system property. It then signs in
 * while the KeyChain shadow holds, and is set to pick, a single alias. After the access token
 * arrives, the test checks that the alias and the client-certificate flag were stored and that the
 * server maps the session to alice.
 */
package jp.co.zensavia.passmanager.login;

import static jp.co.zensavia.passmanager.login.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.login.SessionStore;
import standin.keychain.ShadowKeyChain;
import standin.server.StandInServer;
import standin.webview.ShadowLoadingWebView;
import testsupport.SignIn;

/**
 * The client-certificate choice of the first login: a server that asks for a client certificate refuses the
 * first call without one (400 "No required SSL certificate was sent"); the app offers the KeyChain picker,
 * stores the picked alias and logs in again with that certificate, through the identity-provider page, the
 * SAML post and the API key, to the privacy setup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLoadingWebView.class, ShadowKeyChain.class})
public class ClientCertificateTest {

    @Test
    public void sslErrorLeadsToCertificateChoiceThenLoginWithIt() throws Exception {
        // The property only needs to be set while SignIn.server() builds the server. It is cleared
        // in finally, even if that throws, so later tests in the same JVM get a plain server.
        System.setProperty("standin.server.clientCertificate", "true");
        StandInServer server;
        try {
            server = SignIn.server();
        } finally {
            System.clearProperty("standin.server.clientCertificate");
        }
        try {
            // The alias has to exist in the key chain and also be the picker's answer for the app
            // to store it.
            ShadowKeyChain.install("work-cert");
            ShadowKeyChain.userPicks("work-cert");

            Screens.signInToPrivacySetup(server, "alice", "alice-pass");
            SessionStore session = SessionStore.Companion.getInstance();
            // The token is set at the end of an asynchronous chain (certificate retry, SAML post,
            // API key), so the test waits for it.
            await(() -> session.getAccessToken() != null);

            assertEquals("work-cert", session.getCertAlias());
            assertTrue(session.getNeedClientCert());
            assertEquals("alice", server.getSessionUser(session.getTweSession()));
        } finally {
            server.stop();
        }
    }
}
