/*
 * Stand-in for the product's server, which can't be had here. It serves over HTTPS, on 127.0.0.1 only, what the
 * app's OgConnection and SAML login call, answering from its data file (data/users.json) and the request:
 *   GET  /api/smarton/saml/sp/idps                  the identity providers
 *   GET  /api/smarton/saml/sp/authn-req?idp=ID      {entity_id, url, request}: a fresh SAML request for that IdP
 *   GET|POST /idp/saml/sso                          the IdP page: SAMLRequest, RelayState, user, password in;
 *                                                   signed in, a form page with hidden SAMLResponse and RelayState
 *                                                   and the idp.session cookie; else the sign-in form
 *   POST /api/smarton/saml/sp/sso-post              SAMLResponse, RelayState: sets the __tw_esession cookie
 *   GET  /api/smarton/profile                       Cookie __tw_esession: the user's profile, else 403
 *   POST /api/smarton/logout                        Cookie __tw_esession: ends that session, else 403
 *   POST /idp/api/api-key/v1                        Cookie idp.session: {"apiKey": a fresh key}, else 401
 *   POST /idp/api/passwordmanager/v1/log/sso        Authorization: Bearer key, a JSON array of log rows: 202,
 *                                                   else 401 (the rows received are kept for the tests)
 * Start: StandInServer.start(port) (0 = any free port), or main: java standin.server.StandInServer [PORT [DATA]].
 * The app then types host:localhost:PORT. trustCertificate() makes a client JVM trust the server's certificate.
 * With -Dstandin.server.clientCertificate=true (read at start) it asks TLS clients for a certificate, trusts the
 * stand-in's own client certificate (clientCertificate()), and answers any request sent without it 400
 * "No required SSL certificate was sent", as servers that require client certificates do.
 */
