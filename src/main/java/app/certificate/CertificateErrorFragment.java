/*
 * Builds an AccountCategory from a failed login url, keeping only the url's host and port.
 */
package app.certificate;

import android.app.Activity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Turns the certificate error of a login request into the client-certificate request that the
 * login screen offers to the user.
 */
public final class CertificateErrorFragment {
    /**
     * A holder of one static helper; it is never instantiated.
     */
    private CertificateErrorFragment() {
    }

    /**
     * Builds the request for the host and port of the url that failed. Any key type and issuer is
     * accepted, since the server's own list is not known here. A url that can't be read gives a
     * request that carries only its error message.
     */
    public static AccountCategory certificateRequest(Activity caller, String url) {
        try {
            URL failedUrl = new URL(url);
            // A url with no explicit port gives -1 from URL.getPort, not the default port of its
            // scheme.
            return new AccountCategory(null, null, failedUrl.getHost(), failedUrl.getPort(), null);
        } catch (MalformedURLException e) {
            // The exception text becomes the message, and a non-empty message marks a request for
            // which no certificate can be chosen.
            return new AccountCategory(null, null, null, -1, e.toString());
        }
    }
}
