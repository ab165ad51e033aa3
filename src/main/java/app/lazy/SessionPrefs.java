/*
 * Keeps session credentials and flags in an encrypted preference store, reached through Companion,
 * whose SynchronizedLazy is fed by SessionPrefsFactory. The constructor opens the store and then
 * takes its editor, which every setter and clear share. Getters return the stored value or the
 * store's default. getProfile alone converts, parsing stored JSON text back into a JSONObject.
 * clear removes eight keys in one commit.
 */
package app.lazy;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * As in AppPrefs, setters write the field and commit, and getters read back from the prefs. The
 * store is opened through EncryptedSharedPreferences.create as "secret_shared_prefs", with a key
 * alias from MasterKeys.
 */
public final class SessionPrefs extends PrefsBase {
    public static final Companion Companion = new Companion(null);
    /**
     * These initial values only seed the mirror fields. Getters read the store, so on a fresh
     * install strings come back as "" and flags as false through the getString and getBoolean
     * defaults, not through these fields.
     */
    private String passCode = "";
    private String apiKey = "";
    private String hostServer;
    private String tweSession;
    private boolean useBiometricAuth = false;
    private JSONObject profile = null;
    private String certAlias = "";
    private boolean needClientCert = false;
    private String pinDecryptWebPersonalSso = "";
    private String pinDecryptAppPersonalSso = "";

    public static final class Companion extends SynchronizedLazy {
        private Companion() {
            super(SessionPrefsFactory.INSTANCE);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    private SessionPrefs(Context context) {
        // The alias is derived from MasterKeys.AES256_GCM_SPEC on every construction. The store
        // receives the application context rather than the given one.
        try {
            // getOrCreate makes the AES-256-GCM master key in the Android Keystore on first call
            // and otherwise returns the alias of the existing key.
            String keyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            super.setPrefs(EncryptedSharedPreferences.create("secret_shared_prefs", keyAlias, context.getApplicationContext(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM));
        } catch (GeneralSecurityException | IOException e) {
            // Without its key the store can't open: the caller gets the cause, unchecked.
            throw new IllegalStateException(e);
        }
        SharedPreferences prefs = getPrefs();
        // The editor is taken only after the store opens; if create threw, the constructor exits
        // before this point and no instance exists.
        super.setEditor(prefs.edit());
    }

    public SessionPrefs(Context context, DefaultConstructorMarker defaultConstructorMarker) {
        this(context);
    }

    /**
     * Removes eight keys and commits once. certAlias and needClientCert survive, so getCertAlias
     * still returns the old alias afterwards. The removes queued on the shared editor take effect
     * only at commit.
     */
    public final void clear() {
        SharedPreferences.Editor editor = getEditor();
        editor.remove("hostServer");
        editor.remove("tweSession");
        editor.remove("apiKey");
        editor.remove("profile");
        editor.remove("passCode");
        editor.remove("useBiometricAuth");
        editor.remove("pinDecryptWebPersonalSso");
        editor.remove("pinDecryptAppPersonalSso");
        editor.commit();
    }

    public final String getApiKey() {
        String value;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            // Returns "" both for a key that was never set and after clear, since apiKey is among
            // the keys clear removes.
            value = prefs.getString("apiKey", "");
        } else {
            value = null;
        }
        return value;
    }

    public final String getCertAlias() {
        String value;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            value = prefs.getString("certAlias", "");
        } else {
            value = null;
        }
        return value;
    }

    public final String getHostServer() {
        String value;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            value = prefs.getString("hostServer", "");
        } else {
            value = null;
        }
        return value;
    }

    /**
     * Returns a primitive; an unset key reads as false.
     */
    public final boolean getNeedClientCert() {
        Boolean value;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            value = Boolean.valueOf(prefs.getBoolean("needClientCert", false));
        } else {
            value = null;
        }
        return value.booleanValue();
    }

    public final String getPassCode() {
        String value;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            value = prefs.getString("passCode", "");
        } else {
            value = null;
        }
        return value;
    }

    public final String getPinDecryptAppPersonalSso() {
        String value;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            value = prefs.getString("pinDecryptAppPersonalSso", "");
        } else {
            value = null;
        }
        return value;
    }

    public final String getPinDecryptWebPersonalSso() {
        String value;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            value = prefs.getString("pinDecryptWebPersonalSso", "");
        } else {
            value = null;
        }
        return value;
    }

    /**
     * The stored text is parsed on every call, so each call returns a new JSONObject, and an
     * absent key gives null. Malformed text makes the JSONObject constructor throw JSONException,
     * a checked exception that is passed on unwrapped through sneakyThrow.
     */
    public final JSONObject getProfile() {
        try {
            SharedPreferences prefs = getPrefs();
            String value = null;
            if (prefs != null) {
                value = prefs.getString("profile", null);
            }
            if (value != null) {
                return new JSONObject(value);
            }
            return null;
        } catch (Throwable th) {
            // The throw keyword lets the compiler see that this path ends; sneakyThrow itself
            // never returns.
            throw sneakyThrow(th);
        }
    }

    public final String getTweSession() {
        String value;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            value = prefs.getString("tweSession", "");
        } else {
            value = null;
        }
        return value;
    }

    public final boolean getUseBiometricAuth() {
        Boolean value;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            value = Boolean.valueOf(prefs.getBoolean("useBiometricAuth", false));
        } else {
            value = null;
        }
        return value.booleanValue();
    }

    /**
     * Like every setter here, it commits synchronously on the shared editor and blocks until the
     * write finishes.
     */
    public final void setApiKey(String apiKey) {
        this.apiKey = apiKey;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("apiKey", this.apiKey).commit();
    }

    public final void setCertAlias(String certAlias) {
        this.certAlias = certAlias;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("certAlias", this.certAlias).commit();
    }

    public final void setHostServer(String hostServer) {
        this.hostServer = hostServer;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("hostServer", this.hostServer).commit();
    }

    public final void setNeedClientCert(boolean needClientCert) {
        this.needClientCert = needClientCert;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("needClientCert", this.needClientCert).commit();
    }

    public final void setPassCode(String passCode) {
        this.passCode = passCode;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("passCode", this.passCode).commit();
    }

    public final void setPinDecryptAppPersonalSso(String pinDecryptAppPersonalSso) {
        this.pinDecryptAppPersonalSso = pinDecryptAppPersonalSso;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("pinDecryptAppPersonalSso", this.pinDecryptAppPersonalSso).commit();
    }

    public final void setPinDecryptWebPersonalSso(String pinDecryptWebPersonalSso) {
        this.pinDecryptWebPersonalSso = pinDecryptWebPersonalSso;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("pinDecryptWebPersonalSso", this.pinDecryptWebPersonalSso).commit();
    }

    /**
     * The object is stored as its toString text, which getProfile parses back; a null json puts a
     * null string instead of text.
     */
    public final void setProfile(JSONObject json) {
        this.profile = json;
        SharedPreferences.Editor editor = getEditor();
        String text = null;
        JSONObject current = this.profile;
        if (current != null) {
            text = current.toString();
        }
        editor.putString("profile", text).commit();
    }

    public final void setTweSession(String tweSession) {
        this.tweSession = tweSession;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("tweSession", this.tweSession).commit();
    }

    public final void setUseBiometricAuth(boolean useBiometricAuth) {
        this.useBiometricAuth = useBiometricAuth;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("useBiometricAuth", this.useBiometricAuth).commit();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so this cast checks nothing and the original Throwable, checked
        // or not, propagates unchanged. The declared RuntimeException return type is never
        // produced.
        throw (T) thrown;
    }
}