package standin.server;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import standin.server.HttpsListener.Exchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {
    public static final String PATH_IDPS = "/api/smarton/saml/sp/idps";
    public static final String PATH_AUTHN_REQ = "/api/smarton/saml/sp/authn-req";
    public static final String PATH_SSO_POST = "/api/smarton/saml/sp/sso-post";
    public static final String PATH_PROFILE = "/api/smarton/profile";
    public static final String PATH_LOGOUT = "/api/smarton/logout";
    public static final String PATH_IDP_PAGE = "/idp/saml/sso";
    public static final String PATH_API_KEY = "/idp/api/api-key/v1";
    public static final String PATH_LOG_SSO = "/idp/api/passwordmanager/v1/log/sso";

    public static final String SESSION_COOKIE = "__tw_esession";
    public static final String IDP_SESSION_COOKIE = "idp.session";

    /** A SAML request handed out by authn-req, waiting for a sign-in at the IdP page. */
    private static final class AuthnRequest {
        final String id;
        final String entityId;

        AuthnRequest(String id, String entityId) {
            this.id = id;
            this.entityId = entityId;
        }
    }

    /** A SAML response issued by the IdP page, waiting for the SAML post. */
    private static final class IssuedResponse {
        final String user;
        final String relayState;

        IssuedResponse(String user, String relayState) {
            this.user = user;
            this.relayState = relayState;
        }
    }

    private static final class ReceivedRow {
        final String user;
        final JSONObject row;

        ReceivedRow(String user, JSONObject row) {
            this.user = user;
            this.row = row;
        }
    }

    private final StandInData data;
    private final HttpsListener server;
    private final boolean verbose;
    private final boolean clientCertificateRequired = Boolean.getBoolean("standin.server.clientCertificate");
    private final Map<String, AuthnRequest> authnRequests = new ConcurrentHashMap<>();
    private final Map<String, IssuedResponse> samlResponses = new ConcurrentHashMap<>();
    private final Map<String, String> idpSessions = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> apiKeys = new ConcurrentHashMap<>();
    private final List<ReceivedRow> receivedRows = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(StandInData data, int port, boolean verbose) throws IOException, GeneralSecurityException {
        this.data = data;
        this.verbose = verbose;
        this.server = new HttpsListener(StandInTls.serverContext(clientCertificateRequired), port,
                clientCertificateRequired, this::handle);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the data file of the stand-in; this JVM trusts it. */
    public static StandInServer start(int port) throws IOException, GeneralSecurityException {
        return start(port, defaultDataFile());
    }

    public static StandInServer start(int port, File dataFile) throws IOException, GeneralSecurityException {
        trustCertificate();
        return new StandInServer(StandInData.load(dataFile), port, false);
    }

    /**
     * Makes this JVM trust the stand-in's certificate (made on first use) for every HttpsURLConnection and for
     * SSLContexts that init with default trust managers. Call it before the first connection.
     */
    public static void trustCertificate() throws IOException, GeneralSecurityException {
        StandInTls.trust();
    }

    /** The client key and certificate that the server trusts in client-certificate mode (made on first use). */
    public static KeyStore.PrivateKeyEntry clientCertificate() throws IOException, GeneralSecurityException {
        return StandInTls.clientEntry();
    }

    /** stubs/standin/server/data/users.json, found from the working directory up; -Dstandin.server.data=FILE wins. */
    public static File defaultDataFile() {
        String path = System.getProperty("standin.server.data");
        if (path != null && !path.isEmpty()) {
            return new File(path);
        }
        String relative = "stubs/standin/server/data/users.json";
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File file = new File(dir, relative);
            if (file.isFile()) {
                return file;
            }
        }
        return new File(relative);
    }

    public int getPort() {
        return server.getPort();
    }

    /** The host the app connects to, e.g. localhost:8443 (the app's host screen takes "host:" before it). */
    public String getHost() {
        return "localhost:" + getPort();
    }

    public void stop() {
        server.stop();
    }

    /** Every log row received with a known API key, in the order they came. */
    public List<JSONObject> getReceivedLogRows() {
        List<JSONObject> rows = new ArrayList<>();
        synchronized (receivedRows) {
            for (ReceivedRow received : receivedRows) {
                rows.add(received.row);
            }
        }
        return rows;
    }

    /** The log rows received with API keys of that user. */
    public List<JSONObject> getReceivedLogRows(String user) {
        List<JSONObject> rows = new ArrayList<>();
        synchronized (receivedRows) {
            for (ReceivedRow received : receivedRows) {
                if (received.user.equals(user)) {
                    rows.add(received.row);
                }
            }
        }
        return rows;
    }

    /** For tests only: the user's tenant gets the SSO licence, which the stand-in otherwise never grants. */
    public void grantSsoLicense(String user) {
        data.users.get(user).ssoLicense = true;
    }

    /** The user of a __tw_esession value, or null when no such session is open. */
    public String getSessionUser(String sessionCookie) {
        return sessionCookie == null ? null : sessions.get(sessionCookie);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        File dataFile = args.length > 1 ? new File(args[1]) : defaultDataFile();
        StandInData data = StandInData.load(dataFile);
        StandInServer server = new StandInServer(data, port, true);
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            stopped.countDown();
        }));
        System.out.println("Stand-in server: https://" + server.getHost() + "/ (data " + dataFile.getAbsolutePath() + ")");
        System.out.println("Certificate: " + StandInTls.keyStoreFile().getAbsolutePath() + " (alias " + StandInTls.ALIAS + ")");
        if (server.clientCertificateRequired) {
            System.out.println("Client certificate required: " + StandInTls.CLIENT_ALIAS + " beside it, in client.p12");
        }
        System.out.println("In the app type: host:" + server.getHost());
        for (StandInData.User user : data.userList()) {
            System.out.println("  user " + user.name + (user.personal != null && user.personal.pin != null
                    ? " (personal SSO PIN " + user.personal.pin + ")" : ""));
        }
        stopped.await();
    }

    // ---- dispatch ----

    private void handle(Exchange exchange) throws IOException {
        String method = exchange.method;
        String path = exchange.path;
        int status;
        try {
            status = clientCertificateRequired && !exchange.clientCertificate
                    ? sendHtml(exchange, 400, page("400 Bad Request", "<p>No required SSL certificate was sent</p>"))
                    : route(exchange, method, path);
        } catch (JSONException | GeneralSecurityException | RuntimeException e) {
            status = sendJson(exchange, 500, error("server_error", String.valueOf(e)));
        }
        if (verbose) {
            System.out.println(method + " " + path + " -> " + status);
        }
    }

    private int route(Exchange exchange, String method, String path)
            throws IOException, JSONException, GeneralSecurityException {
        switch (path) {
            case PATH_IDPS:
                return method.equals("GET") ? idps(exchange) : notAllowed(exchange, "GET");
            case PATH_AUTHN_REQ:
                return method.equals("GET") ? authnRequest(exchange) : notAllowed(exchange, "GET");
            case PATH_IDP_PAGE:
                return method.equals("GET") || method.equals("POST") ? idpPage(exchange) : notAllowed(exchange, "GET, POST");
            case PATH_SSO_POST:
                return method.equals("POST") ? ssoPost(exchange) : notAllowed(exchange, "POST");
            case PATH_PROFILE:
                return method.equals("GET") ? profile(exchange) : notAllowed(exchange, "GET");
            case PATH_LOGOUT:
                return method.equals("POST") ? logout(exchange) : notAllowed(exchange, "POST");
            case PATH_API_KEY:
                return method.equals("POST") ? apiKey(exchange) : notAllowed(exchange, "POST");
            case PATH_LOG_SSO:
                return method.equals("POST") ? logUpload(exchange) : notAllowed(exchange, "POST");
            default:
                return sendJson(exchange, 404, error("not_found", "no such path: " + path));
        }
    }

    // ---- the service provider's SAML side ----

    private int idps(Exchange exchange) throws IOException, JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject idp : data.idps) {
            list.put(new JSONObject(idp.toString()));
        }
        return sendJson(exchange, 200, new JSONObject().put("idps", list));
    }

    private int authnRequest(Exchange exchange) throws IOException, JSONException {
        String entityId = query(exchange).get("idp");
        if (entityId == null || data.findIdp(entityId) == null) {
            return sendJson(exchange, 404, error("unknown_idp", "no identity provider " + entityId));
        }
        String base = "https://" + host(exchange);
        String id = "_" + SsoEncryption.randomHex(16);
        String xml = "<samlp:AuthnRequest xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\""
                + " xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"" + id + "\" Version=\"2.0\""
                + " IssueInstant=\"" + Instant.now() + "\" Destination=\"" + xml(base + PATH_IDP_PAGE) + "\""
                + " ProtocolBinding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST\""
                + " AssertionConsumerServiceURL=\"" + xml(base + PATH_SSO_POST) + "\">"
                + "<saml:Issuer>" + xml(base + "/api/smarton/saml/sp") + "</saml:Issuer></samlp:AuthnRequest>";
        String request = Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8));
        authnRequests.put(request, new AuthnRequest(id, entityId));
        return sendJson(exchange, 200, new JSONObject()
                .put("entity_id", entityId)
                .put("url", base + PATH_IDP_PAGE)
                .put("request", request));
    }

    private int ssoPost(Exchange exchange) throws IOException, JSONException {
        Map<String, String> form = form(exchange);
        String samlResponse = form.get("SAMLResponse");
        IssuedResponse issued = samlResponse == null ? null : samlResponses.get(samlResponse);
        if (issued == null) {
            return sendJson(exchange, 403, error("invalid_saml_response", "the SAMLResponse was not issued here or was used"));
        }
        if (!issued.relayState.equals(form.get("RelayState"))) {
            return sendJson(exchange, 403, error("invalid_relay_state", "the RelayState does not match the SAMLResponse"));
        }
        // A SAML response signs in once
        if (!samlResponses.remove(samlResponse, issued)) {
            return sendJson(exchange, 403, error("invalid_saml_response", "the SAMLResponse was already used"));
        }
        String session = SsoEncryption.randomKeyBase64();
        sessions.put(session, issued.user);
        exchange.addResponseHeader("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/; Secure; HttpOnly");
        return sendJson(exchange, 200, new JSONObject().put("result", "ok").put("username", issued.user));
    }

    private int profile(Exchange exchange) throws IOException, JSONException, GeneralSecurityException {
        String session = cookie(exchange, SESSION_COOKIE);
        String user = session == null ? null : sessions.get(session);
        if (user == null) {
            return sendJson(exchange, 403, error("forbidden", "no open session for this cookie"));
        }
        // The tenant of the personal blobs is the host the app connects to, as it sent it
        return sendJson(exchange, 200, StandInData.profile(data.users.get(user), session, host(exchange)));
    }

    private int logout(Exchange exchange) throws IOException, JSONException {
        String session = cookie(exchange, SESSION_COOKIE);
        String user = session == null ? null : sessions.remove(session);
        if (user == null) {
            return sendJson(exchange, 403, error("forbidden", "no open session for this cookie"));
        }
        exchange.addResponseHeader("Set-Cookie", SESSION_COOKIE + "=; Max-Age=0; Path=/; Secure; HttpOnly");
        return sendJson(exchange, 200, new JSONObject().put("result", "logged_out").put("username", user));
    }

    // ---- the identity provider ----

    private int idpPage(Exchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        if (exchange.method.equals("POST")) {
            params.putAll(form(exchange));
        }
        String samlRequest = params.get("SAMLRequest");
        String relayState = params.getOrDefault("RelayState", "");
        AuthnRequest request = samlRequest == null ? null : authnRequests.get(samlRequest);
        if (request == null) {
            return sendHtml(exchange, 400, page("Sign-in failed", "<p>Unknown or used SAML request.</p>"));
        }
        String user;
        String idpSession = null;
        if (params.containsKey("user") || params.containsKey("password")) {
            StandInData.User found = data.signIn(params.get("user"), params.get("password"));
            if (found == null) {
                return sendHtml(exchange, 401, signInForm(samlRequest, relayState, "Wrong user name or password."));
            }
            user = found.name;
        } else {
            // Already signed in at this IdP: its session cookie signs in again without the form
            String known = cookie(exchange, IDP_SESSION_COOKIE);
            user = known == null ? null : idpSessions.get(known);
            if (user == null) {
                return sendHtml(exchange, 200, signInForm(samlRequest, relayState, null));
            }
            idpSession = known;
        }
        if (!authnRequests.remove(samlRequest, request)) {
            return sendHtml(exchange, 400, page("Sign-in failed", "<p>Unknown or used SAML request.</p>"));
        }
        if (idpSession == null) {
            idpSession = SsoEncryption.randomHex(16);
            idpSessions.put(idpSession, user);
        }
        String base = "https://" + host(exchange);
        String responseId = "_" + SsoEncryption.randomHex(16);
        String now = Instant.now().toString();
        // Neither this response nor its assertion carries an XML signature, and ssoPost accepts it
        // only by matching the exact Base64 text stored below. The SAML 2.0 Web Browser SSO
        // profile requires each assertion delivered over HTTP-POST to be signed, and requires the
        // service provider to verify that signature.
        String xml = "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\""
                + " xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"" + responseId + "\" Version=\"2.0\""
                + " IssueInstant=\"" + now + "\" InResponseTo=\"" + request.id + "\""
                + " Destination=\"" + xml(base + PATH_SSO_POST) + "\">"
                + "<saml:Issuer>" + xml(request.entityId) + "</saml:Issuer>"
                + "<samlp:Status><samlp:StatusCode Value=\"urn:oasis:names:tc:SAML:2.0:status:Success\"/></samlp:Status>"
                + "<saml:Assertion ID=\"_" + SsoEncryption.randomHex(16) + "\" Version=\"2.0\" IssueInstant=\"" + now + "\">"
                + "<saml:Issuer>" + xml(request.entityId) + "</saml:Issuer>"
                + "<saml:Subject><saml:NameID>" + xml(user) + "</saml:NameID></saml:Subject>"
                + "</saml:Assertion></samlp:Response>";
        String samlResponse = Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8));
        samlResponses.put(samlResponse, new IssuedResponse(user, relayState));
        exchange.addResponseHeader("Set-Cookie", IDP_SESSION_COOKIE + "=" + idpSession + "; Path=/; Secure; HttpOnly");
        String body = "<form method=\"post\" action=\"" + html(base + PATH_SSO_POST) + "\">"
                + "<input type=\"hidden\" name=\"SAMLResponse\" value=\"" + html(samlResponse) + "\"/>"
                + "<input type=\"hidden\" name=\"RelayState\" value=\"" + html(relayState) + "\"/>"
                + "<noscript><button type=\"submit\">Continue</button></noscript></form>"
                + "<script>document.forms[0].submit();</script>";
        return sendHtml(exchange, 200, page("Signed in", body));
    }

    private static String signInForm(String samlRequest, String relayState, String message) {
        return page("Sign in", (message == null ? "" : "<p class=\"error\">" + html(message) + "</p>")
                + "<form method=\"post\" action=\"" + PATH_IDP_PAGE + "\">"
                + "<input type=\"hidden\" name=\"SAMLRequest\" value=\"" + html(samlRequest) + "\"/>"
                + "<input type=\"hidden\" name=\"RelayState\" value=\"" + html(relayState) + "\"/>"
                + "<label>User <input type=\"text\" name=\"user\"/></label>"
                + "<label>Password <input type=\"password\" name=\"password\"/></label>"
                + "<button type=\"submit\">Sign in</button></form>");
    }

    private int apiKey(Exchange exchange) throws IOException, JSONException {
        String idpSession = cookie(exchange, IDP_SESSION_COOKIE);
        String user = idpSession == null ? null : idpSessions.get(idpSession);
        if (user == null) {
            return sendJson(exchange, 401, error("unauthorized", "no IdP session for this cookie"));
        }
        String key = SsoEncryption.randomHex(24);
        apiKeys.put(key, user);
        return sendJson(exchange, 200, new JSONObject().put("apiKey", key));
    }

    private int logUpload(Exchange exchange) throws IOException, JSONException {
        String authorization = exchange.header("Authorization");
        String key = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
        String user = key == null ? null : apiKeys.get(key);
        if (user == null) {
            exchange.addResponseHeader("WWW-Authenticate", "Bearer");
            return sendJson(exchange, 401, error("unauthorized", "unknown API key"));
        }
        JSONArray rows;
        try {
            rows = new JSONArray(body(exchange));
            for (int i = 0; i < rows.length(); i++) {
                rows.getJSONObject(i);
            }
        } catch (JSONException e) {
            return sendJson(exchange, 400, error("bad_request", "the body is not a JSON array of log rows"));
        }
        for (int i = 0; i < rows.length(); i++) {
            receivedRows.add(new ReceivedRow(user, rows.getJSONObject(i)));
        }
        return sendJson(exchange, 202, new JSONObject().put("accepted", rows.length()));
    }

    // ---- helpers ----

    private int notAllowed(Exchange exchange, String allowed) throws IOException {
        exchange.addResponseHeader("Allow", allowed);
        return sendJson(exchange, 405, error("method_not_allowed", "use " + allowed));
    }

    private static JSONObject error(String code, String message) {
        try {
            return new JSONObject().put("error", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every answer carries a body: the app reads errorStream for error statuses, which is null without one. */
    private static int sendJson(Exchange exchange, int status, JSONObject json) throws IOException {
        return send(exchange, status, "application/json; charset=utf-8", json.toString());
    }

    private static int sendHtml(Exchange exchange, int status, String html) throws IOException {
        return send(exchange, status, "text/html; charset=utf-8", html);
    }

    private static int send(Exchange exchange, int status, String type, String text) throws IOException {
        exchange.addResponseHeader("Content-Type", type);
        exchange.addResponseHeader("Cache-Control", "no-store");
        exchange.respond(status, text.getBytes(StandardCharsets.UTF_8));
        return status;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body>"
                + "<h1>" + html(title) + "</h1>" + body + "</body></html>";
    }

    /** The Host header as the client sent it (host:port), so urls and the tenant follow the host the app typed. */
    private String host(Exchange exchange) {
        String host = exchange.header("Host");
        return host == null || host.isEmpty() ? getHost() : host;
    }

    private static String body(Exchange exchange) throws IOException {
        return exchange.body();
    }

    private static Map<String, String> query(Exchange exchange) throws UnsupportedEncodingException {
        return decodeForm(exchange.rawQuery);
    }

    private static Map<String, String> form(Exchange exchange) throws IOException {
        return decodeForm(body(exchange));
    }

    private static Map<String, String> decodeForm(String text) throws UnsupportedEncodingException {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            values.put(name, value);
        }
        return values;
    }

    private static String cookie(Exchange exchange, String name) {
        for (String line : exchange.headers("Cookie")) {
            for (String part : line.split(";")) {
                String trimmed = part.trim();
                int eq = trimmed.indexOf('=');
                if (eq > 0 && trimmed.substring(0, eq).trim().equals(name)) {
                    String value = trimmed.substring(eq + 1).trim();
                    return value.isEmpty() ? null : value;
                }
            }
        }
        return null;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String xml(String text) {
        return html(text);
    }
}
