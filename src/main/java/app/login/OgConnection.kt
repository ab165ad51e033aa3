/*
 * Talks HTTPS to a login server and a logging/API-key endpoint, and turns every exchange into an
 * AccountRecord holding body, error, status code and an optional certificate request. The
 * companion holds state shared by all instances: the default host, the last login connection and
 * the SessionStore singleton. Each instance copies the default host when it is built, and a 307
 * redirect later replaces that copy. Requests flow from startLogin or startLogAutofill, which
 * build the connection and write the body, into readLoginResponse or readLogResponse, which read
 * the reply and re-enter the start method on 307. A TLS handshake alert sets
 * session.needClientCert, so every later connection presents the client certificate.
 */
package app.login

import android.app.Activity
import app.autofill.ClientCertKeyManager
import app.autofill.CommonUtils
import app.certificate.CertificateErrorFragment
import app.logging.AutoCredentialLogFile
import app.logging.DailyLogFile
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpCookie
import java.net.MalformedURLException
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLProtocolException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from restoreSession or createForHost, and
 * both set defaultHost before constructing.
 */
class OgConnection private constructor() {

    companion object {
        /**
         * This is read once, when an instance is built, into currentHost. storeCookies also
         * records it as the session's host server.
         */
        private var defaultHost: String? = null
        /**
         * Only startLogin sets this. resolveLogin reads its URL when it asks for a certificate.
         */
        private var currentConnection: HttpsURLConnection? = null
        private var session: SessionStore = SessionStore.Companion.getInstance()

        fun getCurrentConnection(): HttpsURLConnection? {
            return currentConnection
        }

        fun getSession(): SessionStore {
            return session
        }

        fun setDefaultHost(host: String?) {
            defaultHost = host
        }

        /**
         * Returns null when the session holds no user credentials. Otherwise the new instance
         * targets the host saved by storeCookies.
         */
        fun restoreSession(): OgConnection? {
            if (getSession().hasUserCredentials()) {
                setDefaultHost(getSession().hostServer)
                return OgConnection()
            }
            return null
        }

        fun createForHost(host: String): OgConnection {
            setDefaultHost(host)
            return OgConnection()
        }

        /**
         * This is a suffix match on dotted domains. "login.vendor-one.example" matches, while the
         * bare "vendor-one.example" does not. Null or empty hosts give false.
         */
        fun isTrustedDomain(host: String?): Boolean {
            if (host == null || host.isEmpty()) return false
            val trustedDomains = arrayOf(".vendor-one.example", ".vendor-two.example", ".vendor-three.example")
            for (domain in trustedDomains) {
                if (host.endsWith(domain)) return true
            }
            return false
        }

        /**
         * The handshake alert counts with any code, including null. The certificate text counts
         * only with status 400. For example, (text with "No required SSL certificate was sent",
         * 400) is true, while the same text with 403 is false.
         */
        fun isSslError(errorString: String, code: Int?): Boolean {
            val hasSslAlert = errorString.contains("SSLV3_ALERT_HANDSHAKE_FAILURE", ignoreCase = true)
            val hasCertError = code == 400 && errorString.contains("No required SSL certificate was sent", ignoreCase = true)
            return hasSslAlert || hasCertError
        }
    }

    /**
     * This is kept per instance so a 307 reply can resend the same body to the new host.
     */
    private var requestBody = ""
    private var currentHost: String? = defaultHost

    /**
     * Builds a connection that presents the client certificate named by session.certAlias. It is
     * used only while session.needClientCert is true.
     */
    private fun createSslConnection(url: URL): HttpsURLConnection {
        val keyManager = ClientCertKeyManager.Factory.create(session.certAlias)

        val sslContext = SSLContext.getInstance("TLSv1.2")
        // Client certificate from the key manager; server certificates and host names use the platform checks
        sslContext.init(arrayOf(keyManager), null, null)

        val connection = url.openConnection() as HttpsURLConnection
        connection.sslSocketFactory = sslContext.socketFactory
        connection.connectTimeout = 30000
        return connection
    }

    /**
     * Appends '\n' after every line, including the last one. An empty stream yields "".
     */
    private fun BufferedReader.readAll(): String {
        val result = StringBuilder()
        var line: String?
        while (this.readLine().also { line = it } != null) {
            result.append(line).append('\n')
        }
        return result.toString()
    }

