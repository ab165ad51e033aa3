package app.viewmodel2;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.autofill.BiometricUtils;
import app.lazy.AppPrefs;
import app.login.OgConnection;
import app.login.SessionStore;

import jp.co.zensavia.passmanager.R;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Holds setup toggles and host names. The setters only store values; nothing here applies them.
 */
public final class PrivacySetupViewModel extends ViewModel {
    private final Context context;
    private Context activity;
    private final Lazy settingsLazy;
    private final MutableLiveData loadingLive;
    private String hostName;
    private String serverName;
    private boolean passCodeOn;
    private boolean autoLockOn;
    private boolean biometryOn;
    private boolean privacyScreenOn;

    public PrivacySetupViewModel(FragmentActivity activity, Context context) {
        super();
        // Application contexts only: the view model outlives an activity that is recreated.
        this.activity = activity.getApplicationContext();
        this.context = context.getApplicationContext();
        // The shared SessionStore is looked up on the first getSettings call, not at construction.
        this.settingsLazy = LazyKt.lazy(DefaultSettingsFactory.INSTANCE);
        this.loadingLive = new MutableLiveData(false);
        this.hostName = "";
        this.serverName = "";
    }

    public final String getHostName() {
        return this.hostName;
    }

    public final void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public final String getServerName() {
        return this.serverName;
    }

    public final void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Only the PassCode type gets the no-biometry text; every other type gets the biometry text.
     */
    public final String getPrivacyDescription() {
        String description;
        switch (BiometricUtils.Companion.getBiometricType(this.context)) {
            case PassCode:
                description = this.context.getString(R.string.setup_privacy_screen_desc_no_biometry);
                break;
            default:
                description = this.context.getString(R.string.setup_privacy_screen_desc_biometry);
                break;
        }
        return description;
    }

    /**
     * Reads the last logged-in host through the application context. A missing or empty host gives
     * "", so callers never get null. For example, "acme.tenant.cloudservice.example" becomes "acme".
     */
    public final String getHostLabel() {
        Context applicationContext = this.activity.getApplicationContext();
        String host = ((AppPrefs) AppPrefs.Companion.resolve(applicationContext)).getLastLoggedInHost();
        if (host == null || host.length() == 0) {
            host = "";
        } else if (host.endsWith(".tenant.cloudservice.example")) {
            // Strip the cloud domain suffix that InputHostFragment appends to a tenant ID
            host = host.substring(0, host.length() - ".tenant.cloudservice.example".length());
        } else if (!OgConnection.Companion.isTrustedDomain(host)) {
            // Hosts that match neither the suffix nor isTrustedDomain are shown with a "host:" prefix.
            host = "host:" + host;
        }
        return host;
    }

    public final boolean isPassCodeOn() {
        return this.passCodeOn;
    }

    public final void setPassCodeOn(boolean passCodeOn) {
        this.passCodeOn = passCodeOn;
    }

    public final SessionStore getSettings() {
        return (SessionStore) this.settingsLazy.getValue();
    }

    public final MutableLiveData<Boolean> getLoadingLive() {
        return this.loadingLive;
    }

    public final boolean isAutoLockOn() {
        return this.autoLockOn;
    }

    public final void setAutoLockOn(boolean autoLockOn) {
        this.autoLockOn = autoLockOn;
    }

    public final boolean isBiometryOn() {
        return this.biometryOn;
    }

    public final void setBiometryOn(boolean biometryOn) {
        this.biometryOn = biometryOn;
    }

    public final boolean isPrivacyScreenOn() {
        return this.privacyScreenOn;
    }

    public final void setPrivacyScreenOn(boolean privacyScreenOn) {
        this.privacyScreenOn = privacyScreenOn;
    }
}
