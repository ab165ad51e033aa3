package app.login;

import org.json.JSONException;
import org.json.JSONObject;

public final class LicenseInfo {
    private boolean ssoEnabled;
    public static final LicenseParser parser = new LicenseParser(null);

    public LicenseInfo(x2.g_2 args) {
        this();
    }

    private LicenseInfo() {
    }

    public final boolean getSsoEnabled() {
        return this.ssoEnabled;
    }

    public final void setSsoEnabled(boolean enabled) {
        this.ssoEnabled = enabled;
    }

    public static final class LicenseParser {
        private LicenseParser() {
        }

        public LicenseParser(x2.g_2 defaultConstructorMarker) {
            this();
        }

        public final LicenseInfo parse(JSONObject license) throws JSONException {
            x2.k_2.f(license, "license");

            LicenseInfo licenseInfo = new LicenseInfo(null);
            boolean ssoEnabled;
            if (license.has("sso")) {
                ssoEnabled = license.getBoolean("sso");
            } else {
                ssoEnabled = true;
            }
            licenseInfo.setSsoEnabled(ssoEnabled);
            return licenseInfo;
        }
    }
}
