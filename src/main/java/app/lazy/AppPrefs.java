/*
 * Keeps app-wide settings in the default SharedPreferences, one key per property. Companion hands
 * out the instance through SynchronizedLazy, built by AppPrefsFactory, which reaches the private
 * constructor through the marker overload. The constructor opens the store and its editor in
 * PrefsBase, then makes sure a device id exists. Getters always read the store; setters record the
 * value in a field, put it through the one shared editor and commit at once, so a later getter
 * sees it.
 */
package app.lazy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppPrefs extends PrefsBase {
    public static final Companion Companion = new Companion(null);
    private Boolean apiKeyExpired;
    private String deviceId;
    private String lastLoggedInHost;
    private Long lastTimeAuthentication;
    private Boolean needOneGateLogin;
    private String savedAppVersion;
    private Boolean traceMode;

    public static final class Companion extends SynchronizedLazy {
        private Companion() {
            super(AppPrefsFactory.INSTANCE);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The one instance; static, so that Kotlin reaches it as AppPrefs.Companion.resolve(ctx) too.
         */
        public static AppPrefs resolve(Context context) {
            // The cast to Object selects the inherited resolve(Object) overload; without it the
            // call would bind to this same method and recurse. The result is cast back to
            // AppPrefs.
            return (AppPrefs) AppPrefs.Companion.resolve((Object) context);
        }
    }

    private AppPrefs(Context context) {
        super.setPrefs(PreferenceManager.getDefaultSharedPreferences(context));
        SharedPreferences prefs = getPrefs();
        // The editor must be in place before setDeviceId below, which writes through getEditor;
        // reversing these steps would hand setDeviceId a null editor.
        super.setEditor(prefs.edit());
        String deviceId = getDeviceId();
        // Generate a device id on first use.
        if (deviceId == null || deviceId.length() == 0) {
            String uuid = UUID.randomUUID().toString();
            setDeviceId(uuid);
        }
    }

    public AppPrefs(Context context, DefaultConstructorMarker defaultConstructorMarker) {
        this(context);
    }

    /**
     * An absent key reads as the default "", which the constructor treats as missing; null comes
     * back only when no store is set.
     */
    public final String getDeviceId() {
        String value;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            value = prefs.getString("deviceId", "");
        } else {
            value = null;
        }
        return value;
    }

    public final String getLastLoggedInHost() {
        String value;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            value = prefs.getString("lastLoggedInHost", "");
        } else {
            value = null;
        }
        // Unlike getDeviceId, an empty string is folded into null, so both a never-set key and a
        // stored "" give null.
        if (value.length() == 0) {
            return null;
        }
        return value;
    }

    public final Long getLastTimeAuthentication() {
        Long valueOf;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            // An unset key reads as 0L, not null, while the store is present.
            valueOf = Long.valueOf(prefs.getLong("lastTimeAuthentication", 0L));
        } else {
            valueOf = null;
        }
        return valueOf;
    }

    public final Boolean getNeedOneGateLogin() {
        Boolean value;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            value = Boolean.valueOf(prefs.getBoolean("needOneGateLogin", false));
        } else {
            value = null;
        }
        return value;
    }

    public final String getSavedAppVersion() {
        String value;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            value = prefs.getString("savedAppVersion", "");
        } else {
            value = null;
        }
        return value;
    }

    public final Boolean getTraceMode() {
        Boolean value;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            value = Boolean.valueOf(prefs.getBoolean("traceMode", false));
        } else {
            value = null;
        }
        return value;
    }

    /**
     * The field is written here and read back only by this setter; getDeviceId ignores it and asks
     * the store.
     */
    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("deviceId", this.deviceId).commit();
    }

    public final void setLastLoggedInHost(String lastLoggedInHost) {
        this.lastLoggedInHost = lastLoggedInHost;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("lastLoggedInHost", this.lastLoggedInHost).commit();
    }

    public final void setLastTimeAuthentication(Long value) {
        this.lastTimeAuthentication = value;
        SharedPreferences.Editor editor = getEditor();
        // The value is unboxed for putLong, so a null argument throws NullPointerException after
        // the field has already been set; the Boolean setters behave the same way.
        Long current = this.lastTimeAuthentication;
        editor.putLong("lastTimeAuthentication", current.longValue()).commit();
    }

    public final void setNeedOneGateLogin(Boolean needOneGateLogin) {
        this.needOneGateLogin = needOneGateLogin;
        SharedPreferences.Editor editor = getEditor();
        Boolean current = this.needOneGateLogin;
        editor.putBoolean("needOneGateLogin", current.booleanValue()).commit();
    }

    public final void setSavedAppVersion(String savedAppVersion) {
        this.savedAppVersion = savedAppVersion;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("savedAppVersion", this.savedAppVersion).commit();
    }

    public final void setTraceMode(Boolean traceMode) {
        this.traceMode = traceMode;
        SharedPreferences.Editor editor = getEditor();
        Boolean current = this.traceMode;
        editor.putBoolean("traceMode", current.booleanValue()).commit();
    }

    /**
     * Follows the same pattern as the other flags: an unset key reads as false.
     */
    public final Boolean getApiKeyExpired() {
        Boolean bool;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            bool = Boolean.valueOf(prefs.getBoolean("apiKeyExpired", false));
        } else {
            bool = null;
        }
        return bool;
    }

    public final void setApiKeyExpired(Boolean bool) {
        this.apiKeyExpired = bool;
        SharedPreferences.Editor editor = getEditor();
        Boolean current = this.apiKeyExpired;
        editor.putBoolean("apiKeyExpired", current.booleanValue()).commit();
    }
}
