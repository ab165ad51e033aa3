package app.aead;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLite;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KmsClients;
import com.google.crypto.tink.Registry;
import com.google.crypto.tink.aead.KmsEnvelopeAead;
import com.google.crypto.tink.internal.KeyTypeManager;
import com.google.crypto.tink.internal.PrimitiveFactory;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.KmsEnvelopeAeadKey;
import com.google.crypto.tink.proto.KmsEnvelopeAeadKeyFormat;

import com.google.crypto.tink.subtle.Validators;

import java.security.GeneralSecurityException;

/**
 * この {@link KeyTypeManager} は、 {@link KmsEnvelopeAeadKeyFormat} を使用して {@link KmsEnvelopeAeadKey} 鍵を作成します。
 */
public class KmsEnvelopeAeadKeyManager extends KeyTypeManager {
    // 鍵バージョンは 0 固定
    private static final int VERSION = 0;

    /**
     * KmsEnvelopeAeadKeyManager へのインスタンスを初期化します。
     */
    KmsEnvelopeAeadKeyManager() {
        // Binds KmsEnvelopeAeadKey keys to Aead primitives. Every getPrimitive call builds a new remote AEAD
        // from the key, and nothing is cached between calls.
        super(
                KmsEnvelopeAeadKey.class,
                new PrimitiveFactory(Aead.class) {
                    @Override
                    public Object getPrimitive(MessageLite keyProto) throws GeneralSecurityException {
                        // Passing a proto of any other type fails here with a ClassCastException.
                        return getPrimitive((KmsEnvelopeAeadKey) keyProto);
                    }

                    public Aead getPrimitive(KmsEnvelopeAeadKey keyProto)
                            throws GeneralSecurityException {
                                String keyUri = keyProto.getParams().getKekUri();
                                // The same string from getParams().getKekUri() is passed to both
                                // KmsClients.get and getAead.
                                Aead remote = KmsClients.get(keyUri).getAead(keyUri);
                                // The primitive is built from the DEK template and the remote AEAD
                                // taken together.
                                return new KmsEnvelopeAead(keyProto.getParams().getDekTemplate(), remote);
                    }
                });
    }

    /**
     * A new manager instance is made on every call, and newKeyAllowed is passed on to
     * Registry.registerKeyManager
     * unchanged.
     */
    public static void register(boolean newKeyAllowed) throws GeneralSecurityException {
        Registry.registerKeyManager(new KmsEnvelopeAeadKeyManager(), newKeyAllowed);
    }

    @Override
    public String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey";
    }

    public int getVersion() {
        return VERSION;
    }

    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        // REMOTE: this key type holds no key bytes. createKey copies only the format and version.
        return KeyData.KeyMaterialType.REMOTE;
    }

    @Override
    public void validateKey(MessageLite keyProto) throws GeneralSecurityException {
        validateKey((KmsEnvelopeAeadKey) keyProto);
    }

    public void validateKey(KmsEnvelopeAeadKey keyProto) throws GeneralSecurityException {
        Validators.validateVersion(keyProto.getVersion(), getVersion());
    }

    @Override
    public KmsEnvelopeAeadKey parseKey(ByteString byteString) throws InvalidProtocolBufferException {
        return KmsEnvelopeAeadKey.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public KeyTypeManager.KeyFactory keyFactory() {
        return new KeyTypeManager.KeyFactory(KmsEnvelopeAeadKeyFormat.class) {
            @Override
            public MessageLite createKey(MessageLite keyFormat) {
                return createKey((KmsEnvelopeAeadKeyFormat) keyFormat);
            }

            @Override
            public void validateKeyFormat(MessageLite format) {
                validateKeyFormat((KmsEnvelopeAeadKeyFormat) format);
            }

            // The body is empty, so every format is accepted and validation never throws.
            public void validateKeyFormat(KmsEnvelopeAeadKeyFormat format) {
            }

            @Override
            public KmsEnvelopeAeadKeyFormat parseKeyFormat(ByteString byteString) throws InvalidProtocolBufferException {
                return KmsEnvelopeAeadKeyFormat.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
            }

            // The new key is the whole given format plus version 0. Nothing else is filled in.
            public KmsEnvelopeAeadKey createKey(KmsEnvelopeAeadKeyFormat keyFormat) {
                return KmsEnvelopeAeadKey.newBuilder()
                        .setParams(keyFormat)
                        .setVersion(KmsEnvelopeAeadKeyManager.this.getVersion())
                        .build();
            }
        };
    }
}
