/*
 * Defines the Tink key manager for XChaCha20Poly1305 keys, meant to be registered with the Tink
 * Registry through register. Stored keys come in as bytes and are turned into key messages by
 * parseKey. validateKey checks their version and length. The primitive factory then wraps the raw
 * key bytes in an XChaCha20Poly1305 Aead. New keys come from the nested key factory, which always
 * makes a version 0 key holding 32 random bytes, so any key it creates passes validateKey.
 */
package app.aead;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLite;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.Registry;
import com.google.crypto.tink.internal.KeyTypeManager;
import com.google.crypto.tink.internal.PrimitiveFactory;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.XChaCha20Poly1305Key;
import com.google.crypto.tink.proto.XChaCha20Poly1305KeyFormat;

import com.google.crypto.tink.subtle.Random;
import com.google.crypto.tink.subtle.Validators;
import com.google.crypto.tink.subtle.XChaCha20Poly1305;

import java.security.GeneralSecurityException;

public class XChaCha20Poly1305KeyManager extends KeyTypeManager {

    // 鍵バージョンは 0 固定
    private static final int VERSION = 0;

    /**
     * Binds XChaCha20Poly1305Key messages to the Aead primitive type. Every getPrimitive call
     * builds a new cipher object, and nothing is cached.
     */
    XChaCha20Poly1305KeyManager() {
        super(
                XChaCha20Poly1305Key.class,
                new PrimitiveFactory(Aead.class) {
                    @Override
                    public Object getPrimitive(MessageLite keyProto) throws GeneralSecurityException {
                        // The cast throws ClassCastException if any other message type reaches
                        // this factory.
                        return getPrimitive((XChaCha20Poly1305Key) keyProto);
                    }

                    public Aead getPrimitive(XChaCha20Poly1305Key keyProto)
                            throws GeneralSecurityException {
                        // The bytes go to XChaCha20Poly1305 without a length check, so callers should pass the
                        // key through validateKey first.
                        return new XChaCha20Poly1305(keyProto.getKeyValue().toByteArray());
                    }
                });
    }

    /**
     * Each call makes a new manager, and newKeyAllowed is handed to the registry unchanged.
     */
    public static void register(boolean newKeyAllowed) throws GeneralSecurityException {
        Registry.registerKeyManager(new XChaCha20Poly1305KeyManager(), newKeyAllowed);
    }

    @Override
    public String getKeyType() {
        // Type URL under which keys of this manager are looked up in the registry.
        return "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key";
    }

    public int getVersion() {
        return VERSION;
    }

    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        return KeyData.KeyMaterialType.SYMMETRIC;
    }

    @Override
    public void validateKey(MessageLite keyProto) throws GeneralSecurityException {
        validateKey((XChaCha20Poly1305Key) keyProto);
    }

    public void validateKey(XChaCha20Poly1305Key keyProto) throws GeneralSecurityException {
        // Rejects keys whose version is newer than VERSION, so with VERSION 0 only version 0 keys
        // pass.
        Validators.validateVersion(keyProto.getVersion(), getVersion());
        // 32 bytes is the 256-bit key size XChaCha20Poly1305 takes. A 16-byte key value fails
        // here.
        if (keyProto.getKeyValue().size() != 32) {
            throw new GeneralSecurityException("invalid XChaCha20Poly1305Key: incorrect key length");
        }
    }

    @Override
    public XChaCha20Poly1305Key parseKey(ByteString byteString) throws InvalidProtocolBufferException {
        // The empty extension registry means the bytes are parsed with no protobuf extensions.
        return XChaCha20Poly1305Key.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public KeyTypeManager.KeyFactory keyFactory() {
        return new KeyTypeManager.KeyFactory(XChaCha20Poly1305KeyFormat.class) {
            @Override
            public MessageLite createKey(MessageLite keyFormat) {
                return createKey((XChaCha20Poly1305KeyFormat) keyFormat);
            }

            @Override
            public void validateKeyFormat(MessageLite format) {
                validateKeyFormat((XChaCha20Poly1305KeyFormat) format);
            }

            // The body is empty, so every format is accepted, including a default instance.
            public void validateKeyFormat(XChaCha20Poly1305KeyFormat format) {
            }

            @Override
            public XChaCha20Poly1305KeyFormat parseKeyFormat(ByteString byteString) throws InvalidProtocolBufferException {
                return XChaCha20Poly1305KeyFormat.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
            }

            // The format's content is never read. The key is random, and its version comes from
            // the enclosing manager.
            public XChaCha20Poly1305Key createKey(XChaCha20Poly1305KeyFormat keyFormat) {
                return XChaCha20Poly1305Key.newBuilder()
                        .setVersion(XChaCha20Poly1305KeyManager.this.getVersion())
                        .setKeyValue(ByteString.copyFrom(Random.randBytes(32)))
                        .build();
            }
        };
    }
}
