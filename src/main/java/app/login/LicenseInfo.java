/*
 * Holds whether single sign-on is enabled for a license, filled in from a license JSON object by
 * the shared static parser. The parser treats a missing "sso" key as enabled, so only an explicit
 * false turns SSO off.
 */
package app.login;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LicenseInfo {
    private boolean ssoEnabled;
    public static final LicenseParser parser = new LicenseParser(null);

    /**
     * The marker argument is ignored; it only delegates to the private constructor, which leaves
     * ssoEnabled false until the parser sets it.
     */
    public LicenseInfo(DefaultConstructorMarker args) {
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

        public LicenseParser(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final LicenseInfo parse(JSONObject license) throws JSONException {
            Intrinsics.checkNotNullParameter(license, "license");

            LicenseInfo licenseInfo = new LicenseInfo(null);
            boolean ssoEnabled;
            // For example, {} gives true and {"sso":false} gives false; a non-boolean value makes
            // getBoolean throw JSONException to the caller.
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
