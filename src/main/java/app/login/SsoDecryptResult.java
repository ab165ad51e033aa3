package app.login;

public final class SsoDecryptResult {
    private String data;
    private SsoCrypto.SsoCipher.EncryptType encryptType;

    public SsoDecryptResult(String dataDecrypt, SsoCrypto.SsoCipher.EncryptType encryptType) {
        x2.k_2.f(dataDecrypt, "dataDecrypt");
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
