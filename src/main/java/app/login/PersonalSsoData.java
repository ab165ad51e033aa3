/*
 * Turns a decrypted personal SSO JSON object into a list of SsoItem entries tagged as personal.
 * Companion.fromAppPersonal and fromWebPersonal each build an instance and return it only when the
 * matching parse method succeeds; otherwise they return null. Both parse methods need a non-empty
 * "session_data" string, which is passed to every item as its parameter key. They differ only in
 * the SsoItem factory they call: parseSso for app entries and parseSettings for web entries.
 */
package app.login;

import java.util.ArrayList;

import app.autofill.CommonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PersonalSsoData {
    private String sessionData;
    private ArrayList<SsoItem> ssoItems;
    public static final Companion Companion = new Companion(null);

    public /* synthetic */ PersonalSsoData(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final PersonalSsoData fromAppPersonal(JSONObject dataAppPersonal) throws JSONException {
            Intrinsics.checkNotNullParameter(dataAppPersonal, "dataAppPersonal");
            PersonalSsoData ssoData = new PersonalSsoData(null);
            return ssoData.parseAppPersonal(dataAppPersonal) ? ssoData : null;
        }

        public final PersonalSsoData fromWebPersonal(JSONObject dataWebPersonal) throws JSONException {
            Intrinsics.checkNotNullParameter(dataWebPersonal, "dataWebPersonal");
            PersonalSsoData ssoData = new PersonalSsoData(null);
            return ssoData.parseWebPersonal(dataWebPersonal) ? ssoData : null;
        }
    }

    private PersonalSsoData() {
    }

    /**
     * Null until a parse method succeeds. After that it is a list that may be empty.
     */
    public final ArrayList<SsoItem> getSsoItems() {
        return this.ssoItems;
    }

    /**
     * Returns false without touching ssoItems when session_data is missing or empty. Success needs
     * only that string, so an empty sso_data array, or one whose entries are all rejected, still
     * returns true with an empty list.
     */
    public final boolean parseAppPersonal(JSONObject dataAppPersonal) throws JSONException {
        Intrinsics.checkNotNullParameter(dataAppPersonal, "dataAppPersonal");
        this.sessionData = CommonUtils.Companion.getJsonString(dataAppPersonal, "session_data");
        String sessionData = this.sessionData;
        if (sessionData == null || sessionData.length() == 0) {
            return false;
        }
        ArrayList items = new ArrayList();
        JSONArray appItems = CommonUtils.Companion.getJsonArray(dataAppPersonal, "sso_data");
        int appItemsNum = appItems.length();
        for (int i = 0; i < appItemsNum; i++) {
            SsoItem.Companion companion = SsoItem.Companion;
            // An element that is not an object is skipped.
            JSONObject itemJson = appItems.optJSONObject(i);
            if (itemJson == null) continue;
            Intrinsics.checkNotNullExpressionValue(itemJson, "appItems.getJSONObject(i)");
            // SsoItem returns null for an entry that is disabled or has no params array that
            // SsoParam accepts, and that entry is left out.
            SsoItem appItem = companion.parseSso(itemJson, this.sessionData, SsoItem.TypeUserSso.OGTypeUserSsoPersonal);
            if (appItem != null) {
                items.add(appItem);
            }
        }
        // The list is assigned only after the loop, so a JSONException thrown partway through
        // leaves the previous ssoItems in place.
        this.ssoItems = items;
        return true;
    }

    /**
     * Same contract as parseAppPersonal, but each entry goes through SsoItem.parseSettings, which
     * gathers parameters from the entry's settings array.
     */
    public final boolean parseWebPersonal(JSONObject dataWebPersonal) throws JSONException {
        Intrinsics.checkNotNullParameter(dataWebPersonal, "dataWebPersonal");
        this.sessionData = CommonUtils.Companion.getJsonString(dataWebPersonal, "session_data");
        String sessionData = this.sessionData;
        if (sessionData == null || sessionData.length() == 0) {
            return false;
        }
        ArrayList items = new ArrayList();
        JSONArray webItems = CommonUtils.Companion.getJsonArray(dataWebPersonal, "sso_data");
        int webItemsNum = webItems.length();
        for (int i = 0; i < webItemsNum; i++) {
            SsoItem.Companion companion = SsoItem.Companion;
            // optJSONObject gives null for elements that are not objects, and those elements are
            // dropped instead of failing the parse.
            JSONObject itemJson = webItems.optJSONObject(i);
            if (itemJson == null) continue;
            Intrinsics.checkNotNullExpressionValue(itemJson, "webItems.getJSONObject(i)");
            SsoItem webItem = companion.parseSettings(itemJson, this.sessionData, SsoItem.TypeUserSso.OGTypeUserSsoPersonal);
            if (webItem != null) {
                items.add(webItem);
            }
        }
        this.ssoItems = items;
        return true;
    }
}
