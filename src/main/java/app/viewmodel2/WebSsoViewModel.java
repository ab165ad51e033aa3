/*
 * Gathers saved single sign-on credentials for an autofill request and exposes them, with a header
 * title, icon and domain, as LiveData. The caller sets the target domain, URL protocol and assist
 * structure, then calls refresh: with a domain it copies the params of the first matching profile
 * web item, without one it copies the profile's app items. The PIN-based loaders then add personal
 * entries, decrypting flagged usernames in place and dropping those left empty. All methods share
 * the webSsoParams and appSsoItems lists and the header LiveData, so earlier calls shape what
 * later ones display.
 */
package app.viewmodel2;

import android.app.assist.AssistStructure;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.autofill.CommonUtils;
import app.login.SsoCrypto;
import app.login.SsoItem;
import app.login.SsoItemList;
import app.login.SsoParam;
import app.login.UserProfile;
import app.login.SessionStore;

import java.net.IDN;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.UninitializedPropertyAccessException;

public final class WebSsoViewModel extends ViewModel {
    /**
     * Public, yet read through getAssistStructure, which throws while it is still null.
     */
    public AssistStructure assistStructure;
    /**
     * An empty domain makes refresh take the app path; loadWebSsoItems and loadWebSsoForPin may
     * rewrite it to Unicode form.
     */
    private String domainUrl = "";
    private SessionStore session;
    private List<SsoParam> webSsoParams;
    private List<SsoItem> appSsoItems;
    private MutableLiveData iconLive;
    private MutableLiveData<String> titleLive;
    private MutableLiveData domainLive;
    private MutableLiveData hasItemsLive;
    private MutableLiveData<Boolean> contentShownLive;
    private MutableLiveData<Boolean> pinRequiredLive;
    /**
     * Snapshot taken in refresh from domainUrl's length; later setDomainUrl calls do not change it
     * until the next refresh.
     */
    private boolean hasDomain;
    private String urlProtocol;

    public WebSsoViewModel() {
        this.session = SessionStore.Companion.getInstance();
        this.webSsoParams = new ArrayList();
        this.appSsoItems = new ArrayList();
        this.iconLive = new MutableLiveData();
        this.titleLive = new MutableLiveData("");
        this.domainLive = new MutableLiveData("");
        this.hasItemsLive = new MutableLiveData(false);
        this.contentShownLive = new MutableLiveData(false);
        this.pinRequiredLive = new MutableLiveData(false);
        this.urlProtocol = "";
    }

    /**
     * Appends the profile's app items to appSsoItems; does nothing without a personal session or
     * when that list is empty.
     */
    private final void loadProfileAppItems() {
        if (this.session.getPersonalSession() != null) {
            UserProfile profile = this.session.getPersonalSession();
            Collection appItems = profile.getAppItems();
            if (!appItems.isEmpty()) {
                UserProfile currentProfile = this.session.getPersonalSession();
                ArrayList currentAppItems = currentProfile.getAppItems();
                this.appSsoItems.addAll(currentAppItems);
            }
        }
    }

    private final void loadWebSsoItems() {
        if (this.session.getPersonalSession() == null) {
            return;
        }
        UserProfile profile = this.session.getPersonalSession();
        ArrayList webItems = profile.getWebItems();
        for (Object item : webItems) {
            SsoItem webSso = (SsoItem) item;
            // Items whose URL does not match the current protocol and domain, as judged by
            // CommonUtils, are skipped, as are matches with no params.
            if (!CommonUtils.Companion.isWebUrlMatchSsoUrl(this.urlProtocol, this.domainUrl, String.valueOf(webSso.getUrl()))) {
                continue;
            }
            Collection params = webSso.getParams();
            if (params.isEmpty()) {
                continue;
            }
            // Punycode domains are shown in their Unicode form
            if (!this.domainUrl.startsWith("xn--")) {
                String labelPrefix = String.format(".%s", "xn--");
                if (this.domainUrl.contains(labelPrefix)) {
                    this.domainUrl = IDN.toUnicode(this.domainUrl);
                }
            } else {
                this.domainUrl = IDN.toUnicode(this.domainUrl);
            }
            // useDescription is true here, so the description may stand in for an empty name.
            this.applySsoItem(webSso, true);
            this.webSsoParams.addAll(webSso.getParams());
            // Only the first matching item with params is used; any later matches in the profile
            // are ignored.
            break;
        }
    }

