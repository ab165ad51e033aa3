/*
 * Holds the main screen's LiveData and forwards button clicks to callbacks. updateSummary reads
 * the personal profile from the shared SessionStore and writes the header title, the row
 * visibility and an SSO count subtitle; the view observes those values through the getters. Click
 * handlers do no work of their own: each hands off to the controller or to one of three listeners
 * installed from outside, so what a click does is decided by whoever calls the setters.
 */
package app.viewmodel2;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.autofill.BiometricUtils;
import app.login.LicenseInfo;
import app.login.SsoItem;
import app.login.SsoItemList;
import app.login.UserProfile;
import app.login.SessionStore;

import java.util.ArrayList;

import jp.co.zensavia.passmanager.R;

/**
 * Feeds the main screen's title, subtitle and visibility. The controller and listeners start null
 * and must be set through their setters before any on...Click method is called.
 */
public final class MainViewModel extends ViewModel {
    /**
     * Used to resolve string resources and the biometric type; kept for the view model's lifetime.
     */
    private final Context context;
    private final MutableLiveData titleLive;
    private final MutableLiveData subtitleLive;
    /**
     * Taken from SessionStore.Companion.getInstance at construction and not reassigned in this
     * class, so every read in updateSummary goes to that same store.
     */
    private SessionStore session;
    /**
     * Holds View.VISIBLE or View.GONE; starts visible and changes only when updateSummary finds a
     * profile.
     */
    private final MutableLiveData visibilityLive;
    private MutableLiveData biometricLive;
    private MutableLiveData privacyScreenLive;
    private final MutableLiveData loadingLive;
    private final MutableLiveData sessionExpiredLive;
    private FinishListener navigationListener;
    private RefreshListener refreshListener;
    private MainViewModel.ActionListener actionListener;
    private MainController controller;

    public MainViewModel(Context context) {
        super();
        this.context = context;
        this.titleLive = new MutableLiveData("");
        this.subtitleLive = new MutableLiveData("");
        this.visibilityLive = new MutableLiveData(View.VISIBLE);
        this.sessionExpiredLive = new MutableLiveData(false);
        this.loadingLive = new MutableLiveData(false);
        this.session = SessionStore.Companion.getInstance();
        this.biometricLive = new MutableLiveData(false);
        this.privacyScreenLive = new MutableLiveData(false);
    }

    public final void onLogoutClick() {
        this.controller.onLogoutRequested();
    }

    public final void onSyncClick() {
        this.refreshListener.onRefresh();
    }

    public final String getPrivacyScreenDescription() {
        String description;
        // Only the PassCode type picks the no-biometry text; every other type falls to the
        // biometry text.
        switch (BiometricUtils.Companion.getBiometricType(this.context)) {
            case PassCode:
                description = this.context.getString(R.string.main_screen_desc_no_biometry);
                break;
            default:
                description = this.context.getString(R.string.main_screen_desc_biometry);
                break;
        }
        return description;
    }

    public final MutableLiveData<String> getTitleText() {
        return this.titleLive;
    }

    public final MutableLiveData<String> getSubtitleText() {
        return this.subtitleLive;
    }

    public final SessionStore getSession() {
        return this.session;
    }

    public final MutableLiveData<Integer> getRowVisibility() {
        return this.visibilityLive;
    }

    public final MutableLiveData<Boolean> getBiometric() {
        return this.biometricLive;
    }

    public final MutableLiveData<Boolean> getPrivacyScreen() {
        return this.privacyScreenLive;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loadingLive;
    }

    public final MutableLiveData<Boolean> getSessionExpired() {
        return this.sessionExpiredLive;
    }

    /**
     * Does nothing when no personal session exists, leaving title, subtitle and visibility as they
     * were. Otherwise it sets the title, then either shows the row with a fresh count subtitle or
     * hides it.
     */
    public final void updateSummary() {
        UserProfile profile = this.session.getPersonalSession();
        if (profile == null) {
            return;
        }
        String title = profile.getUsername();
        CharSequence fullName = profile.getFullName();
        // A non-empty full name wins: full name "Admin User" with username "admin" gives "Admin
        // User (admin)"; a null or empty full name leaves just "admin".
        if (fullName != null && fullName.length() != 0) {
            title = profile.getFullName() + " (" + profile.getUsername() + ")";
        }
        this.titleLive.setValue(title);
        LicenseInfo license = profile.getLicense();
        // When the license has SSO disabled the summary is hidden and the subtitle is left
        // unchanged.
        if (license.getSsoEnabled()) {
            this.visibilityLive.setValue(View.VISIBLE);
            ArrayList webItems = profile.getWebItems();
            int webParamCount = 0;
            // Counts credentials, not sites: each web item adds the size of its params list.
            for (Object item : webItems) {
                ArrayList params = ((SsoItem) item).getParams();
                webParamCount += params.size();
            }
            // Personal web SSO entries are fetched with the store's web key; a null items list
            // counts as zero rather than failing.
            SsoItemList webPersonalSso = this.session.getWebPersonalSso(this.session.getWebKey());
            int personalWebParamCount = 0;
            if (webPersonalSso.getItems() != null) {
                ArrayList personalWebItems = webPersonalSso.getItems();
                for (Object item : personalWebItems) {
                    ArrayList params = ((SsoItem) item).getParams();
                    personalWebParamCount += params.size();
                }
            }
            int total = webParamCount + personalWebParamCount;
            // Apps are counted as items, not params, from both the personal app list and the
            // profile's own app list, each null list counting as zero.
            ArrayList personalApps = this.session.getAppPersonalSso(this.session.getAppKey()).getItems();
            int personalAppCount = personalApps != null ? personalApps.size() : 0;
            ArrayList profileApps = profile.getAppItems();
            int appTotal = (profileApps != null ? profileApps.size() : 0) + personalAppCount;
            // Worked case: web items with 1 and 2 params plus personal web params totalling 3 give
            // 6; 4 profile apps and 1 personal app give 5; the format then receives "6" and "5" as
            // strings.
            String subtitle = this.context.getString(R.string.sso_number_format, String.valueOf(total), String.valueOf(appTotal));
            this.subtitleLive.setValue(subtitle);
            return;
        }
        this.visibilityLive.setValue(View.GONE);
    }

    public final void onAccountClick() {
        this.actionListener.onAccountSelected();
    }

    public final void onAutoFillClick() {
        this.actionListener.onAutoFillSelected();
    }

    public final void onPrivacyScreenClick() {
        this.actionListener.onPrivacyScreenSelected();
    }

    /**
     * Re-authentication is handled entirely by the navigation listener's onFinish; this class
     * changes no state first.
     */
    public final void onReAuthenticateClick() {
        this.navigationListener.onFinish();
    }

    public final void setController(MainController controller) {
        this.controller = controller;
    }

    public final void setNavigationListener(FinishListener navigation) {
        this.navigationListener = navigation;
    }

    public final void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public final void setActionListener(MainViewModel.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        void onAccountSelected();

        void onPrivacyScreenSelected();

        void onAutoFillSelected();
    }
}
