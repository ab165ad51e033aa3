/*
 * Process-wide holder of the logged-in user's session: server host, session token, API key,
 * profile, pass code, biometric flag, certificate settings and the keys last used to decrypt
 * personal SSO data. Companion.getInstance creates the single instance, and its constructor loads
 * every value from SessionPrefs and may set the one-gate-login flag in AppPrefs. Most setters
 * write the new value straight back, through persistToPrefs or a matching SessionPrefs call.
 * Setting the profile rebuilds a UserProfile from it and the session token. getAppPersonalSso and
 * getWebPersonalSso decrypt that profile's bins with a PIN and record the PIN once decryption
 * yields data.
 */
package app.login;

import android.webkit.CookieManager;

import app.autofill.ClientCertKeyManager;
import app.lazy.AppPrefs;
import app.lazy.SessionPrefs;
import app.logging.DailyLogFile;

import java.io.IOException;
import java.util.ArrayList;

import jp.co.zensavia.passmanager.PassManagerApplication;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionStore {
    /**
     * Declared volatile so that the unlocked first check in getInstance sees a fully built
     * instance.
     */
    private static volatile SessionStore instance;
    public static final Companion Companion = new Companion(null);
    private String accessToken;
    private boolean needClientCert;
    private String idpSession;
    private JSONObject profileJson;
    /**
     * Starts as empty rather than null, because setCertAlias, setWebKey and setAppKey reject null.
     */
    private String certAlias = "";
    private Boolean useBiometricAuth;
    private String passCode;
    private UserProfile personalSession;
    /**
     * Both prefs objects are resolved during field initialisation, which runs before the
     * constructor body calls loadFromPrefs.
     */
    private final SessionPrefs sessionPrefs = (SessionPrefs) SessionPrefs.Companion.resolve(PassManagerApplication.companion.getContext());
    private final AppPrefs appPrefs = AppPrefs.Companion.resolve(PassManagerApplication.companion.getContext());
    private boolean needOneGateLogin;
    private String hostServer;
    private String tweSession;
    private String webKey = "";
    private String appKey = "";

    private SessionStore() {
        loadFromPrefs();
        String savedAppVersion = this.appPrefs.getSavedAppVersion();
        // If a session is stored but no app version has been recorded, the one-gate-login flag is
        // forced on.
        if ((savedAppVersion == null || savedAppVersion.length() == 0) && hasUserCredentials()) {
            setNeedOneGateLogin(true);
        }
        // The recorded version is rewritten only when it differs from the current one. Once it is
        // recorded, later starts skip the branch above.
        if (!Intrinsics.areEqual(savedAppVersion, "1.10.2")) {
            this.appPrefs.setSavedAppVersion("1.10.2");
        }
    }

    public /* synthetic */ SessionStore(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * The instance is built lazily under the class lock, and the second null check stops a
         * second build. Static, so that Kotlin reaches it as SessionStore.Companion.getInstance() too.
         */
        public static SessionStore getInstance() {
            // Fast path that takes no lock once the instance exists.
            if (SessionStore.instance == null) {
                synchronized (SessionStore.class) {
                    if (SessionStore.instance == null) {
                        SessionStore.instance = new SessionStore(null);
                    }
                }
            }
            SessionStore sessionStore = SessionStore.instance;
            Intrinsics.checkNotNull(sessionStore);
            return sessionStore;
        }
    }

    public final String getHostServer() {
        return this.hostServer;
    }

    /**
     * persistToPrefs writes every non-null field, not only hostServer.
     */
    public final void setHostServer(String value) {
        this.hostServer = value;
        persistToPrefs();
    }

    public final Boolean getUseBiometricAuth() {
        return this.useBiometricAuth;
    }

    public final void setUseBiometricAuth(Boolean value) {
        this.useBiometricAuth = value;
        persistToPrefs();
    }

    public final String getTweSession() {
        return this.tweSession;
    }

    public final void setTweSession(String value) {
        this.tweSession = value;
        persistToPrefs();
    }

    public final boolean getNeedClientCert() {
        return this.needClientCert;
    }

    /**
     * Written straight to SessionPrefs rather than through persistToPrefs.
     */
    public final void setNeedClientCert(boolean value) {
        this.needClientCert = value;
        sessionPrefs.setNeedClientCert(value);
    }

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final void setAccessToken(String value) {
        this.accessToken = value;
        persistToPrefs();
    }

    public final String getPassCode() {
        return this.passCode;
    }

    public final void setPassCode(String value) {
        this.passCode = value;
        persistToPrefs();
    }

    /**
     * Stored in AppPrefs rather than SessionPrefs. isPinEnabled reads the value back from
     * AppPrefs, not from this field.
     */
    public final void setNeedOneGateLogin(boolean value) {
        this.needOneGateLogin = value;
        this.appPrefs.setNeedOneGateLogin(value);
    }

    /**
     * The session is rebuilt before saving. A non-null profile needs tweSession set first, or
     * rebuildPersonalSession throws.
     */
    private final void setProfileJson(JSONObject value) {
        this.profileJson = value;
        rebuildPersonalSession();
        persistToPrefs();
    }

    public final UserProfile getPersonalSession() {
        return this.personalSession;
    }

    /**
     * Keeps the previous username before reparsing. If a user was already parsed and the new
     * profile has a different username, both saved decryption keys are cleared: for example, old
     * user1 and new user2 leave appKey and webKey as "". With no previous session, oldUsername is
     * "" and the keys are kept.
     */
    private final void rebuildPersonalSession() {
        if (this.profileJson == null) {
            return;
        }
        UserProfile existingSession = this.personalSession;
        String oldUsername;
        if (existingSession != null) {
            oldUsername = existingSession.getUsername();
            // Throws if the previous session has a null username.
            Intrinsics.checkNotNull(oldUsername);
        } else {
            oldUsername = "";
        }
        UserProfile.UserProfileParser userProfileParser = UserProfile.parser;
        JSONObject profile = this.profileJson;
        Intrinsics.checkNotNull(profile);
        String currentSession = this.tweSession;
        // tweSession must be non-null whenever a profile is present.
        Intrinsics.checkNotNull(currentSession);
        // The new UserProfile pairs the profile JSON with the current session token.
        this.personalSession = userProfileParser.parse(profile, currentSession);
        if (!Intrinsics.areEqual(oldUsername, "")) {
            UserProfile newSession = this.personalSession;
            Intrinsics.checkNotNull(newSession);
            if (!Intrinsics.areEqual(oldUsername, newSession.getUsername())) {
                setAppKey("");
                setWebKey("");
            }
        }
    }

    public final String getAppKey() {
        return this.appKey;
    }

    /**
     * Saved to SessionPrefs as the app personal SSO PIN. getAppPersonalSso stores here either the
     * PIN it used or the empty string.
     */
    public final void setAppKey(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.appKey = value;
        sessionPrefs.setPinDecryptAppPersonalSso(value);
    }

    public final String getWebKey() {
        return this.webKey;
    }

    /**
     * Web counterpart of setAppKey, written by getWebPersonalSso and rebuildPersonalSession.
     */
    public final void setWebKey(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.webKey = value;
        sessionPrefs.setPinDecryptWebPersonalSso(value);
    }

    /**
     * Null fields are skipped, and hostServer and tweSession are also skipped when empty. Setting them
     * to null therefore leaves the stored values in place.
     */
    private final void persistToPrefs() {
        String host = this.hostServer;
        if (!(host == null || host.length() == 0)) {
            sessionPrefs.setHostServer(this.hostServer);
        }
        String session = this.tweSession;
        if (!(session == null || session.length() == 0)) {
            sessionPrefs.setTweSession(this.tweSession);
        }
        String key = this.accessToken;
        if (key != null) {
            sessionPrefs.setApiKey(key);
        }
        JSONObject profile = this.profileJson;
        if (profile != null) {
            sessionPrefs.setProfile(profile);
        }
        String code = this.passCode;
        if (code != null) {
            sessionPrefs.setPassCode(code);
        }
        Boolean biometric = this.useBiometricAuth;
        if (biometric != null) {
            sessionPrefs.setUseBiometricAuth(biometric);
        }
    }

    /**
     * Each setter re-saves what was just read. hostServer and tweSession must come before the profile,
     * because rebuilding it needs tweSession.
     */
    private final void loadFromPrefs() {
        setHostServer(sessionPrefs.getHostServer());
        setTweSession(sessionPrefs.getTweSession());
        setAccessToken(sessionPrefs.getApiKey());
        // If a profile is stored but no tweSession is, this call throws and construction fails.
        setProfileJson(sessionPrefs.getProfile());
        setPassCode(sessionPrefs.getPassCode());
        setUseBiometricAuth(sessionPrefs.getUseBiometricAuth());
        // From here on the setters write SessionPrefs directly instead of going through
        // persistToPrefs.
        setNeedClientCert(sessionPrefs.getNeedClientCert());
        setCertAlias(sessionPrefs.getCertAlias());
        setWebKey(sessionPrefs.getPinDecryptWebPersonalSso());
        setAppKey(sessionPrefs.getPinDecryptAppPersonalSso());
    }

    public final String getCertAlias() {
        return this.certAlias;
    }

    public final void setCertAlias(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.certAlias = value;
        sessionPrefs.setCertAlias(value);
    }

    public final String getIdpSession() {
        return this.idpSession;
    }

    /**
     * The IdP session is kept only in memory and is never written to prefs.
     */
    public final void setIdpSession(String value) {
        this.idpSession = value;
    }

    /**
     * Setting hostServer, tweSession, accessToken and the profile to null saves nothing, since
     * persistToPrefs skips nulls. The old stored values are removed only when sessionPrefs.clear
     * runs below.
     */
    public final void clearSession() {
        setHostServer(null);
        setTweSession(null);
        setAccessToken(null);
        setProfileJson(null);
        // Needed because rebuildPersonalSession returns early for a null profile and would
        // otherwise keep the old UserProfile.
        this.personalSession = null;
        setPassCode("");
        setUseBiometricAuth(Boolean.FALSE);
        setWebKey("");
        setAppKey("");
        setNeedOneGateLogin(false);
        sessionPrefs.clear();
        clearCookies();
        // After the wipe this writes back only the non-null values: an empty pass code and a
        // false biometric flag.
        persistToPrefs();
    }

    public final void clearIdpSession() {
        this.idpSession = null;
    }

    /**
     * Removes WebView session cookies with no completion callback, then sets
     * ClientCertKeyManager's key and chain caches to null.
     */
    public final void clearCookies() {
        CookieManager.getInstance().removeSessionCookies(null);
        ClientCertKeyManager.Factory.setKeyCache(null);
        ClientCertKeyManager.Factory.setChainCache(null);
    }

    /**
     * Reads the one-gate-login flag from AppPrefs, not from the needOneGateLogin field, and throws
     * if AppPrefs returns null.
     */
    public final boolean isPinEnabled() {
        Boolean needOneGateLogin = this.appPrefs.getNeedOneGateLogin();
        Intrinsics.checkNotNull(needOneGateLogin);
        return needOneGateLogin.booleanValue();
    }

    /**
     * Decrypts the profile's app personal bin with the given PIN against hostServer and returns
     * its SSO items. Once decryption has run, the result carries the encryption type. Items are
     * set only when the decrypted text parses and PersonalSsoData accepts it. appKey becomes ""
     * when there is no app bin, when decryption yields empty text, or on a JSON error. It becomes
     * the PIN once non-empty text comes back.
     */
    public final SsoItemList getAppPersonalSso(String pinDecrypt) {
        Intrinsics.checkNotNullParameter(pinDecrypt, "pinDecrypt");
        SsoItemList ssoItems = new SsoItemList(null, null);
        BinInfo binInfo = personalSession == null ? null : personalSession.getAppPersonal();
        if (binInfo == null) {
            setAppKey("");
            return ssoItems;
        }
        String bin = binInfo.getBin();
        Intrinsics.checkNotNull(bin);
        String currentHost = this.hostServer;
        // hostServer must be non-null whenever the session holds an app-personal bin.
        Intrinsics.checkNotNull(currentHost);
        SsoDecryptResult ssoData = SsoCrypto.cipher.decryptPersonalSsoData(bin, currentHost, pinDecrypt);
        ssoItems.setEncryptType(ssoData.getEncryptType());
        if (ssoData.getData().length() == 0) {
            setAppKey("");
            return ssoItems;
        }
        try {
            // The PIN is saved before parsing. A JSONException below clears it again, but a null
            // PersonalSsoData leaves it saved.
            setAppKey(pinDecrypt);
            JSONObject jsonObject = new JSONObject(ssoData.getData());
            PersonalSsoData personalSsoData = PersonalSsoData.Companion.fromAppPersonal(jsonObject);
            // Returned with the encryption type set but no items.
            if (personalSsoData == null) {
                return ssoItems;
            }
            ArrayList ssoItemsResult = personalSsoData.getSsoItems();
            Intrinsics.checkNotNull(ssoItemsResult);
            ssoItems.setItems(ssoItemsResult);
        } catch (JSONException ex) {
            DailyLogFile logger = DailyLogFile.companion.getOrCreate();
            logger.error("OGUserSession::getAppPersonalSso: app_personal data is wrong format: " + ex);
            setAppKey("");
        }
        return ssoItems;
    }

    /**
     * Web counterpart of getAppPersonalSso, using the profile's web personal bin,
     * PersonalSsoData.fromWebPersonal and webKey.
     */
    public final SsoItemList getWebPersonalSso(String pinDecrypt) {
        Intrinsics.checkNotNullParameter(pinDecrypt, "pinDecrypt");
        SsoItemList ssoItems = new SsoItemList(null, null);
        BinInfo binInfo = personalSession == null ? null : personalSession.getWebPersonal();
        if (binInfo == null) {
            setWebKey("");
            return ssoItems;
        }
        String bin = binInfo.getBin();
        Intrinsics.checkNotNull(bin);
        String currentHost = this.hostServer;
        // Throws if a web personal bin exists while hostServer is null.
        Intrinsics.checkNotNull(currentHost);
        SsoDecryptResult ssoData = SsoCrypto.cipher.decryptPersonalSsoData(bin, currentHost, pinDecrypt);
        ssoItems.setEncryptType(ssoData.getEncryptType());
        if (ssoData.getData().length() == 0) {
            setWebKey("");
            return ssoItems;
        }
        try {
            // As in the app case, the PIN is kept once the text decrypts, even if PersonalSsoData
            // then rejects it.
            setWebKey(pinDecrypt);
            JSONObject jsonObject = new JSONObject(ssoData.getData());
            PersonalSsoData personalSsoData = PersonalSsoData.Companion.fromWebPersonal(jsonObject);
            if (personalSsoData == null) {
                return ssoItems;
            }
            ArrayList ssoItemsResult = personalSsoData.getSsoItems();
            Intrinsics.checkNotNull(ssoItemsResult);
            ssoItems.setItems(ssoItemsResult);
        } catch (JSONException ex) {
            DailyLogFile logger = DailyLogFile.companion.getOrCreate();
            logger.error("OGUserSession::getWebPersonalSso: web_personal data is wrong format: " + ex);
            setWebKey("");
        }
        return ssoItems;
    }

    /**
     * Both hostServer and tweSession must be non-empty.
     */
    public final boolean hasUserCredentials() {
        String host = this.hostServer;
        if (host == null || host.length() == 0) {
            return false;
        }
        String session = this.tweSession;
        return !(session == null || session.length() == 0);
    }

    /**
     * Parses data as JSON, stores it as the profile (which rebuilds the UserProfile and persists
     * it), clears the one-gate-login flag and logs the web and app item counts. Invalid JSON makes
     * a JSONException reach the caller before any state changes.
     */
    public final void saveProfile(String data) {
        try {
            Intrinsics.checkNotNullParameter(data, "data");
            try {
                // Lets the IOException handler compile; the JSONException is passed on unchecked.
                if (false) {
                    throw (IOException) null;
                }
                setProfileJson(new JSONObject(data));
                setNeedOneGateLogin(false);
                UserProfile session = this.personalSession;
                if (session != null) {
                    ArrayList webItems = session.getWebItems();
                    // A null item list counts as 0.
                    int wwwSsoCount = webItems != null ? webItems.size() : 0;
                    ArrayList appItems = session.getAppItems();
                    int appSsoCount = appItems != null ? appItems.size() : 0;
                    DailyLogFile.companion.getOrCreate().info("OGUserSession: Save profile: WWW=" + wwwSsoCount + ", App=" + appSsoCount);
                }
            } catch (IOException ex) {
                DailyLogFile.companion.getOrCreate().error("OGUserSession: Save profile failed: IOException " + ex.getMessage());
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
