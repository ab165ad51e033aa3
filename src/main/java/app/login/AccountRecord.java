package app.login;

import app.certificate.AccountCategory;

/**
 * Result of one server request: the response body, or the error text, with the status code and, for
 * a login refused without a client certificate, the certificate request. Body and error can change
 * after construction.
 */
public final class AccountRecord {
    private String body;
    private String error;
    private Integer statusCode;
    private AccountCategory certificateRequest;

    public AccountRecord(String body, String error, Integer statusCode, AccountCategory certificateRequest) {
        this.body = body;
        this.error = error;
        this.statusCode = statusCode;
        this.certificateRequest = certificateRequest;
    }

    public final String getBody() {
        return this.body;
    }

    public final AccountCategory getCertificateRequest() {
        return this.certificateRequest;
    }

    public final String getError() {
        return this.error;
    }

    public final Integer getStatusCode() {
        return this.statusCode;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setError(String error) {
        this.error = error;
    }
}
