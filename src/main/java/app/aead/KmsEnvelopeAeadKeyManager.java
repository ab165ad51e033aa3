package app.aead;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.o0_2;

import g1.g0_2;
import g1.h0_2;
import g1.y_2;

import h1.w_2;

import java.security.GeneralSecurityException;

import z0.n_2;
import z0.r_2;

/**
 * この {@link z0.h_2} は、 {@link g1.h0_2} を使用して {@link g1.g0_2} 鍵を作成します。
 */
public class KmsEnvelopeAeadKeyManager extends z0.h_2 {
    // 鍵バージョンは 0 固定
    private static final int VERSION = 0;

    /**
     * KmsEnvelopeAeadKeyManager へのインスタンスを初期化します。
     */
    KmsEnvelopeAeadKeyManager() {
        // Binds g0_2 keys to z0.a_2 primitives. Every getPrimitive call builds a new remote AEAD
        // from the key, and nothing is cached between calls.
        super(
                g0_2.class,
                new z0.h_2.b_2(z0.a_2.class) {
                    @Override
                    public Object a(Object keyProto) throws GeneralSecurityException {
                        // Passing a proto of any other type fails here with a ClassCastException.
                        return getPrimitive((g0_2) keyProto);
                    }

                    public z0.a_2 getPrimitive(g0_2 keyProto)
                            throws GeneralSecurityException {
                                String typeUrl = keyProto.O().O();
                                // The same string from keyProto.O().O() is passed to both n_2.a
                                // and b.
                                z0.a_2 kms = n_2.a(typeUrl).b(typeUrl);
                                // The primitive is built from keyProto.O().N() and the remote AEAD
                                // taken together.
                                z0.a_2 aead = new j_2(keyProto.O().N(), kms);
                                return aead;
                    }
                });
    }

    /**
     * A new manager instance is made on every call, and newKeyAllowed is passed on to r_2.q
     * unchanged.
     */
    public static void register(boolean newKeyAllowed) {
        r_2.q(new KmsEnvelopeAeadKeyManager(), newKeyAllowed);
    }

    @Override
    public String c() {
        return "type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey";
    }

    public int getVersion() {
        return VERSION;
    }

    @Override
    public y_2.c_2 f() {
        // REMOTE: this key type holds no key bytes. createKey copies only the format and version.
        return y_2.c_2.REMOTE;
    }

    @Override
    public void i(o0_2 keyProto) throws GeneralSecurityException {
        validateKey((g0_2) keyProto);
    }

    public void validateKey(g0_2 keyProto) throws GeneralSecurityException {
        w_2.c(keyProto.P(), getVersion());
    }

    @Override
    public g0_2 g(ByteString byteString) throws InvalidProtocolBufferException {
        return g0_2.R(byteString, ExtensionRegistryLite.b());
    }

    @Override
    public z0.h_2.a_2 e() {
        return new z0.h_2.a_2(h0_2.class) {
            @Override
            public Object a(o0_2 keyFormat) {
                return createKey((h0_2) keyFormat);
            }

            @Override
            public void d(o0_2 format) {
                validateKeyFormat((h0_2) format);
            }

            // The body is empty, so every format is accepted and d never throws.
            public void validateKeyFormat(h0_2 format) {
            }

            @Override
            public h0_2 c(ByteString byteString) throws InvalidProtocolBufferException {
                return h0_2.P(byteString, ExtensionRegistryLite.b());
            }

            // The new key is the whole given format plus version 0. Nothing else is filled in.
            public g0_2 createKey(h0_2 keyFormat) {
                return (g0_2) g0_2.Q()
                        .v(keyFormat)
                        .w(KmsEnvelopeAeadKeyManager.this.getVersion())
                        .m();
            }
        };
    }
}
