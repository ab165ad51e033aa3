package app.aead;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.o0_2;

import g1.k0_2;
import g1.l0_2;

import h1.u_2;
import h1.w_2;
import h1.y_2;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import z0.r_2;

public class XChaCha20Poly1305KeyManager extends z0.h_2 {

    // 鍵バージョンは 0 固定
    private static final int VERSION = 0;

    XChaCha20Poly1305KeyManager() {
        super(
                k0_2.class,
                new z0.h_2.b_2(z0.a_2.class) {
                    @Override
                    public Object a(Object keyProto) throws InvalidKeyException {
                        return getPrimitive((k0_2) keyProto);
                    }

                    public z0.a_2 getPrimitive(k0_2 keyProto)
                            throws InvalidKeyException {
                        // The bytes go to y_2 without a length check, so callers should pass the
                        // key through validateKey first.
                        z0.a_2 primitive = new y_2(keyProto.O().z());
                        return primitive;
                    }
                });
    }

    public static void register(boolean newKeyAllowed) {
        r_2.q(new XChaCha20Poly1305KeyManager(), newKeyAllowed);
    }

    @Override
    public String c() {
        return "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key";
    }

    public int getVersion() {
        return VERSION;
    }

    @Override
    public g1.y_2.c_2 f() {
        // SYMMETRIC: the key bytes are stored inside the key proto itself.
        return g1.y_2.c_2.SYMMETRIC;
    }

    @Override
    public void i(o0_2 keyProto) throws GeneralSecurityException {
        validateKey((k0_2) keyProto);
    }

    /**
     * Checks run in this order: the version check first, then the length check.
     */
    public void validateKey(k0_2 keyProto) throws GeneralSecurityException {
        w_2.c(keyProto.P(), getVersion());
        // The key must be exactly 32 bytes. A key of 16 bytes, or an empty key, is rejected here.
        if (keyProto.O().size() != 32) {
            throw new GeneralSecurityException("invalid XChaCha20Poly1305Key: incorrect key length");
        }
    }

    @Override
    public k0_2 g(ByteString byteString) throws InvalidProtocolBufferException {
        return k0_2.R(byteString, ExtensionRegistryLite.b());
    }

    @Override
    public z0.h_2.a_2 e() {
        return new z0.h_2.a_2(l0_2.class) {
            @Override
            public Object a(o0_2 keyFormat) {
                return createKey((l0_2) keyFormat);
            }

            @Override
            public void d(o0_2 format) {
                validateKeyFormat((l0_2) format);
            }

            // The body is empty, so every format is accepted.
            public void validateKeyFormat(l0_2 format) {
            }

            @Override
            public l0_2 c(ByteString byteString) throws InvalidProtocolBufferException {
                return l0_2.M(byteString, ExtensionRegistryLite.b());
            }

            public k0_2 createKey(l0_2 keyFormat) {
                // The 32 here matches the length that validateKey requires, so created keys pass
                // that check. The format's contents are not used.
                return (k0_2) k0_2.Q()
                        .w(XChaCha20Poly1305KeyManager.this.getVersion())
                        .v(ByteString.n(u_2.c(32)))
                        .m();
            }
        };
    }
}