    /**
     * Only the first entry of "idps" is used. An empty list or empty entity_id returns an all-null
     * record, which resolveLogin treats as failure because the body is empty. A missing key throws
     * JSONException and is returned as the error.
     */
    private fun startIdpAuthn(idpsJsonString: String): AccountRecord {
        try {
            val jsonObject = JSONObject(idpsJsonString)
            val idps = jsonObject.getJSONArray("idps")
            if (idps.length() == 0) {
                return AccountRecord(null, null, null, null)
            }
            val idp = idps.getJSONObject(0)
            val entityId = idp.getString("entity_id")
            if (entityId.isEmpty()) {
                return AccountRecord(null, null, null, null)
            }
            // This local shadows the field. The entity id goes into the query string, and
            // startLogin gets a null body, which resets the field to "".
            val requestBody = "idp=" + CommonUtils.urlEncode(entityId)
            return startLogin("/api/smarton/saml/sp/authn-req?$requestBody", "GET", null)
        } catch (e: JSONException) {
            DailyLogFile.companion.getOrCreate().error("OGConnection :Process authn request: JSONException ${e.message}")
            return AccountRecord(null, e.localizedMessage, null, null)
        }
    }

    private fun fetchIdps(): AccountRecord {
        return startLogin("/api/smarton/saml/sp/idps", "GET", null)
    }

    /**
     * Reads a logging/API-key reply. Only specific path and code pairs count as success; any other
     * path always lands in the error branch.
     */
    private fun readLogResponse(connection: HttpsURLConnection): AccountRecord {
        var reader: BufferedReader? = null
        var stream: InputStream? = null
        var isr: InputStreamReader? = null
        try {
            connection.connect()
            val log = AutoCredentialLogFile.companion.getOrCreate()

            log.info("OGConnection::requestHttpsLogAutofillConnection: Send request: ${connection.requestMethod} ${connection.url}")

            val responseCode = connection.responseCode
            log.info("OGConnection::requestHttpsLogAutofillConnection: Receive response: $responseCode")

            val result = AccountRecord(null, null, responseCode, null)
            val path = connection.url.path

            // For example, a 202 from the API-key path is not success, so its errorStream is read
            // into error.
            val responseOk = when {
                path == "/idp/api/api-key/v1" -> responseCode == 200
                path == "/idp/api/passwordmanager/v1/log/sso" -> responseCode == 202
                else -> false
            }

            if (responseOk) {
                stream = connection.inputStream
                isr = InputStreamReader(stream)
                reader = BufferedReader(isr)
                result.body = reader.readAll()
            } else if (responseCode == 307) {
                // Follow the redirect to the new host with the same body
                val redirectUrl = URL(connection.getHeaderField("Location"))
                // Updating currentHost before the recursive call makes the new URL, and all later
                // requests on this instance, use the redirect host.
                currentHost = redirectUrl.host
                val resolvePath = redirectUrl.path
                // Only the redirect path is kept, not its query. The method is POST again, and the
                // body is the field set by startLogAutofill.
                val response = startLogAutofill(resolvePath, requestBody)
                connection.disconnect()
                return response
            } else {
                stream = connection.errorStream
                isr = InputStreamReader(stream)
                reader = BufferedReader(isr)
                result.error = reader.readAll()
            }
            return result
        } catch (e: IOException) {
            AutoCredentialLogFile.companion.getOrCreate().error("OGConnection::requestHttpsLogAutofillConnection: IOException: $e")
            if (e is SSLProtocolException || e is SSLHandshakeException) {
                if (e.message!!.contains("SSLV3_ALERT_HANDSHAKE_FAILURE", ignoreCase = true)) {
                    // Later connections are made with client-certificate TLS
                    session.needClientCert = true
                }
            }
            // The status code stays null because the failure happened before or while reading the
            // reply.
            return AccountRecord(null, e.toString(), null, null)
        } catch (e: Exception) {
            AutoCredentialLogFile.companion.getOrCreate().error("OGConnection::requestHttpsLogAutofillConnection: Exception: $e")
            return AccountRecord(null, e.toString(), null, null)
        } finally {
            reader?.close()
            stream?.close()
            isr?.close()
            connection.disconnect()
        }
    }

