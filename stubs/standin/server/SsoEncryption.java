/*
 * Stand-in for the product's server, which can't be had here: the encryption of SSO values and personal SSO blobs,
 * the exact reverse of what the app's app.login.SsoCrypto decrypts, with SsoCrypto's own values as they stand in
 * the app (its XOR mask and its common secret, both zero-filled there, are copied here unchanged).
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class SsoEncryption {
    /** SsoCrypto.maskKey: XOR mask over the MD5 digest of the key of an SSO value. */
    private static final byte[] MASK_KEY = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** SsoCrypto.secretBytes: the shared secret of personal SSO data that no PIN protects. */
    private static final byte[] SECRET_BYTES = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** SsoCrypto.SsoCipher.EncryptType codes: the first byte of a personal blob. */
    static final byte TYPE_COMMON = 1;
    static final byte TYPE_PIN = 2;

    private static final SecureRandom RANDOM = new SecureRandom();

    private SsoEncryption() {
    }

    /**
     * One SSO user name or password, as SsoCrypto.decryptString(value, keyBase64) reads it:
     * Base64(IV(16) || AES-128-CBC/PKCS7(value)), key = MD5(Base64-decoded key) XOR mask.
     */
    static String encryptString(String value, String keyBase64) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Base64.getDecoder().decode(keyBase64));
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) (MASK_KEY[i] ^ digest[i]);
        }
        byte[] iv = randomBytes(16);
        // PKCS5 padding is PKCS7 padding for 16-byte blocks; the JDK names it PKCS5Padding
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return Base64.getEncoder().encodeToString(concat(iv, cipher.doFinal(value.getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * One personal SSO blob, as SsoCrypto.decryptPersonalSsoData(bin, tenant, pin) reads it:
     * Base64(type(1) || IV(16) || AES-256-CBC/PKCS7(gzip(json))), key = SHA-256(lowercase tenant || 0 || secret),
     * the secret being the PIN's UTF-8 bytes (type 2) or the common secret when pin is null (type 1).
     */
    static String encryptPersonal(String json, String tenant, String pin) throws GeneralSecurityException, IOException {
        byte type = pin == null ? TYPE_COMMON : TYPE_PIN;
        byte[] secret = pin == null ? SECRET_BYTES : pin.getBytes(StandardCharsets.UTF_8);
        byte[] combined = concat(concat(tenant.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8), new byte[]{0}), secret);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(combined);
        byte[] iv = randomBytes(16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(gzip(json.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(concat(concat(new byte[]{type}, iv), encrypted));
    }

    /** A fresh random key as the app takes keys: Base64 text (here of 24 bytes, so without padding). */
    static String randomKeyBase64() {
        return Base64.getEncoder().encodeToString(randomBytes(24));
    }

    static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : randomBytes(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