    /**
     * The title falls back from name, to description (only when useDescription is set), to domainUrl.
     * The icon is replaced only by a non-null one, so an earlier icon otherwise stays.
     */
    private final void applySsoItem(SsoItem sso, boolean useDescription) {
        String title;
        CharSequence name = sso.getName();
        if (name != null && name.length() != 0) {
            title = sso.getName();
        } else if (useDescription) {
            CharSequence description = sso.getDescription();
            if (description != null && description.length() != 0) {
                title = sso.getDescription();
            } else {
                title = this.domainUrl;
            }
        } else {
            title = this.domainUrl;
        }
        // domainLive gets domainUrl after any Unicode conversion done by the caller, so it may
        // differ from what setDomainUrl received.
        this.titleLive.setValue(title);
        this.domainLive.setValue(this.domainUrl);
        if (sso.getIcon() != null) {
            this.iconLive.setValue(sso.getIcon());
        }
    }

    public final List<SsoItem> getAppSsoItems() {
        return this.appSsoItems;
    }

    /**
     * Reads domainUrl and, on the web path, urlProtocol, so both should be set first. hasItemsLive
     * reflects whichever list the chosen path filled.
     */
    public final void refresh() {
        this.hasDomain = this.domainUrl.length() > 0;
        Collection items;
        if (this.hasDomain) {
            this.loadWebSsoItems();
            items = this.webSsoParams;
        } else {
            this.loadProfileAppItems();
            items = this.appSsoItems;
        }
        this.hasItemsLive.setValue(!items.isEmpty());
    }

