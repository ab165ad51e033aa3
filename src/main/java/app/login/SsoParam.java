/*
 * Extracts one username and password pair from a JSON params array. It records whether each value
 * is marked encrypted, along with the caller's paramKey and SSO type. Companion.parse builds an
 * instance and returns it only when parseParams accepts the array. Each element is matched by its
 * value_type, and elements of any other type are ignored.
 */
package app.login;

import app.autofill.CommonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SsoParam {
    private String password;
    private boolean passwordEncrypted;
    private String paramKey;
    private SsoItem.TypeUserSso ssoType;
    private String username;
    private boolean usernameEncrypted;
    public static final Companion Companion = new Companion(null);

    public /* synthetic */ SsoParam(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final SsoParam parse(JSONArray ssoParams, String paramKey, SsoItem.TypeUserSso typeUserSso) throws JSONException {
            Intrinsics.checkNotNullParameter(ssoParams, "ssoParams");
            Intrinsics.checkNotNullParameter(typeUserSso, "typeUserSso");
            SsoParam ssoParam = new SsoParam(null);
            return ssoParam.parseParams(ssoParams, paramKey, typeUserSso) ? ssoParam : null;
        }
    }

    private SsoParam() {
    }

    public final String getUsername() {
        return this.username;
    }

    /**
     * The only mutator; parseParams sets every other field.
     */
    public final void setUsername(String username) {
        this.username = username;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getParamKey() {
        return this.paramKey;
    }

    public final boolean getUsernameEncrypted() {
        return this.usernameEncrypted;
    }

    public final boolean getPasswordEncrypted() {
        return this.passwordEncrypted;
    }

    public final SsoItem.TypeUserSso getSsoType() {
        return this.ssoType;
    }

    /**
     * Later entries of the same value_type overwrite earlier ones. It succeeds only if a non-empty
     * username was username, and the password is optional. For example, one entry with value_type
     * "username" and encrypted true under Common returns false.
     */
    public final boolean parseParams(JSONArray ssoParams, String paramKey, SsoItem.TypeUserSso typeSso) throws JSONException {
        Intrinsics.checkNotNullParameter(ssoParams, "ssoParams");
        Intrinsics.checkNotNullParameter(typeSso, "typeSso");
        // paramKey and type are stored before any check, so they are set even when the array is
        // rejected, including an empty one.
        this.paramKey = paramKey;
        this.ssoType = typeSso;
        if (ssoParams.length() == 0) {
            return false;
        }
        int paramsNum = ssoParams.length();
        for (int j = 0; j < paramsNum; j++) {
            // getJSONObject throws JSONException for an element that is not an object, which
            // aborts the parse.
            JSONObject param = ssoParams.getJSONObject(j);
            CommonUtils.Companion companion = CommonUtils.Companion;
            Intrinsics.checkNotNullExpressionValue(param, "param");
            // encrypted is read for every element, but only the username check depends on it. For
            // passwords it is only stored.
            boolean encrypted = companion.getJsonBoolean(param, "encrypted");
            String valueType = companion.getJsonString(param, "value_type");
            String value = companion.getJsonString(param, "value");
            if (Intrinsics.areEqual(valueType, "username")) {
                // Common SSO takes only a plain username; personal SSO takes either.
                boolean useUsername = (typeSso == SsoItem.TypeUserSso.OGTypeUserSsoCommon && !encrypted)
                        || typeSso == SsoItem.TypeUserSso.OGTypeUserSsoPersonal;
                // A rejected username leaves any earlier accepted one in place. For example, under
                // Common a plain "u1" followed by an encrypted "u2" keeps "u1" as an unencrypted
                // username.
                if (useUsername) {
                    this.username = value;
                    this.usernameEncrypted = encrypted;
                }
            } else if (Intrinsics.areEqual(valueType, "password")) {
                // Passwords are taken whatever the SSO type or encrypted flag, with no check on
                // the value.
                this.password = value;
                this.passwordEncrypted = encrypted;
            }
        }
        // Only the username decides success. On a fresh instance with no password element,
        // password stays null.
        String username = this.username;
        return !(username == null || username.length() == 0);
    }
}
