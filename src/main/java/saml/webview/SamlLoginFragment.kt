/*
 * Runs a SAML login in a WebView for the hosting LoginActivity. Control starts in onCreateView,
 * which sets up the WebView and calls startLoginFlow; OgConnection resolves the login on an IO
 * coroutine, and a JSON body is turned into a form POST to the identity provider inside the
 * WebView. SamlWebViewClient reports the provider's answer back through onSamlResponse, which
 * posts it to the server and then either syncs the profile (re-login) or opens privacy setup
 * (first login), while loadApiKey stores the access token. Failures go through showError; SSL
 * failures can open the KeyChain certificate picker, and a chosen alias restarts the flow. The
 * ogConnection field and the companion's finishOnResume flag are the state the steps share.
 */
package saml.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.security.KeyChain
import android.security.KeyChainAliasCallback
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.autofill.CommonUtils
import app.binding.WebViewBinding
import app.certificate.AccountCategory
import app.dialogs.ApplyConfirmDialog
import app.lazy.AppPrefs
import app.login.AccountRecord
import app.login.OgConnection
import app.login.SessionStore
import app.logging.DailyLogFile
import app.viewmodel2.PrivacySetupViewModel
import app.viewmodel2.ViewModelFactory
import jp.co.zensavia.passmanager.PassManagerApplication
import jp.co.zensavia.passmanager.R
import jp.co.zensavia.passmanager.activities.LoginActivity
import jp.co.zensavia.passmanager.activities.WelcomeActivity
import jp.co.zensavia.passmanager.common.AppStartedListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Calendar

class SamlLoginFragment : Fragment(), SamlCallback {

    /**
     * Scoped to the host activity, so the isReLogin and isReAuthentication flags that pick the
     * branches below come from the activity's view model. It is lazy so requireActivity runs only
     * after the fragment is attached.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            ViewModelFactory(requireActivity(), requireContext())
        )[PrivacySetupViewModel::class.java]
    }

    lateinit var binding: WebViewBinding
    /**
     * Jobs are kept in fields so onDestroyView can cancel them, and so startLoginFlow can cancel
     * an earlier run before a retry.
     */
    private var loginJob: Job? = null
    /**
     * Set by startLoginFlow; onSamlResponse and loadApiKey dereference it with !!, so they depend
     * on the login flow having run first.
     */
    private var ogConnection: OgConnection? = null
    private var samlJob: Job? = null
    private var profileJob: Job? = null
    private var errorDialog: ApplyConfirmDialog? = null
    /**
     * Built with toString(), so a null error becomes the text "null" rather than an empty string.
     */
    private var loginError: String = ""
    private val passManager = AppPrefs.Companion.resolve(PassManagerApplication.getAppContext())
    private val userSession: SessionStore by lazy { SessionStore.Companion.getInstance() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_web_view, container, false)
        val root = binding.root

        configureWebView()
        // finishOnResume lives in the companion, so resetting it here affects every instance of
        // this fragment.
        finishOnResume = false