    /**
     * Loads personal app SSO entries unlocked by the given PIN and returns the store's list; when
     * its items are null nothing else happens, including no hasItemsLive update.
     */
    public final SsoItemList loadAppSsoItems(String pin) {
        SsoItemList appPersonalSso = this.session.getAppPersonalSso(pin);
        if (appPersonalSso.getItems() == null) {
            return appPersonalSso;
        }
        ArrayList items = appPersonalSso.getItems();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            SsoItem sso = (SsoItem) iterator.next();
            Collection params = sso.getParams();
            if (!params.isEmpty()) {
                ArrayList ssoParams = sso.getParams();
                // Only the first param decides: it is decrypted if flagged, and the whole item is
                // kept only when that param then has a non-empty username.
                SsoParam userSsoParam = (SsoParam) ssoParams.get(0);
                if (userSsoParam.getUsernameEncrypted()) {
                    String encryptedName = userSsoParam.getUsername();
                    // A flagged param with a null username throws NullPointerException here
                    // instead of reaching the decrypt call.
                    Objects.requireNonNull(encryptedName);
                    // The decrypted name is written back onto the param through setUsername, so
                    // the returned list also carries it.
                    userSsoParam.setUsername(SsoCrypto.cipher.decryptString(encryptedName, userSsoParam.getParamKey()));
                }
                CharSequence username = userSsoParam.getUsername();
                if (username == null || username.length() == 0) {
                    continue;
                }
                this.appSsoItems.add(sso);
            }
        }
        this.hasItemsLive.setValue(!this.appSsoItems.isEmpty());
        return appPersonalSso;
    }

    /**
     * Unlike loadWebSsoItems, every matching personal item is processed, not just the first, and
     * params are filtered one by one rather than per item.
     */
    public final SsoItemList loadWebSsoForPin(String pin) {
        SsoItemList webPersonalSso = this.session.getWebPersonalSso(pin);
        if (webPersonalSso.getItems() == null) {
            return webPersonalSso;
        }
        ArrayList items = webPersonalSso.getItems();
        for (Object item : items) {
            SsoItem sso = (SsoItem) item;
            String url = sso.getUrl();
            if (!CommonUtils.Companion.isWebUrlMatchSsoUrl(this.urlProtocol, this.domainUrl, url.toString())) {
                continue;
            }
            CharSequence title = (CharSequence) this.titleLive.getValue();
            // The header is filled only while title, icon and domain still hold their starting
            // values, that is, when loadWebSsoItems set nothing. useDescription is false here, so the
            // description is skipped.
            if (title.length() == 0 && this.iconLive.getValue() == null) {
                CharSequence domain = (CharSequence) this.domainLive.getValue();
                if (domain.length() == 0) {
                    // Punycode domains are shown in their Unicode form
                    if (!this.domainUrl.startsWith("xn--")) {
                        String labelPrefix = String.format(".%s", "xn--");
                        if (this.domainUrl.contains(labelPrefix)) {
                            this.domainUrl = IDN.toUnicode(this.domainUrl);
                        }
                    } else {
                        this.domainUrl = IDN.toUnicode(this.domainUrl);
                    }
                    this.applySsoItem(sso, false);
                }
            }
            // Each param is decrypted if flagged and added to webSsoParams only when its username
            // is non-empty; the others are dropped.
            ArrayList params = sso.getParams();
            for (Object paramItem : params) {
                SsoParam userSsoParam = (SsoParam) paramItem;
                if (userSsoParam.getUsernameEncrypted()) {
                    String encryptedName = userSsoParam.getUsername();
                    Objects.requireNonNull(encryptedName);
                    userSsoParam.setUsername(SsoCrypto.cipher.decryptString(encryptedName, userSsoParam.getParamKey()));
                }
                CharSequence username = userSsoParam.getUsername();
                if (username == null || username.length() == 0) {
                    continue;
                }
                this.webSsoParams.add(userSsoParam);
            }
            // Updated after every matching item, so the final value reflects all params collected
            // so far, including any added by refresh.
            this.hasItemsLive.setValue(!this.webSsoParams.isEmpty());
        }
        return webPersonalSso;
    }

    public final MutableLiveData getIconLive() {
        return this.iconLive;
    }

    public final MutableLiveData<String> getTitleLive() {
        return this.titleLive;
    }

    public final MutableLiveData getDomainLive() {
        return this.domainLive;
    }

    public final String getDomainUrl() {
        return this.domainUrl;
    }

    public final MutableLiveData getHasItemsLive() {
        return this.hasItemsLive;
    }

    /**
     * Throws UninitializedPropertyAccessException until setAssistStructure or a direct field write
     * supplies a structure.
     */
    public final AssistStructure getAssistStructure() {
        AssistStructure structure = this.assistStructure;
        if (structure != null) {
            return structure;
        }
        throw new UninitializedPropertyAccessException("lateinit property structure has not been initialized");
    }

    public final SessionStore getSession() {
        return this.session;
    }

    public final List<SsoParam> getWebSsoParams() {
        return this.webSsoParams;
    }

    public final MutableLiveData<Boolean> getContentShownLive() {
        return this.contentShownLive;
    }

    public final MutableLiveData<Boolean> getPinRequiredLive() {
        return this.pinRequiredLive;
    }

    /**
     * Value as of the last refresh, not of the current domainUrl.
     */
    public final boolean hasDomain() {
        return this.hasDomain;
    }

    public final void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }

    public final void setUrlProtocol(String urlProtocol) {
        this.urlProtocol = urlProtocol;
    }

    public final void setAssistStructure(AssistStructure structure) {
        this.assistStructure = structure;
    }
}
