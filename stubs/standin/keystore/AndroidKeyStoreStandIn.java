/*
 * Stand-in for the device's Android keystore (the "AndroidKeyStore" provider), which Robolectric lacks.
 * Not part of the app: the app and its libraries (security-crypto's MasterKeys/MasterKey, Tink's
 * AndroidKeystoreKmsClient/AndroidKeystoreAesGcm, BiometricUtils) call the platform as on a device.
 *
 * It offers what they call: KeyStore "AndroidKeyStore" (load(null), containsAlias, getKey, getEntry, aliases,
 * deleteEntry) and KeyGenerator "AES" that takes an android.security.keystore.KeyGenParameterSpec and keeps the
 * generated key under the spec's alias. Keys live in memory for the life of the process (static), as on a device
 * they outlive every KeyStore instance. install() adds the provider once; the start and the tests call it.
 */
package standin.keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreStandIn extends Provider {
    public static final String NAME = "AndroidKeyStore";

    /** The keys of this process by alias, shared by every KeyStore instance (and every Robolectric sandbox). */
    private static final Map<String, Entry> KEYS = new ConcurrentHashMap<>();

    private static final class Entry {
        final SecretKey key;
        final Date created = new Date();

        Entry(SecretKey key) {
            this.key = key;
        }
    }

    private AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "Stand-in for the device's Android keystore");
        putService(new Service(this, "KeyStore", NAME, StandInKeyStoreSpi.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new StandInKeyStoreSpi();
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", StandInAesKeyGeneratorSpi.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new StandInAesKeyGeneratorSpi();
            }
        });
    }

    /** Adds the provider once for this JVM; a provider of that name already there is kept. */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
    }

    /** KeyStore "AndroidKeyStore": secret-key entries only, nothing to load from or store to a stream. */
    public static final class StandInKeyStoreSpi extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry entry = KEYS.get(alias);
            return entry == null ? null : entry.key;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry entry = KEYS.get(alias);
            return entry == null ? null : new Date(entry.created.getTime());
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            // Only secret keys are taken here; the device keystore also imports a private key with
            // its certificate chain.
            if (!(key instanceof SecretKey)) {
                throw new KeyStoreException("Only secret keys are kept by this keystore");
            }
            KEYS.put(alias, new Entry((SecretKey) key));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Encoded key entries are not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            // The device keystore keeps trusted-certificate entries; this stub refuses them, so
            // certificates never appear in it.
            throw new KeyStoreException("Certificate entries are not supported");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /** As on a device, a secret key entry is handed out without a password. */
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            Entry entry = KEYS.get(alias);
            return entry == null ? null : new KeyStore.SecretKeyEntry(entry.key);
        }

        @Override
        public boolean engineEntryInstanceOf(String alias, Class<? extends KeyStore.Entry> entryClass) {
            return KEYS.containsKey(alias) && entryClass.isAssignableFrom(KeyStore.SecretKeyEntry.class);
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("Can not serialize AndroidKeyStore to OutputStream");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("InputStream not supported");
            }
            if (password != null) {
                throw new IllegalArgumentException("password not supported");
            }
        }

        @Override
        public void engineLoad(KeyStore.LoadStoreParameter param) {
            if (param != null) {
                throw new IllegalArgumentException("LoadStoreParameter not supported");
            }
        }
    }

    /**
     * KeyGenerator "AES": needs a KeyGenParameterSpec (read by reflection, so that the spec class of any
     * Robolectric sandbox is taken); the key goes into the keystore under the spec's alias.
     */
    public static final class StandInAesKeyGeneratorSpi extends KeyGeneratorSpi {
        private String alias;
        private int keySize;
        private SecureRandom random;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("Cannot initialize without a KeyGenParameterSpec parameter");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (params == null || !"android.security.keystore.KeyGenParameterSpec".equals(params.getClass().getName())) {
                throw new InvalidAlgorithmParameterException("Cannot initialize without a KeyGenParameterSpec parameter");
            }
            String specAlias;
            int specKeySize;
            try {
                // Only the alias and key size are read; purposes, block modes, paddings and
                // user-authentication settings are ignored, so the key carries none of the limits
                // a device key has.
                specAlias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                specKeySize = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
            } catch (ReflectiveOperationException e) {
                throw new InvalidAlgorithmParameterException("Cannot read the KeyGenParameterSpec", e);
            }
            if (specAlias == null || specAlias.isEmpty()) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec has no keystore alias");
            }
            // -1: no size set; the platform's default for AES is 128 bits
            int size = specKeySize == -1 ? 128 : specKeySize;
            if (size != 128 && size != 192 && size != 256) {
                throw new InvalidAlgorithmParameterException("Unsupported key size: " + size);
            }
            this.alias = specAlias;
            this.keySize = size;
            this.random = random != null ? random : new SecureRandom();
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("Cannot initialize without a KeyGenParameterSpec parameter");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (alias == null) {
                throw new IllegalStateException("Not initialized");
            }
            byte[] bytes = new byte[keySize / 8];
            random.nextBytes(bytes);
            // The key is a plain SecretKeySpec whose getEncoded() returns the raw bytes, unlike a
            // device key, which never exposes its key material.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, new Entry(key));
            return key;
        }
    }
}
