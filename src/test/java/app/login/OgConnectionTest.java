/*
 * Drives one OgConnection through a full login against a StandInServer over HTTPS, then through
 * the calls that depend on the stored session. resolveLogin yields the authn request, and the test
 * posts it to the IdP page itself. The SAMLResponse from that page goes back through
 * postSamlResponse, which fills the SessionStore singleton. Every later call reads the host,
 * session cookie and API key from that shared SessionStore, so changing them there changes what
 * the next request sends.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.keystore.AndroidKeyStoreStandIn;
import standin.server.StandInServer;

/**
 * OgConnection's calls against the server stand-in: the authn request, the SAML post that sets the session
 * cookie, the profile (and the personal SSO data under its PIN), the API key and the log upload; with a 403
 * for an unknown session cookie and a 401 for an unknown API key. The IdP page is posted here as the
 * WebView would post it.
 */
@RunWith(RobolectricTestRunner.class)
public class OgConnectionTest {

    @Test
    public void callsReachTheServer() throws Exception {
        AndroidKeyStoreStandIn.install();
        // Port 0 lets the server take any free port. getPort reads back the one it got, and every
        // host string below is built from it.
        StandInServer server = StandInServer.start(0);
        server.grantSsoLicense("alice");
        // Both the OgConnection and the plain HttpsURLConnection below speak HTTPS to this server,
        // so its certificate must be trusted before the first request.
        StandInServer.trustCertificate();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).get();
            OgConnection connection = OgConnection.Companion.createForHost("localhost:" + server.getPort());
            // resolveLogin is a suspend function, so Java calls it through runBlocking, with the
            // lambda handing it the continuation. Its body holds the url, request and entity_id
            // fields read below.
            AccountRecord authn = (AccountRecord) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> connection.resolveLogin(false, activity, cont));
            JSONObject request = new JSONObject(authn.getBody());

            HttpsURLConnection idp = (HttpsURLConnection) new URL(request.getString("url")).openConnection();
            idp.setRequestMethod("POST");
            idp.setDoOutput(true);
            // The entity_id travels as RelayState, and the user and password are the ones the
            // server holds for alice.
            idp.getOutputStream().write(("SAMLRequest=" + URLEncoder.encode(request.getString("request"), "UTF-8")
                    + "&RelayState=" + URLEncoder.encode(request.getString("entity_id"), "UTF-8")
                    + "&user=alice&password=alice-pass").getBytes(StandardCharsets.UTF_8));
            String page = new String(idp.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            Matcher samlResponse = Pattern.compile("name=\"SAMLResponse\" value=\"([^\"]*)\"").matcher(page);
            assertTrue(samlResponse.find());
            // Set-Cookie reads as name=value; attributes. The first split keeps name=value and the
            // second keeps the value, which is stored later as the IdP session.
            String idpSession = idp.getHeaderField("Set-Cookie").split(";")[0].split("=")[1];

            assertEquals(Integer.valueOf(200), connection.postSamlResponse(samlResponse.group(1), request.getString("entity_id")).getStatusCode());
            SessionStore session = SessionStore.Companion.getInstance();
            assertEquals("localhost:" + server.getPort(), session.getHostServer());
            assertEquals(Integer.valueOf(200), connection.fetchProfile().getStatusCode());
            assertEquals("Alice Sato", session.getPersonalSession().getFullName());
            // The PIN 2468 opens the personal SSO data, which holds one item for alice.
            assertEquals(1, session.getWebPersonalSso("2468").getItems().size());

            session.setIdpSession(idpSession);
            session.setAccessToken(new JSONObject(connection.fetchApiKey().getBody()).getString("apiKey"));
            AccountRecord sent = connection.sendSsoLog("[{\"code\":10000,\"msg\":\"autofill\"}]");
            // The call returns 202 with no error, and the one-element JSON array arrives as
            // exactly one row on the server.
            assertEquals(Integer.valueOf(202), sent.getStatusCode());
            assertNull(sent.getError());
            assertEquals(1, server.getReceivedLogRows().size());

            // The same connection is reused after bad values are put into the session, which shows
            // each request reads them anew.
            session.setAccessToken("unknown-key");
            assertEquals(Integer.valueOf(401), connection.sendSsoLog("[{\"code\":10000}]").getStatusCode());
            session.setTweSession("unknown-session");
            assertEquals(Integer.valueOf(403), connection.fetchProfile().getStatusCode());
        } finally {
            server.stop();
        }
    }
}
