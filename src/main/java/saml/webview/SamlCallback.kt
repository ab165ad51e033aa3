/*
 * Declares the two outcomes that SamlWebViewClient reports to the host of the SAML login.
 */
package saml.webview

/**
 * What SamlWebViewClient reports to the screen that hosts the SAML login: the SAMLResponse and
 * RelayState read from the finished identity-provider page, or a load error.
 */
interface SamlCallback {
    fun onSamlResponse(samlResponse: String, relayState: String)

    /**
     * Both arguments are nullable, for errors that carry no code or no text.
     */
    fun showError(code: Int?, message: String?)
}
