/*
 * Parses one SSO entry from JSON into display data (name, description, url, id and a decoded icon)
 * and a list of SsoParam credentials. Companion.parseSso and parseSettings each build a fresh
 * item, run parseSingleSso or parseSettingsSso on it, and return null when that method reports
 * false. parseSingleSso reads a single params array from an enabled entry, while parseSettingsSso
 * collects one SsoParam per enabled entry of a settings array. TypeUserSso is passed down to
 * SsoParam, where it decides whether an encrypted username is accepted.
 */
package app.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import app.autofill.CommonUtils;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SsoItem {
    private String description;
    private Bitmap icon;
    private String itemId;
    private ArrayList<SsoParam> params;
    private String url;
    private String name;
    public static final Companion Companion = new Companion(null);

    public /* synthetic */ SsoItem(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    /**
     * In SsoParam, Common SSO accepts only plain usernames, while personal SSO also accepts
     * encrypted ones.
     */
    public enum TypeUserSso {
        OGTypeUserSsoCommon,
        OGTypeUserSsoPersonal
    }

    public final String getItemId() {
        return this.itemId;
    }

    public final String getUrl() {
        return this.url;
    }

    public final Bitmap getIcon() {
        return this.icon;
    }

    public final ArrayList<SsoParam> getParams() {
        return this.params;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getName() {
        return this.name;
    }

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * paramKey is stored unchanged on the resulting SsoParam. PersonalSsoData passes its
         * session_data here.
         */
        public final SsoItem parseSso(JSONObject sso, String paramKey, TypeUserSso typeUserSso) throws JSONException {
            Intrinsics.checkNotNullParameter(sso, "sso");
            Intrinsics.checkNotNullParameter(typeUserSso, "typeUserSso");
            SsoItem ssoItem = new SsoItem(null);
            return ssoItem.parseSingleSso(sso, paramKey, typeUserSso) ? ssoItem : null;
        }

        public final SsoItem parseSettings(JSONObject sso, String paramKey, TypeUserSso typeUserSso) throws JSONException {
            Intrinsics.checkNotNullParameter(sso, "sso");
            Intrinsics.checkNotNullParameter(typeUserSso, "typeUserSso");
            SsoItem ssoItem = new SsoItem(null);
            return ssoItem.parseSettingsSso(sso, paramKey, typeUserSso) ? ssoItem : null;
        }
    }

    private SsoItem() {
    }

    /**
     * Needs "enabled" to be true and a params array that SsoParam.parse accepts; otherwise it
     * returns false. On success the item holds exactly one SsoParam. The icon is decoded before
     * the params check, so a rejected entry may already have its icon set. Here the description
     * comes from the "name" key, and name, url and itemId stay null.
     */
    public final boolean parseSingleSso(JSONObject sso, String paramKey, TypeUserSso typeUserSso) throws JSONException {
        Intrinsics.checkNotNullParameter(sso, "sso");
        Intrinsics.checkNotNullParameter(typeUserSso, "typeUserSso");
        if (!CommonUtils.Companion.getJsonBoolean(sso, "enabled")) {
            return false;
        }
        String iconImage = CommonUtils.Companion.getJsonString(sso, "icon_image");
        // A missing or empty icon_image leaves icon null. A malformed Base64 string makes
        // Base64.decode throw IllegalArgumentException.
        if (!(iconImage == null || iconImage.length() == 0)) {
            // BitmapFactory returns null for bytes it cannot decode, so icon may stay null.
            byte[] bytes = Base64.decode(iconImage, Base64.DEFAULT);
            Intrinsics.checkNotNullExpressionValue(bytes, "decode(base64Icon, Base64.DEFAULT)");
            this.icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        this.description = CommonUtils.Companion.getJsonString(sso, "name");
        JSONArray ssoParams = CommonUtils.Companion.getJsonArray(sso, "params");
        SsoParam param = SsoParam.Companion.parse(ssoParams, paramKey, typeUserSso);
        if (param == null) {
            return false;
        }
        this.params = new ArrayList<>();
        ArrayList<SsoParam> arrayList = this.params;
        Intrinsics.checkNotNull(arrayList);
        arrayList.add(param);
        return true;
    }

    /**
     * Needs a non-empty settings array with at least one enabled setting whose params
     * SsoParam.parse accepts. Unlike parseSingleSso, it ignores the entry's own enabled flag,
     * reads description and name from separate keys, and also fills itemId and url.
     */
    public final boolean parseSettingsSso(JSONObject sso, String paramKey, TypeUserSso typeUserSso) throws JSONException {
        Intrinsics.checkNotNullParameter(sso, "sso");
        Intrinsics.checkNotNullParameter(typeUserSso, "typeUserSso");
        JSONArray settings = CommonUtils.Companion.getJsonArray(sso, "settings");
        if (settings.length() == 0) {
            return false;
        }
        this.itemId = CommonUtils.Companion.getJsonString(sso, "id");
        this.url = CommonUtils.Companion.getJsonString(sso, "url");
        String iconImage = CommonUtils.Companion.getJsonString(sso, "icon_image");
        if (!(iconImage == null || iconImage.length() == 0)) {
            byte[] bytes = Base64.decode(iconImage, Base64.DEFAULT);
            Intrinsics.checkNotNullExpressionValue(bytes, "decode(base64Icon, Base64.DEFAULT)");
            this.icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        this.description = CommonUtils.Companion.getJsonString(sso, "description");
        this.name = CommonUtils.Companion.getJsonString(sso, "name");
        int settingsNum = settings.length();
        ArrayList tmpParams = new ArrayList();
        for (int i = 0; i < settingsNum; i++) {
            // getJSONObject throws JSONException for an element that is not an object, which fails
            // the whole item instead of skipping that element.
            JSONObject setting = settings.getJSONObject(i);
            CommonUtils.Companion companion = CommonUtils.Companion;
            Intrinsics.checkNotNullExpressionValue(setting, "setting");
            // Disabled settings and settings whose params are rejected are skipped. For example,
            // three settings where only the second is enabled and valid give a params list of one.
            if (companion.getJsonBoolean(setting, "enabled")) {
                JSONArray ssoParams = companion.getJsonArray(setting, "params");
                SsoParam param = SsoParam.Companion.parse(ssoParams, paramKey, typeUserSso);
                if (param != null) {
                    tmpParams.add(param);
                }
            }
        }
        // If every setting was disabled or rejected, the item fails even though the array was
        // non-empty.
        if (tmpParams.isEmpty()) {
            return false;
        }
        this.params = tmpParams;
        return true;
    }
}
