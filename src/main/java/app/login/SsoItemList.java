/*
 * Mutable holder pairing a raw item list with an encryption type. Both fields may be null, and the
 * setters replace the references without copying.
 */
package app.login;

import java.util.ArrayList;

public final class SsoItemList {
    private ArrayList items;
    private SsoCrypto.SsoCipher.EncryptType encryptType;

    public SsoItemList(ArrayList items, SsoCrypto.SsoCipher.EncryptType encryptType) {
        this.items = items;
        this.encryptType = encryptType;
    }

    public final ArrayList getItems() {
        return items;
    }

    public final SsoCrypto.SsoCipher.EncryptType getEncryptType() {
        return encryptType;
    }

    public final void setItems(ArrayList arrayList) {
        items = arrayList;
    }

    public final void setEncryptType(SsoCrypto.SsoCipher.EncryptType encryptType) {
        this.encryptType = encryptType;
    }
}
