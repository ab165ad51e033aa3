/*
 * Runs a SAML login inside a WebView hosted by LoginActivity. When a page finishes loading, it
 * reads the SAMLResponse form value by JavaScript, then the RelayState value, stores the
 * identity-provider session id taken from the cookie, and one second later passes both to the
 * listener. Loads of the service-provider post endpoint are stopped and skipped, main-frame errors
 * blank the page and are reported to the listener, and a custom card-reader scheme is handed to an
 * external activity. The shared view model supplies the settings store and two flags: one that
 * adds app headers to a single request and one that blocks the card reader during
 * re-authentication.
 */
package saml.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Browser
import android.webkit.ClientCertRequest
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.autofill.ClientCertKeyManager
import app.autofill.CommonUtils
import jp.co.zensavia.passmanager.PassManagerApplication
import jp.co.zensavia.passmanager.R
import jp.co.zensavia.passmanager.activities.LoginActivity
import app.logging.DailyLogFile
import app.login.SessionStore
import app.viewmodel2.PrivacySetupViewModel

class SamlWebViewClient(private val loginViewModel: PrivacySetupViewModel): WebViewClient() {

  /**
   * Receives the SAML response with its relay state, and main-frame load errors; while it is null,
   * both are dropped without notice.
   */
  var listener: SamlCallback? = null

  /**
   * Returns the text after the last '=' of the first cookie pair containing "idp.session", or an
   * empty string when no pair matches. For "a=1; idp.session=xyz" the split on ';' gives "
   * idp.session=xyz", whose last '=' part is "xyz". The match is a substring test, so any cookie
   * name containing that text also matches.
   */
  private fun parseSessionId(cookie: String): String {
    val list: List<String> = cookie.split(";")

    list.forEach {
      if (it.contains("idp.session")) {
        val splitCookie = it.split(Regex("="))
        return splitCookie[splitCookie.size - 1]
      }
    }
    return ""
  }

  /**
   * Reads the cookies CookieManager holds for url and stores the parsed session id; with no
   * cookies nothing is stored, while cookies without the session pair store an empty string.
   */
  private fun saveSessionCookie(url: String) {
    val cookieManager = CookieManager.getInstance()
    val cookie = cookieManager.getCookie(url)
    cookie?.let {
      loginViewModel.settings.setIdpSession(parseSessionId(it))
    }
  }

  private fun loadBlankPage(view: WebView) {
    view.loadUrl("about:blank")
  }

  private fun logDebug(log: String) {
    DailyLogFile.companion.getOrCreate().debug("OGWebViewClient: $log")
  }

  /**
   * Second step of the chain started in onPageFinished. evaluateJavascript delivers its result
   * JSON-encoded, so stripQuotes is applied, and a missing element arrives as "null". With a
   * usable response the same script template is run for RelayState; otherwise the header is hidden
   * and the chain ends.
   */
  private fun handleSamlResponse(view: WebView, jsFormat: String, activity: LoginActivity, client: SamlWebViewClient, url: String, outputSamlResponse: String) {
    val samlResponse = CommonUtils.stripQuotes(outputSamlResponse)
    // the SAML response is a login credential, so only its length is logged
    logDebug("samlResponse: ${samlResponse.length} chars")

    if (samlResponse.isNotEmpty() && samlResponse != "null") {
      view.evaluateJavascript(
        String.format(jsFormat, "RelayState")) {
        outputRelayState -> handleRelayState(client, url, activity, samlResponse, outputRelayState)
      }
    } else {
      activity.setHeaderVisible(false)
    }
  }

  /**
   * Third step: with a usable relay state the session cookie for url is saved first, and the
   * listener call is posted to the main looper one second later; an empty or "null" value hides
   * the header instead.
   */
  private fun handleRelayState(client: SamlWebViewClient, url: String, activity: LoginActivity, samlResponse: String, outputRelayState: String) {
    val relayState = CommonUtils.stripQuotes(outputRelayState)
    logDebug("relayState: $relayState")

    if (relayState.isNotEmpty() && relayState != "null") {
      client.saveSessionCookie(url)
      Handler(Looper.getMainLooper()).postDelayed({
        submitSamlLogin(client, samlResponse, relayState)
      }, 1000)

    } else {
      activity.setHeaderVisible(false)
    }
  }

  private fun submitSamlLogin(client: SamlWebViewClient, samlResponse: String, relayState: String) {
    client.listener?.onSamlResponse(samlResponse, relayState)
  }

  override fun onLoadResource(view: WebView?, url: String?) {
    super.onLoadResource(view, url)
    // the form post to the service provider is not loaded in the WebView
    if (url!!.endsWith("/api/smarton/saml/sp/sso-post")) {
      view!!.stopLoading()
    }
  }

