/*
 * Answers KeyChain calls from a static alias map and a settable pick, both cleared by reset.
 */
package standin.keychain;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;

import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import standin.server.StandInServer;

/**
 * Stand-in for the device's KeyChain (its credential store and the system's certificate picker), which
 * Robolectric lacks. A test installs it with {@code @Config(shadows = ShadowKeyChain.class)}, puts the server
 * stand-in's client key and certificate (StandInServer.clientCertificate()) into the store under an alias with
 * install(alias), and says which alias the user picks with userPicks(alias) (null: the user cancels).
 * choosePrivateKeyAlias answers the callback on a thread of its own, as the system does, with the picked alias
 * when it is installed and fits the key types and issuers asked for, else null; getPrivateKey and
 * getCertificateChain return that alias's key and chain (null for an alias not installed), and, like the
 * device's, refuse to run on the main thread.
 */
@Implements(KeyChain.class)
public class ShadowKeyChain {
    private static final Map<String, KeyStore.PrivateKeyEntry> installed = new ConcurrentHashMap<>();
    private static volatile String picked;

    /** Installs the server stand-in's client key and certificate under the alias. */
    public static void install(String alias) throws Exception {
        installed.put(alias, StandInServer.clientCertificate());
    }

    /** The alias the user picks in the certificate picker; null cancels it. */
    public static void userPicks(String alias) {
        picked = alias;
    }

    @Resetter
    public static void reset() {
        installed.clear();
        picked = null;
    }

    @Implementation
    protected static void choosePrivateKeyAlias(Activity activity, KeyChainAliasCallback response, String[] keyTypes,
            Principal[] issuers, String host, int port, String alias) {
        String choice = picked;
        KeyStore.PrivateKeyEntry entry = choice == null ? null : installed.get(choice);
        boolean fits = entry != null
                && (keyTypes == null || keyTypes.length == 0
                    || Arrays.asList(keyTypes).contains(entry.getPrivateKey().getAlgorithm()))
                && (issuers == null || issuers.length == 0
                    || Arrays.asList(issuers).contains(((X509Certificate) entry.getCertificate()).getIssuerX500Principal()));
        // Activity, host, port and the suggested alias are ignored and no picker appears, unlike
        // the platform, which shows the system picker.
        new Thread(() -> response.alias(fits ? choice : null), "keychain-picker").start();
    }

    @Implementation
    protected static PrivateKey getPrivateKey(Context context, String alias) {
        KeyStore.PrivateKeyEntry entry = entry(alias);
        return entry == null ? null : entry.getPrivateKey();
    }

    @Implementation
    protected static X509Certificate[] getCertificateChain(Context context, String alias) {
        KeyStore.PrivateKeyEntry entry = entry(alias);
        return entry == null ? null
                : Arrays.copyOf(entry.getCertificateChain(), entry.getCertificateChain().length, X509Certificate[].class);
    }

    private static KeyStore.PrivateKeyEntry entry(String alias) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("calling this from your main thread can lead to deadlock");
        }
        // A null alias gives null here; the platform's KeyChain throws NullPointerException for
        // it.
        return alias == null ? null : installed.get(alias);
    }
}
