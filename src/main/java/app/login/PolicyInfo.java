/*
 * Reads the user-info expiration from a policy JSON object and stores it as a single integer. The
 * shared static parser walks settings, then common, then user_info_expiration through the
 * CommonUtils helpers.
 */
package app.login;

import app.autofill.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PolicyInfo {
    /**
     * Stays 0 until the parser sets it, because the private constructor does no work.
     */
    private int userInfoExpiration;
    public static final PolicyParser parser = new PolicyParser(null);

    public PolicyInfo(DefaultConstructorMarker defaultArgs) {
        this();
    }

    private PolicyInfo() {
    }

    public final int getUserInfoExpiration() {
        return this.userInfoExpiration;
    }

    public final void setUserInfoExpiration(int expiration) {
        this.userInfoExpiration = expiration;
    }

    public static final class PolicyParser {
        private PolicyParser() {
        }

        public PolicyParser(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final PolicyInfo parse(JSONObject policy) throws JSONException {
            Intrinsics.checkNotNullParameter(policy, "policy");

            PolicyInfo policyInfo = new PolicyInfo(null);
            CommonUtils.Companion companion = CommonUtils.Companion;
            // The lookups are nested, so {"settings":{"common":{"user_info_expiration":30}}}
            // yields 30.
            policyInfo.setUserInfoExpiration(companion.getJsonInt(companion.getJsonObject(companion.getJsonObject(policy, "settings"), "common"), "user_info_expiration"));
            return policyInfo;
        }
    }

}
