/*
 * Builds a user profile from a profile JSON object: the static parser creates an empty instance
 * and calls populate. populate reads the username and full name, parses the policy and license
 * sections, and stops there when the license disables SSO. Otherwise it parses the web and app SSO
 * arrays through SsoItem's companion and the personal web and app sections through BinInfo. Any
 * exception, including checked JSON exceptions, reaches the caller unchanged.
 */
package app.login;

import app.autofill.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserProfile {
    private BinInfo appPersonal;
    private ArrayList appItems;
    private String fullName;
    private LicenseInfo license;
    private PolicyInfo policy;
    private String username;
    private BinInfo webPersonal;
    private ArrayList webItems;
    public static final UserProfileParser parser = new UserProfileParser(null);

    public UserProfile(DefaultConstructorMarker args) {
        this();
    }

    private UserProfile() {
    }

    public final BinInfo getAppPersonal() {
        return this.appPersonal;
    }

    public final ArrayList getAppItems() {
        return this.appItems;
    }

    public final String getFullName() {
        return this.fullName;
    }

    public final LicenseInfo getLicense() {
        return this.license;
    }

    public final PolicyInfo getPolicy() {
        return this.policy;
    }

    public final String getUsername() {
        return this.username;
    }

    public final BinInfo getWebPersonal() {
        return this.webPersonal;
    }

    public final ArrayList getWebItems() {
        return this.webItems;
    }

    /**
     * Overwrites each field it reaches. When SSO is off it returns early, so a reused instance
     * keeps its earlier item lists and personal values.
     */
    public final void populate(JSONObject profile, String tweSession) {
        try {
            Intrinsics.checkNotNullParameter(profile, "profile");
            Intrinsics.checkNotNullParameter(tweSession, "tweSession");

            CommonUtils.Companion companion = CommonUtils.Companion;
            this.username = companion.getJsonString(profile, "username");
            this.fullName = companion.getJsonString(profile, "fullname");

            this.policy = PolicyInfo.parser.parse(companion.getJsonObject(profile, "policy"));
            this.license = LicenseInfo.parser.parse(companion.getJsonObject(profile, "onegate_license"));
            LicenseInfo licenseInfo = this.license;
            // LicenseInfo's parser always returns a new object, so this check never fails here.
            Intrinsics.checkNotNull(licenseInfo);

            // With SSO disabled, the item lists and personal fields stay null, so callers must
            // check them for null.
            if (!licenseInfo.getSsoEnabled()) {
                return;
            }

            ArrayList webList = new ArrayList();
            ArrayList appList = new ArrayList();
            JSONObject ssoJson = companion.getJsonObject(profile, "sso");

            // Web items are read from sso.web.public, while app items below are read straight from
            // the sso.app array.
            JSONArray webArray = companion.getJsonArray(companion.getJsonObject(ssoJson, "web"), "public");

            int length = webArray.length();
            for (int i = 0; i < length; i++) {
                SsoItem.Companion itemParser = SsoItem.Companion;
                JSONObject webJson = webArray.getJSONObject(i);
                Intrinsics.checkNotNullExpressionValue(webJson, "webItems.getJSONObject(i)");
                // Web entries go through parseSettings and app entries through parseSso, both
                // tagged as the common SSO type. Null results are dropped, so a list can be
                // shorter than its JSON array.
                SsoItem webItem = itemParser.parseSettings(webJson, tweSession, SsoItem.TypeUserSso.OGTypeUserSsoCommon);
                if (webItem != null) {
                    webList.add(webItem);
                }
            }

            // This is assigned only after the whole loop finishes, so an exception partway through
            // leaves the previous value in place.
            this.webItems = webList;
            JSONArray appArray = companion.getJsonArray(ssoJson, "app");
            int appLength = appArray.length();

            for (int i = 0; i < appLength; i++) {
                SsoItem.Companion itemParser = SsoItem.Companion;
                JSONObject appJson = appArray.getJSONObject(i);
                Intrinsics.checkNotNullExpressionValue(appJson, "appItems.getJSONObject(i)");

                SsoItem appItem = itemParser.parseSso(appJson, tweSession, SsoItem.TypeUserSso.OGTypeUserSsoCommon);
                if (appItem != null) {
                    appList.add(appItem);
                }
            }

            this.appItems = appList;
            JSONObject webPersonalJson = companion.getJsonObject(ssoJson, "web_personal");
            BinInfo.Companion binParser = BinInfo.Companion;
            this.webPersonal = binParser.parse(webPersonalJson);
            this.appPersonal = binParser.parse(companion.getJsonObject(ssoJson, "app_personal"));
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw never completes. It only gives the catch
            // block an ending.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original Throwable is thrown with its own type.
        throw (T) thrown;
    }

    public static final class UserProfileParser {
        private UserProfileParser() {
        }

        public UserProfileParser(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Every call returns a fresh instance, so nothing from an earlier parse carries over.
         */
        public final UserProfile parse(JSONObject profile, String tweSession) {
            Intrinsics.checkNotNullParameter(profile, "profile");
            Intrinsics.checkNotNullParameter(tweSession, "tweSession");

            UserProfile userProfile = new UserProfile(null);
            userProfile.populate(profile, tweSession);
            return userProfile;
        }
    }
}
