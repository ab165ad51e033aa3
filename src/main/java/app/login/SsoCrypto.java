/*
 * Decrypts SSO payloads received as Base64 text. decryptPersonalSsoData reads a leading type byte
 * and derives an AES key from the lowercase tenant plus either the shared secret or the PIN. It
 * then decrypts with AES-CBC and gunzips the result. decryptString decrypts an IV-prefixed
 * ciphertext with a key derived from a Base64 key string. Both methods catch every exception, log
 * it to the daily log file and return empty text instead of throwing.
 */
package app.login;

import android.util.Base64;

import app.logging.DailyLogFile;

import kotlin.text.Charsets;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class SsoCrypto {
    /**
     * This field must stay above the byte tables. Their initializers call createBytes on this
     * instance, and if it were declared later they would see null and class loading would fail.
     */
    public static final SsoCipher cipher = new SsoCipher(null);
    // XOR mask applied to the MD5 digest of the key in decryptString
    private static final byte[] maskKey = SsoCipher.createBytes(SsoCrypto.cipher, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // Shared secret for personal SSO data that is not protected by a PIN
    private static final byte[] secretBytes = SsoCipher.createBytes(SsoCrypto.cipher, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

    public static final byte[] getMaskKey() {
        return maskKey;
    }

    public static final byte[] getSecretBytes() {
        return secretBytes;
    }

    public static final class SsoCipher {
        private SsoCipher() {
            super();
        }

        public SsoCipher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final byte[] createBytes(SsoCipher ssoCipher, int... numbers) {
            return ssoCipher.toByteArray(numbers);
        }

        private final byte[] toByteArray(int... numbers) {
            byte[] result = new byte[numbers.length];
            int i = 0;
            int length = numbers.length;
            while (i < length) {
                // The cast keeps only the low 8 bits, so 200 becomes -56 and 256 becomes 0.
                result[i] = (byte) numbers[i];
                i++;
            }
            return result;
        }

        /**
         * Reads the decompressed stream in chunks until read returns -1. The buffer size only sets
         * the chunk length, so the output can grow larger than the input.
         */
        private final String gunzip(byte[] compressed) throws IOException {
            ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
            GZIPInputStream gzis = new GZIPInputStream(bais);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[compressed.length];

            while (true) {
                int n = gzis.read(buffer);
                if (n == -1) {
                    break;
                }
                output.write(buffer, 0, n);
            }
            gzis.close();
            bais.close();
            // Decode once so that multi-byte characters split across reads stay intact
            return new String(output.toByteArray(), Charsets.UTF_8);
        }

        /**
         * Base64-decodes the key string and hashes it with MD5 to 16 bytes. It then XORs each byte
         * with the matching maskKey byte, giving a 128-bit AES key.
         */
        private final SecretKeySpec deriveAesKey(String encodedKey) throws NoSuchAlgorithmException {
            byte[] decoded = Base64.decode(encodedKey, Base64.DEFAULT);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(decoded);

            byte[] key = new byte[16];
            // The count of 16 matches both the MD5 digest length and the maskKey length.
            for (int i = 0; i < 16; i++) {
                key[i] = (byte) (getMaskKey()[i] ^ digest[i]);
            }

            return new SecretKeySpec(key, "AES");
        }

        /**
         * Takes a SHA-256 hash of the tenant, a separator and the secret, giving a 32-byte AES
         * key. For tenant "Example" and PIN "1234", the hashed bytes are those of "example", then
         * 0, then those of "1234".
         */
        private final SecretKeySpec deriveTenantKey(byte[] secret, String tenant) throws NoSuchAlgorithmException {
            // The root locale lowercases the same on every device, as the server does.
            Locale locale = Locale.ROOT;

            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
            String lowerCase = tenant.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");

            Charset charset = Charsets.UTF_8;

            // Because of the lowercasing, tenants that differ only in case derive the same key.
            byte[] bytes = lowerCase.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            // lowercase tenant, a zero byte, then the secret
            byte[] combined = ArraysKt.plus(ArraysKt.plus(bytes, (byte) 0), secret);

            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            byte[] digest = sha256.digest(combined);
            return new SecretKeySpec(digest, "AES");
        }

        /**
         * Expects this layout after Base64 decoding: byte 0 is the type, the next 16 bytes are the
         * IV, and the rest is gzip data encrypted with AES. For a 49-byte input of type 1, the
         * shared secret is used, bytes 1 to 16 form the IV and bytes 17 to 48 are the ciphertext.
         * encryptType in the result is null for an unrecognized type, a too-short input or a
         * Base64 failure; otherwise it names the type even when decryption fails.
         */
        public final SsoDecryptResult decryptPersonalSsoData(String personalSsoDataEncrypted, String tenant, String pin) {
            Intrinsics.checkNotNullParameter(personalSsoDataEncrypted, "personalSsoDataEncrypted");
            Intrinsics.checkNotNullParameter(tenant, "tenant");
            Intrinsics.checkNotNullParameter(pin, "pin");

            // This stays null until a type is chosen, so the catch block reports a type only once
            // one has been recognized.
            EncryptType encryptType = null;

            try {
                byte[] decoded = Base64.decode(personalSsoDataEncrypted, Base64.DEFAULT);
                // Requires at least a type byte plus one more. Inputs shorter than a full IV pass
                // this check, then fail at cipher init and return empty data with the type set.
                if (decoded.length < 2) {
                    return new SsoDecryptResult("", null);
                }
                // The first byte tells which secret the data was encrypted with
                byte type = decoded[0];
                EncryptType candidate = EncryptType.OGTypeEncryptSsoCommon;
                byte[] secret;
                if (type == candidate.getCode()) {
                    secret = getSecretBytes();
                } else {
                    candidate = EncryptType.OGTypeEncryptSsoPin;
                    if (type != candidate.getCode()) {
                        return new SsoDecryptResult("", null);
                    }
                    // With an empty PIN it returns the PIN type and empty data without decrypting.
                    // This tells this case apart from an unknown type, which returns null.
                    if (pin.length() == 0) {
                        return new SsoDecryptResult("", candidate);
                    }
                    Charset charset = Charsets.UTF_8;

                    secret = pin.getBytes(charset);
                    Intrinsics.checkNotNullExpressionValue(secret, "this as java.lang.String).getBytes(charset)");
                }
                encryptType = candidate;

                SecretKeySpec tenantKey = deriveTenantKey(secret, tenant);
                Intrinsics.checkNotNullExpressionValue(decoded, "personalSsoData");
                // Drops the type byte, so subBytes begins with the 16-byte IV.
                byte[] subBytes = ArraysKt.copyOfRange(decoded, 1, decoded.length);

                byte[] initVector = CollectionsKt.toByteArray(ArraysKt.take(subBytes, 16));
                IvParameterSpec iv = new IvParameterSpec(initVector);

                byte[] data = ArraysKt.copyOfRange(subBytes, 16, subBytes.length);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(Cipher.DECRYPT_MODE, tenantKey, iv);
                byte[] decrypted = cipher.doFinal(data);
                Intrinsics.checkNotNullExpressionValue(decrypted, "dataCipher");
                // The plaintext is gzip data, and gunzip turns it into UTF-8 text.
                String unzippedData = gunzip(decrypted);
                return new SsoDecryptResult(unzippedData, encryptType);
            } catch (Exception e) {
                DailyLogFile.companion.getOrCreate().error("OGCrypto::decryptPersonalSsoData::Decrypt failed: " + e.getMessage());
                return new SsoDecryptResult("", encryptType);
            }
        }

        /**
         * Expects the first 16 decoded bytes to be the IV and the rest to be ciphertext. A 48-byte
         * input gives a 16-byte IV and 32 bytes of ciphertext. Null or empty arguments, and any
         * failure, return "".
         */
        public final String decryptString(String encryptedBase64, String keyBase64) {
            if ((encryptedBase64 == null || encryptedBase64.length() == 0) || (keyBase64 == null || keyBase64.length() == 0)) {
                return "";
            }
            try {
                byte[] decoded = Base64.decode(encryptedBase64, Base64.DEFAULT);
                // Exactly 16 bytes would be an IV with no ciphertext, so it returns early.
                if (decoded.length <= 16) {
                    return "";
                }
                SecretKeySpec aesKey = deriveAesKey(keyBase64);
                Intrinsics.checkNotNullExpressionValue(decoded, "encryptedData");
                byte[] initVector = CollectionsKt.toByteArray(ArraysKt.take(decoded, 16));
                IvParameterSpec iv = new IvParameterSpec(initVector);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(Cipher.DECRYPT_MODE, aesKey, iv);
                Charset charset = Charsets.UTF_8;
                return new String(cipher.doFinal(Arrays.copyOfRange(decoded, 16, decoded.length)), charset);
            } catch (Exception e) {
                DailyLogFile.companion.getOrCreate().error("OGCrypto::decryptString::Decrypt failed: " + e.getMessage());
                return "";
            }
        }

        /**
         * Each code matches the leading type byte checked in decryptPersonalSsoData.
         */
        public enum EncryptType {
            OGTypeEncryptSsoCommon((byte) 1),
            OGTypeEncryptSsoPin((byte) 2);

            private final byte code;

            EncryptType(byte code) {
                this.code = code;
            }

            public final byte getCode() {
                return this.code;
            }
        }
    }
}
