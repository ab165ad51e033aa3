/*
 * Stand-in for the product's server, which can't be had here: its TLS side.
 * A self-signed certificate for localhost (and 127.0.0.1), made with the JDK's keytool into a PKCS12 file under
 * the temp directory (java.io.tmpdir/standin-server/localhost.p12, or -Dstandin.server.keystore=FILE), so that
 * the server and its clients, in this JVM or another one on this machine, use the same certificate. trust() makes
 * this JVM trust it for every HttpsURLConnection and for SSLContexts that init with default trust managers.
 * In the same way a client key and certificate (client.p12 beside it, CN=standin-client) that a server in
 * client-certificate mode trusts, and that the KeyChain stand-in holds.
 */
package standin.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class StandInTls {
    static final String ALIAS = "standin-server";
    static final String CLIENT_ALIAS = "standin-client";
    // The password of a throwaway test certificate that both JVMs must open
    private static final char[] PASSWORD = "standin".toCharArray();

    private static File trustStoreFile;

    private StandInTls() {
    }

    static File keyStoreFile() {
        String path = System.getProperty("standin.server.keystore");
        if (path != null && !path.isEmpty()) {
            return new File(path);
        }
        return new File(new File(System.getProperty("java.io.tmpdir"), "standin-server"), "localhost.p12");
    }

    /** The key store holding the server's key and certificate; made with keytool when missing or expired. */
    static KeyStore keyStore() throws IOException, GeneralSecurityException {
        return keyStore(keyStoreFile(), ALIAS);
    }

    /** The key store holding the client's key and certificate, beside the server's one. */
    static KeyStore clientKeyStore() throws IOException, GeneralSecurityException {
        return keyStore(new File(keyStoreFile().getAbsoluteFile().getParentFile(), "client.p12"), CLIENT_ALIAS);
    }

    static KeyStore.PrivateKeyEntry clientEntry() throws IOException, GeneralSecurityException {
        return (KeyStore.PrivateKeyEntry) clientKeyStore().getEntry(CLIENT_ALIAS, new KeyStore.PasswordProtection(PASSWORD));
    }

    private static synchronized KeyStore keyStore(File file, String alias) throws IOException, GeneralSecurityException {
        File dir = file.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        // Several JVMs may start at once: one makes the certificate, the others wait and read it
        try (RandomAccessFile lockFile = new RandomAccessFile(new File(dir, file.getName() + ".lock"), "rw");
             FileLock ignored = lock(lockFile)) {
            KeyStore store = file.isFile() ? load(file, alias) : null;
            if (store == null) {
                generate(file, alias);
                store = load(file, alias);
                if (store == null) {
                    throw new GeneralSecurityException("keytool made no usable key store at " + file);
                }
            }
            return store;
        }
    }

    /** The file lock; another class loader of this JVM (a Robolectric sandbox) holding it makes this one wait. */
    private static FileLock lock(RandomAccessFile lockFile) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return lockFile.getChannel().lock();
            } catch (OverlappingFileLockException e) {
                if (attempt >= 1200) {
                    throw new IOException("the certificate lock stays taken", e);
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw new IOException("interrupted while waiting for the certificate lock", interrupted);
                }
            }
        }
    }

    private static KeyStore load(File file, String alias) {
        try (InputStream in = new FileInputStream(file)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, PASSWORD);
            Certificate cert = store.getCertificate(alias);
            if (!(cert instanceof X509Certificate) || !store.isKeyEntry(alias)) {
                return null;
            }
            // One more day of validity is wanted, so a certificate never expires during a run
            ((X509Certificate) cert).checkValidity(new java.util.Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)));
            return store;
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }

    private static void generate(File file, String alias) throws IOException {
        File tmp = new File(file.getAbsoluteFile().getParentFile(), file.getName() + ".new");
        tmp.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        ProcessBuilder builder = new ProcessBuilder(keytool, "-genkeypair",
                "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-sigalg", "SHA256withRSA",
                "-dname", alias.equals(ALIAS) ? "CN=localhost" : "CN=" + alias,
                "-ext", alias.equals(ALIAS) ? "SAN=dns:localhost,ip:127.0.0.1" : "EKU=clientAuth",
                "-validity", "30", "-storetype", "PKCS12", "-keystore", tmp.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD), "-noprompt");
        builder.redirectErrorStream(true);
        Process process = builder.start();
        String output = new String(process.getInputStream().readAllBytes());
        try {
            if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
                process.destroy();
                throw new IOException("keytool failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while keytool ran", e);
        }
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** The server side: an SSLContext that presents the stand-in's certificate, trusting its client certificate when asked to. */
    static SSLContext serverContext(boolean clientCertificate) throws IOException, GeneralSecurityException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), PASSWORD);
        TrustManagerFactory tmf = null;
        if (clientCertificate) {
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry(CLIENT_ALIAS, clientKeyStore().getCertificate(CLIENT_ALIAS));
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf == null ? null : tmf.getTrustManagers(), null);
        return context;
    }

    /**
     * The client side, for this JVM: a trust store holding the JDK's trusted certificates and the stand-in's one,
     * named by the javax.net.ssl.trustStore* properties (read by every default TrustManagerFactory, so by
     * SSLContext.init(km, null, ...) too), and an SSLContext made from it as the JVM's default and as
     * HttpsURLConnection's default socket factory; localhost and 127.0.0.1 pass the host name check.
     */
    static synchronized void trust() throws IOException, GeneralSecurityException {
        X509Certificate cert = (X509Certificate) keyStore().getCertificate(ALIAS);
        if (trustStoreFile != null) {
            KeyStore current = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(trustStoreFile)) {
                current.load(in, PASSWORD);
            }
            if (cert.equals(current.getCertificate(ALIAS))) {
                return;
            }
        }
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        KeyStore jdk = jdkTrustStore();
        if (jdk != null) {
            for (Enumeration<String> aliases = jdk.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                if (jdk.isCertificateEntry(alias)) {
                    trustStore.setCertificateEntry("jdk-" + alias, jdk.getCertificate(alias));
                }
            }
        }
        trustStore.setCertificateEntry(ALIAS, cert);
        // A new file each time, so the JDK sees a new trust store and reads it again
        File file = File.createTempFile("standin-truststore", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        trustStoreFile = file;

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        HostnameVerifier previous = HttpsURLConnection.getDefaultHostnameVerifier();
        if (!(previous instanceof LocalHostVerifier)) {
            HttpsURLConnection.setDefaultHostnameVerifier(new LocalHostVerifier(previous));
        }
    }

    /** The trust store this JVM used before: the one the properties name, else the JDK's cacerts. */
    private static KeyStore jdkTrustStore() {
        String path = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        File file = path != null && !path.isEmpty() ? new File(path)
                : new File(System.getProperty("java.home"), "lib" + File.separator + "security" + File.separator + "cacerts");
        if (!file.isFile()) {
            return null;
        }
        try {
            return KeyStore.getInstance(file, password != null ? password.toCharArray() : "changeit".toCharArray());
        } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Lets localhost and 127.0.0.1 through; every other host goes to the verifier that was there before. */
    private static final class LocalHostVerifier implements HostnameVerifier {
        private final HostnameVerifier previous;

        LocalHostVerifier(HostnameVerifier previous) {
            this.previous = previous;
        }

        @Override
        public boolean verify(String hostname, javax.net.ssl.SSLSession session) {
            if ("localhost".equalsIgnoreCase(hostname) || "127.0.0.1".equals(hostname)) {
                return true;
            }
            return previous != null && previous.verify(hostname, session);
        }
    }
}