    /**
     * Reads a login reply. Only status 200 stores cookies and fills body, while 307 is followed
     * and every other code fills error from errorStream.
     */
    private fun readLoginResponse(connection: HttpsURLConnection): AccountRecord {
        var stream: InputStream? = null
        var isr: InputStreamReader? = null
        var reader: BufferedReader? = null
        try {
            val log = DailyLogFile.companion.getOrCreate()

            log.info("OGConnection::requestHttpsLoginConnection: Send request: ${connection.requestMethod} ${connection.url}")

            connection.connect()
            val responseCode = connection.responseCode

            log.info("OGConnection::requestHttpsLoginConnection: Receive response: $responseCode")
            val result = AccountRecord(null, null, responseCode, null)

            if (responseCode == 200) {
                stream = connection.inputStream
            } else if (responseCode == 307) {
                // Follow the redirect to the new host with the same method, query and body
                val redirectUrl = URL(connection.getHeaderField("Location"))
                currentHost = redirectUrl.host
                // URL.file keeps the query string, so parameters such as idp= survive the
                // redirect.
                val resolvePath = redirectUrl.file
                val response = startLogin(resolvePath, connection.requestMethod, requestBody)
                connection.disconnect()
                return response
            } else {
                stream = connection.errorStream
            }
            isr = InputStreamReader(stream)
            reader = BufferedReader(isr)

            if (responseCode == 200) {
                val answer = reader.readAll()
                // Cookies are taken only from successful replies, so a failed login leaves the
                // stored session untouched.
                storeCookies(connection)
                result.body = answer
            } else {
                result.error = reader.readAll()
            }
            return result
        } catch (e: IOException) {
            DailyLogFile.companion.getOrCreate().error("OGConnection::requestHttpsLoginConnection: IOException: ${e.message}")
            if (e is SSLProtocolException || e is SSLHandshakeException) {
                if (e.message!!.contains("SSLV3_ALERT_HANDSHAKE_FAILURE", ignoreCase = true)) {
                    // Later connections are made with client-certificate TLS
                    session.needClientCert = true
                }
            }
            return AccountRecord(null, e.toString(), null, null)
        } catch (e: Exception) {
            DailyLogFile.companion.getOrCreate().error("OGConnection::requestHttpsLoginConnection: Exception: ${e.message}")
            return AccountRecord(null, e.toString(), null, null)
        } finally {
            reader?.close()
            stream?.close()
            isr?.close()
            connection.disconnect()
        }
    }

    /**
     * Each Set-Cookie header is parsed, and only its first cookie is read. ["__tw_esession=abc"]
     * stores "abc", ["__tw_esession="] clears the session, and ["a=1"] with no session cookie at
     * all also clears it.
     */
    private fun storeCookies(connection: HttpsURLConnection) {
        val headers = connection.headerFields
        val cookiesHeader = headers["Set-Cookie"]
        if (cookiesHeader != null) {
            // Only a response that sets no session cookie at all drops the session id.
            val setsSessionCookie = cookiesHeader.any { HttpCookie.parse(it)[0].name == "__tw_esession" }
            for (cookieField in cookiesHeader) {
                val cookies = HttpCookie.parse(cookieField)
                val cookie = cookies[0]
                if (cookie.name == "__tw_esession") {
                    if (cookie.value.isNotEmpty()) {
                        // The host saved here is what restoreSession later reconnects to.
                        session.hostServer = defaultHost
                        session.tweSession = cookie.value
                        DailyLogFile.companion.getOrCreate().info("OGConnection: Receive new __tw_esession")
                    } else {
                        session.tweSession = null
                        DailyLogFile.companion.getOrCreate().info("OGConnection: Receive null __tw_esession")
                    }
                } else if (!setsSessionCookie) {
                    session.tweSession = null
                    DailyLogFile.companion.getOrCreate().info("OGConnection: Receive null __tw_esession")
                }
            }
        }
    }

