/*
 * Lists TLS failure kinds, each with a fixed message string that getMessage returns. Some messages
 * are exception class names, some are error codes, and one is a plain phrase.
 */
package app.autofill;

/**
 * Types of SSL errors
 */
public enum SslErrorType {
    ERR_SSL_PROTOCOL_EXCEPTION("SSLProtocolException"),
    ERR_SSL_HANDSHAKE_EXCEPTION("SSLHandshakeException"),
    ERR_SSL_CERTIFICATE_ERROR("SSL certificate error"),
    ERR_SSL_CLIENT_AUTH_SIGNATURE_FAILED("ERR_SSL_CLIENT_AUTH_SIGNATURE_FAILED"),
    ERR_BAD_SSL_CLIENT_AUTH_CERT("ERR_BAD_SSL_CLIENT_AUTH_CERT"),
    ERR_SSL_DECRYPT_ERROR_ALERT("ERR_SSL_DECRYPT_ERROR_ALERT");

    private final String message;

    private SslErrorType(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }
}
