/*
 * Supplies a single client certificate and private key to TLS as a key manager. The factory's
 * create method fetches the chain and key for an alias from the Android KeyChain and stores them
 * in two static cache fields shared by all callers. It then builds a manager from whatever those
 * fields hold. The manager ignores the alias arguments it receives: it always offers its own alias
 * as the client choice and returns the same chain and key for any alias. It offers no server
 * aliases.
 */
package app.autofill;

import android.content.Context;
import android.security.KeyChain;
import android.security.KeyChainException;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509ExtendedKeyManager;

import app.logging.DailyLogFile;
import jp.co.zensavia.passmanager.PassManagerApplication;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ClientCertKeyManager extends X509ExtendedKeyManager {
    private final String alias;
    private final PrivateKey privateKey;
    private final X509Certificate[] certChain;

    public ClientCertKeyManager(String alias, X509Certificate[] certChain, PrivateKey privateKey) {
        super();
        Intrinsics.checkNotNullParameter(alias, "alias");

        this.alias = alias;
        this.certChain = certChain;
        this.privateKey = privateKey;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        // No alias list is reported here; the stored alias reaches the TLS layer through
        // chooseClientAlias instead.
        return null;
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        // Returns the same chain for any alias argument, and null when the factory's cache held no
        // chain.
        return this.certChain;
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return this.privateKey;
    }

    @Override
    public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
        // Returns the stored alias whatever key types or issuers are requested, so every handshake
        // is offered this one identity.
        return this.alias;
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    public static final ClientCertFactory Factory = new ClientCertFactory((DefaultConstructorMarker)null);
    /**
     * Static, so one cached key is shared by every use of the factory, and each successful create
     * call overwrites it; chainCache below works the same way.
     */
    private static PrivateKey keyCache;
    private static X509Certificate[] chainCache;

    public static final class ClientCertFactory {
        private ClientCertFactory() {}

        public ClientCertFactory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final PrivateKey getKeyCache() {
            return ClientCertKeyManager.keyCache;
        }

        public final void setKeyCache(PrivateKey key) {
            ClientCertKeyManager.keyCache = key;
        }

        public final X509Certificate[] getChainCache() {
            return ClientCertKeyManager.chainCache;
        }

        public final void setChainCache(X509Certificate[] certificates) {
            ClientCertKeyManager.chainCache = certificates;
        }

        public final ClientCertKeyManager create(String alias) {
            Intrinsics.checkNotNullParameter(alias, "alias");
            // KeyChain lookups need a Context, and the process-wide application context is used so
            // that no activity is held.
            Context appContext = PassManagerApplication.companion.getContext();

            // Both KeyChain calls block while they reach the system KeyChain service, so create
            // belongs off the main thread.
            try {
                this.setChainCache(KeyChain.getCertificateChain(appContext, alias));
            } catch (KeyChainException exc) {
                // Failures are logged and not rethrown. The cache keeps its previous value, and
                // the private key lookup still runs.
                DailyLogFile.companion.getOrCreate().error("KeyChain: Get certificate chain failed: KeyChainException " + exc.getMessage());
            } catch (InterruptedException exc) {
                DailyLogFile.companion.getOrCreate().error("KeyChain: Get certificate chain failed: InterruptedException " + exc.getMessage());
            }

            try {
                this.setKeyCache(KeyChain.getPrivateKey(appContext, alias));
            } catch (KeyChainException exc) {
                DailyLogFile.companion.getOrCreate().error("KeyChain: Get private key failed: KeyChainException " + exc.getMessage());
            } catch (InterruptedException exc) {
                DailyLogFile.companion.getOrCreate().error("KeyChain: Get private key failed: InterruptedException " + exc.getMessage());
            }

            // Reads back through the getters, so the manager receives the cache contents as they
            // stand after both lookups.
            return new ClientCertKeyManager(alias, this.getChainCache(), this.getKeyCache());
        }
    }
}