    /**
     * Always sends a POST to currentHost. Extra headers depend on which endpoint the path starts
     * with.
     */
    private fun startLogAutofill(path: String, requestBody: String?): AccountRecord {
        try {
            this.requestBody = requestBody ?: ""

            val url = URL("https://$currentHost$path")
            val connection: HttpsURLConnection = if (session.needClientCert) {
                createSslConnection(url)
            } else {
                url.openConnection() as HttpsURLConnection
            }

            connection.connectTimeout = 30000
            connection.requestMethod = "POST"
            connection.setRequestProperty("User-Agent", "ExamplePasswordManager/1.10.2 (Android)")
            // The SSO log endpoint authenticates with the stored access token as a bearer header
            // and takes a JSON body.
            if (path.startsWith("/idp/api/passwordmanager/v1/log/sso")) {
                val header = String.format("Bearer %s", session.accessToken)
                connection.setRequestProperty("Authorization", header)
                connection.setRequestProperty("Content-Type", "application/json")
            }
            // The API-key endpoint authenticates with the idp.session cookie, and only when one is
            // stored.
            if (path.startsWith("/idp/api/api-key/v1")) {
                val idpSession = session.idpSession
                if (idpSession != null && idpSession.isNotEmpty()) {
                    connection.setRequestProperty("Cookie", "idp.session=$idpSession")
                }
            }
            // Writing the body opens the connection, so every request property must already be set
            // above.
            if (requestBody != null && requestBody.isNotEmpty()) {
                val postData = requestBody.toByteArray()
                connection.doOutput = true
                val os = connection.outputStream
                os.write(postData)
                os.close()
            }
            return readLogResponse(connection)
        } catch (e: MalformedURLException) {
            AutoCredentialLogFile.companion.getOrCreate().error("OGConnection::startURLLogAutofillConnection: Prepare request: MalformedURLException $e")
            return AccountRecord(null, e.toString(), null, null)
        } catch (e: IOException) {
            AutoCredentialLogFile.companion.getOrCreate().error("OGConnection::startURLLogAutofillConnection: Prepare request: IOException $e")
            return AccountRecord(null, e.toString(), null, null)
        }
    }

    /**
     * Builds and sends a login-server request and stores the connection in currentConnection. The
     * result comes from readLoginResponse.
     */
    private fun startLogin(path: String, requestMethod: String, requestBody: String?): AccountRecord {
        try {
            this.requestBody = requestBody ?: ""
            var loginPath = path

            // For example, host "api.vendor-one.example" with "/api/smarton/profile" becomes
            // "/egatex/api/smarton/profile". The startsWith check stops a redirect path that
            // already has the prefix from getting it twice.
            if (isTrustedDomain(currentHost) && !loginPath.startsWith("/egatex")) {
                loginPath = "/egatex$loginPath"
            }

            val url = URL("https://$currentHost$loginPath")
            val connection: HttpsURLConnection = if (session.needClientCert) {
                createSslConnection(url)
            } else {
                url.openConnection() as HttpsURLConnection
            }

            currentConnection = connection
            connection.connectTimeout = 30000
            connection.requestMethod = requestMethod
            connection.setRequestProperty("User-Agent", "ExamplePasswordManager/1.10.2 (Android)")
            connection.setRequestProperty("X-SmartOn-Agent", "ExamplePasswordManager/1.10.2 (Android)")
            // The SAML start-up endpoints are sent without the session cookie. The check compares
            // loginPath as built above.
            if (!loginPath.startsWith("/api/smarton/saml/sp/idps")
                && !loginPath.startsWith("/api/smarton/saml/sp/authn-req")
                && !loginPath.startsWith("/api/smarton/saml/sp/sso-post")) {
                val tweSession = session.tweSession
                if (tweSession != null && tweSession.isNotEmpty()) {
                    connection.setRequestProperty("Cookie", "__tw_esession=$tweSession")
                }
            }

            if (requestBody != null && requestBody.isNotEmpty()) {
                val postData = requestBody.toByteArray()
                connection.doOutput = true
                val os = connection.outputStream
                os.write(postData)
                os.close()
            }
            return readLoginResponse(connection)
        } catch (e: MalformedURLException) {
            DailyLogFile.companion.getOrCreate().error("OGConnection::startURLLoginConnection: Prepare request: MalformedURLException ${e.message}")
            return AccountRecord(null, e.toString(), null, null)
        } catch (e: IOException) {
            DailyLogFile.companion.getOrCreate().error("OGConnection::startURLLoginConnection: Prepare request: IOException ${e.message}")
            return AccountRecord(null, e.toString(), null, null)
        }
    }

