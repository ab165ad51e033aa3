/*
 * Holds an immutable bundle of certificate-request values, which CertificateErrorFragment fills
 * and the certificate chooser reads.
 */
package app.certificate;

import java.security.Principal;

/**
 * The client-certificate request of a login that the server refused without a certificate: what
 * KeyChain.choosePrivateKeyAlias is handed (key types, issuers, host, port), or the message to show
 * instead when no certificate can be asked for.
 */
public final class AccountCategory {
    private final String[] keyTypes;
    private final Principal[] issuers;
    private final String host;
    private final int port;
    /**
     * Set only on the failure path of certificateRequest, where host is null and port is -1.
     */
    private final String message;

    /**
     * The arrays are stored as passed, not copied, so a caller that changes its array also changes
     * what keyTypes or issuers return.
     */
    public AccountCategory(String[] keyTypes, Principal[] issuers, String host, int port, String message) {
        this.keyTypes = keyTypes;
        this.issuers = issuers;
        this.host = host;
        this.port = port;
        this.message = message;
    }

    /** Acceptable key types; null accepts any. */
    public final String[] keyTypes() {
        return this.keyTypes;
    }

    /** Acceptable certificate issuers; null accepts any. */
    public final Principal[] issuers() {
        return this.issuers;
    }

    /** The host that asked for the certificate. */
    public final String host() {
        return this.host;
    }

    /** The port of that host, -1 when the url names none. */
    public final int port() {
        return this.port;
    }

    /** Null or empty when a certificate can be chosen, otherwise the error to show. */
    public final String message() {
        return this.message;
    }
}