        if (isLoginActivity()) {
            val host = activity as LoginActivity
            // On a first login the client-certificate flag is cleared, so the first attempt goes
            // without a certificate. On re-login the stored setting is kept.
            if (!viewModel.isReLogin) userSession.setNeedClientCert(false)
            host.setHeaderVisible(true)
            startLoginFlow()
        }
        return root
    }

    private fun configureWebView() {
        // Drops the WebView's remembered client-certificate answers, so an earlier choice is not
        // reused silently.
        WebView.clearClientCertPreferences(null)
        // The client reports back through this fragment as its SamlCallback, e.g. onSamlResponse
        // and showError.
        binding.webView.webViewClient = SamlWebViewClient(viewModel).apply {
            listener = this@SamlLoginFragment
        }
        binding.webView.settings.apply {
            javaScriptEnabled = true
            setCacheMode(WebSettings.LOAD_NO_CACHE)
            domStorageEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
        }
    }

    private fun startLoginFlow() {
        loginJob?.cancel()
        loginJob = CoroutineScope(Dispatchers.IO).launch {
            ogConnection = OgConnection.createForHost(viewModel.getHostName())
            // Runs on the IO thread. requireActivity throws if the fragment has been detached by
            // the time it is reached.
            val result = ogConnection!!.resolveLogin(viewModel.isReLogin, requireActivity())
            // A cancelled job, e.g. after onDestroyView, skips the handler and so never touches
            // the view.
            if (isActive) handleLoginResult(result)
        }
    }

    private suspend fun handleLoginResult(result: AccountRecord) {
        withContext(Dispatchers.Main) {
            viewModel.setAppHeadersPending(true)
            // Success needs both a non-empty body and no error; the body is then parsed as JSON in
            // handleSamlResponse.
            if (!result.body.isNullOrEmpty() && result.error == null) {
                handleSamlResponse(result.body.toString())
                return@withContext
            }
            val host = activity as LoginActivity
            loginError = result.error.toString()
            val certRequest = result.certificateRequest
            // The certificate picker is offered only with reLogin off, a certificate
            // request present, and an entity id that matches the error code.
            val allowCertFlow = !viewModel.isReLogin && certRequest != null
                    && OgConnection.isSslError(loginError, result.statusCode)

            if (allowCertFlow) {
                // A non-empty message from the certificate request is shown as an error instead of
                // opening the picker.
                val message = certRequest!!.message()
                if (message.isNullOrEmpty()) {
                    // The client certificate, turned off in onCreateView, is turned back on for the
                    // certificate prompt.
                    userSession.setNeedClientCert(true)
                    handleCertificateRequest(certRequest)
                } else {
                    showError(result.statusCode, message)
                    host.setHeaderVisible(false)
                }
            } else {
                showError(result.statusCode, loginError)
                host.setHeaderVisible(false)
            }
        }
    }

    private fun handleSamlResponse(response: String) {
        // getString throws JSONException if entity_id, url or request is missing, so the body must
        // carry all three.
        val obj = JSONObject(response)
        val entityID = obj.getString("entity_id")
        val url = obj.getString("url")
        val request = obj.getString("request")

        if (entityID.isEmpty() || !URLUtil.isValidUrl(url) || request.isEmpty()) {
            showError(null, null)
            return
        }

        // Builds a form body of the shape SAMLRequest=<encoded request>&RelayState=<encoded entity
        // id>, as UTF-8 bytes for postUrl.
        val data = ("SAMLRequest=" + CommonUtils.urlEncode(request) +
                "&RelayState=" + CommonUtils.urlEncode(entityID)).toByteArray(Charsets.UTF_8)
        // post queues the load on the WebView's own UI thread.
        binding.webView.post { binding.webView.postUrl(url, data) }
    }

    /**
     * Lets the user pick a client certificate for the login.
     */
    private fun handleCertificateRequest(request: AccountCategory) {
        val host = activity as LoginActivity
        // The picker opens only while the host's isOneGateShown returns true.
        if (!host.isOneGateShown()) return
        DailyLogFile.companion.getOrCreate().info("Login: Choose certificate")

        KeyChain.choosePrivateKeyAlias(
            requireActivity(),
            getCertificateCallback(),
            request.keyTypes(),
            request.issuers(),
            request.host(),
            request.port(),
            ""
        )
    }

    private fun getCertificateCallback(): KeyChainAliasCallback = KeyChainAliasCallback { alias ->
        val host = activity as? LoginActivity ?: return@KeyChainAliasCallback
        if (!host.isOneGateShown()) return@KeyChainAliasCallback
        // The work is moved to the main thread because it shows dialogs and restarts the login
        // flow.
        CoroutineScope(Dispatchers.Main).launch {
            DailyLogFile.companion.getOrCreate().info("Login: Choose certificate callback \"$alias\"")
            // A null alias means the picker closed without a choice.
            if (alias == null) {
                showError(null, resources.getString(R.string.no_certificate))
                return@launch
            } else {
                // The alias is put in the session before the login flow runs again.
                userSession.setCertAlias(alias)
                startLoginFlow()
            }
        }
    }

    override fun onSamlResponse(samlResponse: String, relayState: String) {
        // Called from the WebView client when the identity provider returns a SAML response. The
        // response is forwarded to the server on IO.
        samlJob = CoroutineScope(Dispatchers.IO).launch {
            if (!isLoginActivity()) return@launch
            val result = ogConnection!!.postSamlResponse(samlResponse, relayState)
            withContext(Dispatchers.Main) {
                if (isActive) {
                    if (!result.body.isNullOrEmpty()) {
                        // Records the successful authentication time in epoch milliseconds.
                        passManager.lastTimeAuthentication = Calendar.getInstance().timeInMillis
                        // proceedAfterLogin runs first; loadApiKey then continues on its own IO
                        // coroutine.
                        proceedAfterLogin()
                        loadApiKey()
                    } else {
                        showError(result.statusCode, result.error)
                        // Cookies are cleared on failure, so the next attempt starts without the
                        // failed session.
                        userSession.clearCookies()
                    }
                } else {
                    showError(result.statusCode, result.error)
                    userSession.clearCookies()
                }
            }
        }
    }

    private fun proceedAfterLogin() {
        if (!isLoginActivity()) return
        val host = activity as LoginActivity
        if (viewModel.isReLogin) {
            // If no session can be restored, nothing further happens and the activity stays open.
            val connection = OgConnection.restoreSession() ?: return
            launchSessionSync(connection)
            // The activity is finished at the next onResume, in case the profile sync has not
            // already finished it.
            finishOnResume = true // used to finish()
        } else {
            // A first login wipes and destroys the WebView before handing over to privacy setup.
            clearSessionState()
            host.startPrivacySetup()
        }
    }

    private fun loadApiKey() {
        // This job is not kept in a field, so onDestroyView does not cancel it.
        CoroutineScope(Dispatchers.IO).launch {
            if (!isLoginActivity()) return@launch
            val result = ogConnection!!.fetchApiKey()
            if (isActive) {
                if (!result.body.isNullOrEmpty()) {
                    val obj = JSONObject(result.body!!)
                    userSession.setAccessToken(obj.getString("apiKey"))
                }
                // The IdP session is cleared whether or not an API key came back, as long as the
                // job is still active.
                userSession.clearIdpSession()
            }
            // Runs even when the job was cancelled, since it sits outside the isActive check.
            passManager.setApiKeyExpired(false)
        }
    }

    private fun launchSessionSync(connection: OgConnection) {
        profileJob = CoroutineScope(Dispatchers.IO).launch {
            val result = connection.fetchProfile()
            if (isActive) handleSessionResult(result)
        }
    }

    private suspend fun handleSessionResult(result: AccountRecord) {
        withContext(Dispatchers.Main) {
            if (result.error != null) {
                showError(result.statusCode, result.error)
                return@withContext
            }
            // Finishing comes before clearSessionState, which destroys the WebView; the binding's
            // WebView must not be used after it.
            finishWithSuccess()
            clearSessionState()
        }
    }

    private fun finishWithSuccess() {
        if (!isLoginActivity()) return
        // RESULT_OK tells the caller of LoginActivity that re-login succeeded.
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    override fun showError(code: Int?, message: String?) {
        // A null or empty message shows no dialog at all.
        if (message.isNullOrEmpty()) return
        AppStartedListener.onAppStarted(lifecycle) {
            // While a dialog kept in errorDialog is on screen, later errors are dropped, so only
            // one such dialog shows at a time.
            if (errorDialog?.isShowing == true) {
                return@onAppStarted
            }
            // Generic dialog outside LoginActivity or for non-SSL errors. SSL errors during
            // re-login show the connection dialog. Other SSL errors show the certificate dialog.
            val sslError = CommonUtils.isSslError(code, message)
            if (!isLoginActivity() || !sslError) {
                errorDialog = ApplyConfirmDialog(requireContext()).apply {
                    setContent(getString(R.string.error), message, null, getString(R.string.ok))
                    setOkClickListener {
                        if (isLoginActivity()) {
                            val host = activity as LoginActivity
                            // Goes back only while the host's isOneGateShown returns true.
                            if (host.isOneGateShown()) requireActivity().onBackPressedDispatcher.onBackPressed()
                        }
                        errorDialog?.dismiss()
                    }
                    hideLineButton()
                    show()
                }
            } else if (viewModel.isReLogin) {
                showConnectionError()
            } else {
                showCertificateError()
            }
        }
    }

    private fun showCertificateError() {
        // Kept in a local, not in errorDialog, so the duplicate check in showError does not see
        // this dialog.
        val dialog = ApplyConfirmDialog(requireContext())
        dialog.setContent(getString(R.string.error), getString(R.string.certificate_invalid), null, getString(R.string.ok))
        dialog.setOkClickListener {
            dialog.dismiss()
            if (!isLoginActivity()) return@setOkClickListener
            val host = activity as LoginActivity
            if (host.isOneGateShown()) requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        dialog.hideLineButton()
        dialog.show()
    }

    private fun showConnectionError() {
        errorDialog = ApplyConfirmDialog(requireContext())
        errorDialog?.setContent(
            getString(R.string.connection_failed), getString(R.string.tls_handshake_error), null, getString(R.string.ok)
        )
        errorDialog?.setOkClickListener {
            errorDialog?.dismiss()
            // Autofill is turned off and the whole session cleared before leaving the screen.
            CommonUtils.disableAutofill()
            userSession.clearSession()
            // Re-authentication inside LoginActivity just goes back. Every other case restarts at
            // WelcomeActivity.
            if (isLoginActivity() && viewModel.isReAuthentication) {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            } else {
                navigateToWelcome()
            }
        }
        errorDialog?.hideLineButton()
        errorDialog?.show()
    }

    private fun navigateToWelcome() {
        val intent = Intent(activity, WelcomeActivity::class.java)
        // NEW_TASK with CLEAR_TASK empties the back stack, so WelcomeActivity becomes the task's
        // only activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity?.startActivity(intent)
        activity?.finish()
    }

    override fun onResume() {
        // The flag is used once and reset, so later resumes do not finish the activity again.
        if (finishOnResume) {
            activity?.finish()
            finishOnResume = false
        }
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling makes the coroutines' isActive checks fail, so their handlers skip view work
        // after the view is gone.
        loginJob?.cancel()
        samlJob?.cancel()
        profileJob?.cancel()
    }

    /**
     * After destroy() the WebView cannot be used again; this is called only once login has
     * completed.
     */
    fun clearSessionState() {
        userSession.clearCookies()
        binding.webView.apply {
            removeAllViews()
            clearHistory()
            clearCache(true)
            // about:blank is loaded before destroy so the last page's content is unloaded.
            loadUrl("about:blank")
            destroy()
        }
    }

    private fun isLoginActivity(): Boolean = activity is LoginActivity

    companion object {
        fun newInstance(): SamlLoginFragment = SamlLoginFragment()
        /**
         * Held in the companion, so the flag is shared by all instances and outlives any single
         * fragment within the process.
         */
        private var finishOnResume = false
    }
}
