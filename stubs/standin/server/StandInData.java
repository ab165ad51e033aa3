/*
 * Stand-in for the product's server, which can't be had here: its data, read from a plain JSON file
 * (stubs/standin/server/data/users.json): the identity providers, and the users with their passwords, profile
 * fields, web and app SSO accounts and personal SSO accounts under a PIN. The profile is built from it in the
 * shape that the app's SessionStore.saveProfile / UserProfile / SsoItem / SsoParam / PersonalSsoData /
 * LicenseInfo / PolicyInfo / BinInfo read, with the values encrypted the way SsoCrypto decrypts them.
 */
package standin.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StandInData {
    final List<JSONObject> idps = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();

    static final class Account {
        final String username;
        final String password;

        Account(JSONObject json) throws JSONException {
            this.username = json.getString("username");
            this.password = json.getString("password");
        }
    }

    /** A web SSO entry: one url, one or more accounts (each one "setting" of the entry). */
    static final class WebSso {
        final String id;
        final String name;
        final String description;
        final String url;
        final List<Account> accounts = new ArrayList<>();

        WebSso(JSONObject json) throws JSONException {
            this.id = json.getString("id");
            this.name = json.optString("name", "");
            this.description = json.optString("description", "");
            this.url = json.getString("url");
            JSONArray list = json.getJSONArray("accounts");
            for (int i = 0; i < list.length(); i++) {
                accounts.add(new Account(list.getJSONObject(i)));
            }
        }
    }

    /** An app SSO entry: one app (package name) and its account. */
    static final class AppSso {
        final String name;
        final String packageName;
        final Account account;

        AppSso(JSONObject json) throws JSONException {
            this.name = json.getString("name");
            this.packageName = json.getString("package_name");
            this.account = new Account(json);
        }
    }

    /**
     * Personal SSO data: the plain JSON of each blob ({session_data, sso_data}) is made at load time, its user
     * names and passwords encrypted with its session_data; the blob itself is encrypted per request, since its
     * key takes the tenant (the host the app typed) and the PIN.
     */
    static final class Personal {
        final String pin;
        final long updatedAt;
        final String webJson;
        final String appJson;

        Personal(JSONObject json, long updatedAt) throws JSONException, GeneralSecurityException {
            this.pin = json.has("pin") && !json.isNull("pin") ? json.getString("pin") : null;
            this.updatedAt = updatedAt;
            JSONArray web = json.optJSONArray("web");
            JSONArray app = json.optJSONArray("app");
            this.webJson = web == null ? null : blob(web, true);
            this.appJson = app == null ? null : blob(app, false);
        }

        private static String blob(JSONArray entries, boolean web) throws JSONException, GeneralSecurityException {
            String sessionData = SsoEncryption.randomKeyBase64();
            JSONArray ssoData = new JSONArray();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                // Personal user names may be encrypted (SsoParam takes them for the personal type)
                ssoData.put(web ? webItem(new WebSso(entry), sessionData, true)
                        : appItem(new AppSso(entry), sessionData, true));
            }
            return new JSONObject().put("session_data", sessionData).put("sso_data", ssoData).toString();
        }
    }

    static final class User {
        final String name;
        final String password;
        final String fullName;
        final int userInfoExpiration;
        // The tenant's SSO licence: none, unless a test's own call grants it (StandInServer.grantSsoLicense).
        boolean ssoLicense;
        final List<WebSso> web = new ArrayList<>();
        final List<AppSso> app = new ArrayList<>();
        final Personal personal;

        User(JSONObject json, long loadedAt) throws JSONException, GeneralSecurityException {
            this.name = json.getString("user");
            this.password = json.getString("password");
            this.fullName = json.optString("fullname", name);
            this.userInfoExpiration = json.optInt("user_info_expiration", 0);
            JSONArray webList = json.optJSONArray("web");
            for (int i = 0; webList != null && i < webList.length(); i++) {
                web.add(new WebSso(webList.getJSONObject(i)));
            }
            JSONArray appList = json.optJSONArray("app");
            for (int i = 0; appList != null && i < appList.length(); i++) {
                app.add(new AppSso(appList.getJSONObject(i)));
            }
            JSONObject personalJson = json.optJSONObject("personal");
            this.personal = personalJson == null ? null : new Personal(personalJson, loadedAt);
        }
    }

    static StandInData load(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        try {
            JSONObject json = new JSONObject(text);
            StandInData data = new StandInData();
            JSONArray idps = json.getJSONArray("idps");
            for (int i = 0; i < idps.length(); i++) {
                JSONObject idp = idps.getJSONObject(i);
                idp.getString("entity_id");
                data.idps.add(idp);
            }
            long loadedAt = System.currentTimeMillis() / 1000;
            JSONArray users = json.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                User user = new User(users.getJSONObject(i), loadedAt);
                data.users.put(user.name, user);
            }
            return data;
        } catch (JSONException | GeneralSecurityException e) {
            throw new IOException("bad stand-in data in " + file + ": " + e.getMessage(), e);
        }
    }

    JSONObject findIdp(String entityId) {
        for (JSONObject idp : idps) {
            if (idp.optString("entity_id").equals(entityId)) {
                return idp;
            }
        }
        return null;
    }

    /** The user whose password matches, or null. */
    User signIn(String user, String password) {
        User found = user == null ? null : users.get(user);
        return found != null && found.password.equals(password) ? found : null;
    }

    List<User> userList() {
        return Collections.unmodifiableList(new ArrayList<>(users.values()));
    }

    /**
     * GET /api/smarton/profile for one session: common SSO passwords are encrypted with the session's cookie
     * value (the app's paramKey for common SSO is its __tw_esession), personal blobs with the tenant and PIN.
     */
    static JSONObject profile(User user, String sessionCookie, String tenant)
            throws JSONException, GeneralSecurityException, IOException {
        JSONObject profile = new JSONObject();
        profile.put("username", user.name);
        profile.put("fullname", user.fullName);
        profile.put("policy", new JSONObject().put("settings", new JSONObject().put("common",
                new JSONObject().put("user_info_expiration", user.userInfoExpiration))));
        profile.put("onegate_license", new JSONObject().put("sso", user.ssoLicense));
        JSONArray webPublic = new JSONArray();
        for (WebSso web : user.web) {
            webPublic.put(webItem(web, sessionCookie, false));
        }
        JSONArray apps = new JSONArray();
        for (AppSso app : user.app) {
            apps.put(appItem(app, sessionCookie, false));
        }
        JSONObject sso = new JSONObject();
        sso.put("web", new JSONObject().put("public", webPublic));
        sso.put("app", apps);
        Personal personal = user.personal;
        if (personal != null && personal.webJson != null) {
            sso.put("web_personal", new JSONObject()
                    .put("bin", SsoEncryption.encryptPersonal(personal.webJson, tenant, personal.pin))
                    .put("update_at", personal.updatedAt));
        }
        if (personal != null && personal.appJson != null) {
            sso.put("app_personal", new JSONObject()
                    .put("bin", SsoEncryption.encryptPersonal(personal.appJson, tenant, personal.pin))
                    .put("update_at", personal.updatedAt));
        }
        profile.put("sso", sso);
        return profile;
    }

    /** Settings form (SsoItem.parseSettingsSso): one enabled setting per account. */
    private static JSONObject webItem(WebSso web, String key, boolean encryptUsername)
            throws JSONException, GeneralSecurityException {
        JSONArray settings = new JSONArray();
        for (Account account : web.accounts) {
            settings.put(new JSONObject().put("enabled", true).put("params", params(account, key, encryptUsername)));
        }
        return new JSONObject()
                .put("id", web.id)
                .put("url", web.url)
                .put("name", web.name)
                .put("description", web.description)
                .put("settings", settings);
    }

    /** Single form (SsoItem.parseSingleSso). */
    private static JSONObject appItem(AppSso app, String key, boolean encryptUsername)
            throws JSONException, GeneralSecurityException {
        return new JSONObject()
                .put("enabled", true)
                .put("name", app.name)
                .put("package_name", app.packageName)
                .put("params", params(app.account, key, encryptUsername));
    }

    private static JSONArray params(Account account, String key, boolean encryptUsername)
            throws JSONException, GeneralSecurityException {
        JSONObject username = new JSONObject().put("value_type", "username").put("encrypted", encryptUsername)
                .put("value", encryptUsername ? SsoEncryption.encryptString(account.username, key) : account.username);
        JSONObject password = new JSONObject().put("value_type", "password").put("encrypted", true)
                .put("value", SsoEncryption.encryptString(account.password, key));
        return new JSONArray().put(username).put(password);
    }
}
