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
    private final MutableLiveData hostValidLive;
    private String hostName;
    private String passCode;
    private boolean passCodeOn;
    private boolean appHeadersPending;
    private boolean reAuthentication;
    private boolean reLogin;

    public PrivacySetupViewModel(FragmentActivity activity, Context context) {
        super();
        // Application contexts only: the view model outlives an activity that is recreated.
        this.activity = activity.getApplicationContext();
        this.context = context.getApplicationContext();
        // The shared SessionStore is looked up on the first getSettings call, not at construction.
        this.settingsLazy = LazyKt.lazy(DefaultSettingsFactory.INSTANCE);
        this.hostValidLive = new MutableLiveData(false);
        this.hostName = "";
        this.passCode = "";
    }

    public final String getHostName() {
        return this.hostName;
    }

    public final void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public final String getPassCode() {
        return this.passCode;
    }

    public final void setPassCode(String passCode) {
        this.passCode = passCode;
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
        String host = AppPrefs.Companion.resolve(applicationContext).getLastLoggedInHost();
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

    public final MutableLiveData<Boolean> getHostValidLive() {
        return this.hostValidLive;
    }

    public final boolean isAppHeadersPending() {
        return this.appHeadersPending;
    }

    public final void setAppHeadersPending(boolean appHeadersPending) {
        this.appHeadersPending = appHeadersPending;
    }

    public final boolean isReAuthentication() {
        return this.reAuthentication;
    }

    public final void setReAuthentication(boolean reAuthentication) {
        this.reAuthentication = reAuthentication;
    }

    public final boolean isReLogin() {
        return this.reLogin;
    }

    public final void setReLogin(boolean reLogin) {
        this.reLogin = reLogin;
    }
}
