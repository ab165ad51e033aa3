/*
 * Pairs decrypted text with the encryption type found in the payload. The text is never null and
 * is empty on failure; the type is null when none was recognized.
 */
package app.login;

import kotlin.jvm.internal.Intrinsics;

public final class SsoDecryptResult {
    private String data;
    private SsoCrypto.SsoCipher.EncryptType encryptType;

    public SsoDecryptResult(String dataDecrypt, SsoCrypto.SsoCipher.EncryptType encryptType) {
        Intrinsics.checkNotNullParameter(dataDecrypt, "dataDecrypt");
        this.data = dataDecrypt;
        this.encryptType = encryptType;
    }

    public final String getData() {
        return data;
    }

    public final SsoCrypto.SsoCipher.EncryptType getEncryptType() {
        return encryptType;
    }
}
