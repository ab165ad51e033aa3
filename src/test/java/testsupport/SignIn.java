/*
 * Builds a signed-in SessionStore without the login screens. OgConnection resolves the login
 * inside a blocking coroutine, the identity-provider form is posted over HTTPS with the
 * SAMLRequest and the credentials, and the SAMLResponse scraped from the answer is posted back
 * before the profile and the API key are fetched. server and unlicensedServer start a
 * StandInServer on a free port and trust its certificate, which the HTTPS call in as depends on.
 * The session singleton is filled in order: the identity-provider cookie, then the access token,
 * then the prefs for the last host and the login time.
 */
package testsupport;

import android.app.Activity;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import app.lazy.AppPrefs;
import app.login.AccountRecord;
import app.login.OgConnection;
import app.login.SessionStore;
import jp.co.zensavia.passmanager.PassManagerApplication;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import standin.keystore.AndroidKeyStoreStandIn;
import standin.server.StandInServer;

/**
 * Test helper: a saved session, made the way the app makes it (OgConnection's SAML login against the server
 * stand-in, the identity-provider page posted as the WebView posts it, the profile and the API key), then
 * the prefs that the first sync stores.
 */
public final class SignIn {

    /** The server stand-in, trusted, whose users' tenants the test grants the SSO licence. */
    public static StandInServer server() throws Exception {
        StandInServer server = unlicensedServer();
        server.grantSsoLicense("alice");
        server.grantSsoLicense("bob");
        return server;
    }

    public static StandInServer unlicensedServer() throws Exception {
        AndroidKeyStoreStandIn.install();
        // Port 0 lets the system choose a free port, which getPort gives back.
        StandInServer server = StandInServer.start(0);
        // Needed before any HTTPS call, including the one in as.
        StandInServer.trustCertificate();
        return server;
    }

    public static SessionStore as(StandInServer server, String user, String password) throws Exception {
        // Created but never started; it is only handed to resolveLogin.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        OgConnection connection = OgConnection.Companion.createForHost("localhost:" + server.getPort());
        // runBlocking calls the suspend function from Java, passing the continuation explicitly,
        // and waits for its result.
        AccountRecord authn = (AccountRecord) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> connection.resolveLogin(false, activity, cont));
        // The body carries url, request and entity_id for the identity-provider post.
        JSONObject request = new JSONObject(authn.getBody());
        HttpsURLConnection idp = (HttpsURLConnection) new URL(request.getString("url")).openConnection();
        idp.setRequestMethod("POST");
        idp.setDoOutput(true);
        // Sends the same fields as the web view's form: SAMLRequest, RelayState set to the entity
        // id, user and password.
        idp.getOutputStream().write(("SAMLRequest=" + URLEncoder.encode(request.getString("request"), "UTF-8")
                + "&RelayState=" + URLEncoder.encode(request.getString("entity_id"), "UTF-8")
                + "&user=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        // Captures the value attribute of the SAMLResponse input in the HTML answer; [^"]* stops
        // at the closing quote.
        Matcher samlResponse = Pattern.compile("name=\"SAMLResponse\" value=\"([^\"]*)\"")
                .matcher(new String(idp.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // find must run before group(1) can be read.
        samlResponse.find();
        SessionStore session = SessionStore.Companion.getInstance();
        // Worked: a header of k=v1; Path=/ gives k=v1, and then v1, the first cookie's value.
        session.setIdpSession(idp.getHeaderField("Set-Cookie").split(";")[0].split("=")[1]);
        // The entity id goes back with the response, as the form posted it.
        connection.postSamlResponse(samlResponse.group(1), request.getString("entity_id"));
        connection.fetchProfile();
        // The apiKey field of the API key answer becomes the access token.
        session.setAccessToken(new JSONObject(connection.fetchApiKey().getBody()).getString("apiKey"));
        AppPrefs prefs = AppPrefs.Companion.resolve(PassManagerApplication.getAppContext());
        // Stored as the first sync stores them, so screens that read these prefs find a logged-in
        // user.
        prefs.setLastLoggedInHost(session.getHostServer());
        prefs.setLastTimeAuthentication(System.currentTimeMillis());
        return session;
    }
}
