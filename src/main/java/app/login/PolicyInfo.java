package app.login;

import app.autofill.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PolicyInfo {
    private int userInfoExpiration;
    public static final PolicyParser parser = new PolicyParser(null);

    public PolicyInfo(x2.g_2 defaultArgs) {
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

        public PolicyParser(x2.g_2 defaultConstructorMarker) {
            this();
        }

        public final PolicyInfo parse(JSONObject policy) throws JSONException {
            x2.k_2.f(policy, "policy");

            PolicyInfo policyInfo = new PolicyInfo(null);
            CommonUtils.Companion companion = CommonUtils.Companion;
            policyInfo.setUserInfoExpiration(companion.getJsonInt(companion.getJsonObject(companion.getJsonObject(policy, "settings"), "common"), "user_info_expiration"));
            return policyInfo;
        }
    }

}