    /**
     * Fetches the IdP list, then starts authentication with the first IdP and returns its body. If
     * the list fails with a TLS or certificate error and reLogin is false, it marks client
     * certificates as needed and builds a certificate request on the main thread. That request is
     * returned in the record's last slot.
     */
    suspend fun resolveLogin(reLogin: Boolean, caller: Activity): AccountRecord {
        val idpsResult = fetchIdps()
        if (!idpsResult.body.isNullOrEmpty() && idpsResult.error == null) {
            val authnResult = startIdpAuthn(idpsResult.body.toString())
            if (!authnResult.body.isNullOrEmpty() && authnResult.error == null) {
                return AccountRecord(authnResult.body, null, authnResult.statusCode, null)
            }
            return AccountRecord(null, authnResult.error, authnResult.statusCode, null)
        }
        // When error is null, toString gives "null", which matches neither pattern.
        if (!reLogin && isSslError(idpsResult.error.toString(), idpsResult.statusCode)) {
            session.needClientCert = true
            return withContext(Dispatchers.Main) {
                // This is the URL of the last startLogin connection, which is the IdP-list request
                // or its redirect target.
                val url = getCurrentConnection()?.url.toString()
                val certificateRequest = CertificateErrorFragment.certificateRequest(caller, url)
                AccountRecord(null, idpsResult.error, idpsResult.statusCode, certificateRequest)
            }
        }
        return AccountRecord(null, idpsResult.error, idpsResult.statusCode, null)
    }

    /**
     * The profile is saved to the session before returning, and only when the body is non-empty
     * and there is no error.
     */
    fun fetchProfile(): AccountRecord {
        val result = startLogin("/api/smarton/profile", "GET", null)
        if (!result.body.isNullOrEmpty() && result.error == null) {
            session.saveProfile(result.body!!)
            return AccountRecord(result.body, null, result.statusCode, null)
        }
        return AccountRecord(null, result.error, result.statusCode, null)
    }

    fun fetchApiKey(): AccountRecord {
        val response = startLogAutofill("/idp/api/api-key/v1", null)
        if (!response.body.isNullOrEmpty() && response.error == null) {
            return AccountRecord(response.body, null, response.statusCode, null)
        }
        return AccountRecord(null, response.error, response.statusCode, null)
    }

    /**
     * Both values are URL-encoded into a form body that is POSTed to the SSO endpoint.
     */
    fun postSamlResponse(samlResponse: String, relayState: String): AccountRecord {
        val bodyParams = "SAMLResponse=" + CommonUtils.urlEncode(samlResponse) + "&" +
                         "RelayState=" + CommonUtils.urlEncode(relayState)
        val result = startLogin("/api/smarton/saml/sp/sso-post", "POST", bodyParams)
        if (!result.body.isNullOrEmpty() && result.error == null) {
            return AccountRecord(result.body, null, result.statusCode, null)
        }
        return AccountRecord(null, result.error, result.statusCode, null)
    }

    /**
     * The local session is cleared whether or not the server call succeeds. On failure the status
     * code is dropped and returned as null.
     */
    fun logout(): AccountRecord {
        val result = startLogin("/api/smarton/logout", "POST", null)
        session.clearSession()
        if (!result.body.isNullOrEmpty() && result.error == null) {
            return AccountRecord(result.body, null, result.statusCode, null)
        }
        return AccountRecord(null, result.error, null, null)
    }

    /**
     * The caller supplies the JSON body. A 202 reply is the only one counted as success.
     */
    fun sendSsoLog(bodyString: String): AccountRecord {
        val result = startLogAutofill("/idp/api/passwordmanager/v1/log/sso", bodyString)
        if (!result.body.isNullOrEmpty() && result.error == null) {
            return AccountRecord(result.body, null, result.statusCode, null)
        }
        return AccountRecord(null, result.error, result.statusCode, null)
    }
}