  override fun onPageFinished(view: WebView?, url: String?) {
    // Extraction runs only for a WebView inside a LoginActivity and for pages other than the
    // service-provider post endpoint; in those cases neither super nor the script reads run.
    if (view!!.context !is LoginActivity) {
      return
    }
    if (url!!.endsWith("/api/smarton/saml/sp/sso-post")) {
      return
    }

    super.onPageFinished(view, url)

    DailyLogFile.companion.getOrCreate().info("OGWebViewClient: onPageFinished $url")
    val activity = view.context as LoginActivity
    // the page body can hold the SAML response, so only its length is logged
    view.evaluateJavascript("window.document.body.innerHTML") { html -> logDebug("body length: ${html?.length}") }
    // read the SAMLResponse and then the RelayState form values from the page
    view.evaluateJavascript(
      String.format("var els = window.document.getElementsByName('%s'); if (els && els.length > 0) { els[0].getAttribute('value').toString(); }", "SAMLResponse")) {
      // Receives the JSON-encoded script result, which is "null" when the page has no SAMLResponse
      // element.
      outputSamlResponse -> handleSamlResponse(
        view = view,
        jsFormat = "var els = window.document.getElementsByName('%s'); if (els && els.length > 0) { els[0].getAttribute('value').toString(); }",
        activity = activity,
        client = this,
        url = url,
        outputSamlResponse = outputSamlResponse)
    }
  }

  override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    // Same guards as onPageFinished; the header is shown at each page start and hidden again by
    // the extraction chain when no SAML values are found.
    if (view!!.context !is LoginActivity) {
      return
    }
    if (url!!.endsWith("/api/smarton/saml/sp/sso-post")) {
      return
    }

    super.onPageStarted(view, url, favicon)

    (view.context as LoginActivity).setHeaderVisible(true)
    DailyLogFile.companion.getOrCreate().info("OGWebViewClient: onPageStarted $url")
  }

  /**
   * Answers every client-certificate request with the cached private key and chain, without
   * prompting; request must not be null.
   */
  override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
    request!!.proceed(
      ClientCertKeyManager.Factory.getKeyCache(),
      ClientCertKeyManager.Factory.getChainCache())
  }

  override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
    super.onReceivedError(view, request, error)
    // error is dereferenced before the main-frame check, so the description is logged for
    // subresource errors as well.
    DailyLogFile.companion.getOrCreate().error("OGWebViewClient: onReceivedError: ${error!!.description}")
    // On an error of the page itself (not of an image or script) the page is blanked, the listener
    // is told, and the session cookies are cleared.
    if (request?.isForMainFrame != true) return
    loadBlankPage(view!!)
    listener?.showError(error.errorCode, error.description.toString())
    SessionStore.Companion.getInstance().clearCookies()
  }

  override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
    // the app's headers are added once, then the flag is cleared
    if (loginViewModel.isAppHeadersPending) {
      // The headers are put into the request's header map before super runs; the flag is cleared
      // on the first request intercepted after it is set, whichever URL that request targets.
      request!!.requestHeaders.put("User-Agent", "ExampleVault/1.10.2")
      request.requestHeaders.put("X-SmartOn-Agent", "ExampleVault/1.10.2")
      request.requestHeaders.put("Accept-Language", PassManagerApplication.getAppContext().getString(R.string.accept_language))
      loginViewModel.isAppHeadersPending = false
    }
    return super.shouldInterceptRequest(view, request)
  }

  override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
    DailyLogFile.companion.getOrCreate().debug("OGWebViewClient::shouldOverrideUrlLoading: url = ${request?.url}")
    if (view != null && request != null) {
      // The card-reader scheme is never loaded in the WebView. It returns true whether the
      // external app is started or blocked because reAuthentication is set.
      if (request.url.scheme == "zensavia-card-reader") {
        if (!loginViewModel.isReAuthentication) {
          try {
            // The intent matches any activity that handles the scheme as a browsable link, carries
            // this app's package name as the application id, and starts in a new task.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(request.url.toString())
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, PassManagerApplication.getAppContext().packageName)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            view.context.startActivity(intent)
            DailyLogFile.companion.getOrCreate().info("OGWebViewClient::shouldOverrideUrlLoading: Start IC Card authentication with SCR.")
          } catch (e: Exception) {
            // Any failure to start, such as no activity handling the scheme, is only logged, and
            // the URL is still consumed.
            DailyLogFile.companion.getOrCreate().error("OGWebViewClient::shouldOverrideUrlLoading: Exception: $e")
          }
        } else {
          DailyLogFile.companion.getOrCreate().info("OGWebViewClient::shouldOverrideUrlLoading: Not support IC Card authentication with SCR when Autofill.")
        }
        return true
      }
    }
    // Every other URL, and a call with a null view or request, falls through to the default
    // handling.
    return super.shouldOverrideUrlLoading(view, request)
  }
}
