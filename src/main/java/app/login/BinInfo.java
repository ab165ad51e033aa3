/*
 * Holds one blob reference read from JSON: the "bin" string and the "update_at" timestamp.
 * Companion.parse builds an instance through the private constructor and runs parseBin on it. It
 * returns null when parseBin rejects the data, so callers only receive instances with a non-empty
 * bin.
 */
package app.login;

import app.autofill.CommonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class BinInfo {
    private String bin;
    private Long updatedAt;
    public static final Companion Companion = new Companion(null);

    public /* synthetic */ BinInfo(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public final String getBin() {
        return this.bin;
    }

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final BinInfo parse(JSONObject sso) throws JSONException {
            Intrinsics.checkNotNullParameter(sso, "sso");
            BinInfo bin = new BinInfo(null);
            return bin.parseBin(sso) ? bin : null;
        }
    }

    private BinInfo() {
    }

    /**
     * Both fields are read before they are validated. Companion.parse discards a rejected
     * instance.
     */
    public final boolean parseBin(JSONObject sso) throws JSONException {
        Intrinsics.checkNotNullParameter(sso, "sso");
        this.bin = CommonUtils.Companion.getJsonString(sso, "bin");
        this.updatedAt = CommonUtils.Companion.getJsonLong(sso, "update_at");
        String bin = this.bin;
        if (bin == null || bin.length() == 0) {
            return false;
        }
        Long updatedAt = this.updatedAt;
        // A missing update_at passes and only an explicit 0 fails, so {"bin":"x","update_at":0}
        // gives false.
        return updatedAt == null || updatedAt.longValue() != 0;
    }
}
