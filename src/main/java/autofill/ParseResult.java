/*
 * Collects what the parser finds in one structure: the fields to fill and the app or web page they
 * belong to. Package and app name start empty and are set after construction. Data units are
 * appended one at a time to the list passed in. The web-domain flag and the focus flag start false
 * and change only through their setters. Callers then read the data units, domain and scheme to
 * build the fill response.
 */
package autofill;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * What AssistStructureParser found in one structure: the source package and app name, the fields
 * to fill, the first web domain and scheme (empty for a native app) and whether any node had focus.
 */
public final class ParseResult {
    /**
     * Package and app name start as empty strings, never null, and every setter rejects null.
     */
    private String packageName;
    private String appName;
    private String webDomain;
    private String webScheme;
    /**
     * The list passed in is kept, not copied, so the caller's list and addDataUnit share the same
     * contents.
     */
    private final ArrayList<AutofillDataUnit> dataUnits;
    private boolean webDomainSet;
    private boolean focused;

    public ParseResult(String webDomain, String webScheme, ArrayList<AutofillDataUnit> dataUnits) {
        Intrinsics.checkNotNullParameter(webDomain, "webDomain");
        Intrinsics.checkNotNullParameter(webScheme, "webScheme");
        Intrinsics.checkNotNullParameter(dataUnits, "dataUnits");
        this.packageName = "";
        this.appName = "";
        this.webDomain = webDomain;
        this.webScheme = webScheme;
        this.dataUnits = dataUnits;
    }

    /**
     * Each bit of defaults set means that argument takes its default: 1 webDomain "", 2 webScheme
     * "", 4 an empty list of data units.
     */
    public ParseResult(String webDomain, String webScheme, ArrayList<AutofillDataUnit> dataUnits, int defaults, DefaultConstructorMarker marker) {
        // For example, defaults 6 (2 + 4) keeps webDomain but replaces webScheme with "" and
        // dataUnits with a new list, whatever values were passed for them.
        this((defaults & 1) != 0 ? "" : webDomain, (defaults & 2) != 0 ? "" : webScheme, (defaults & 4) != 0 ? new ArrayList<AutofillDataUnit>() : dataUnits);
    }

    public final void setPackageName(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        this.packageName = packageName;
    }

    public final void setAppName(String appName) {
        Intrinsics.checkNotNullParameter(appName, "appName");
        this.appName = appName;
    }

    public final String getWebDomain() {
        return webDomain;
    }

    public final void setWebDomain(String webDomain) {
        Intrinsics.checkNotNullParameter(webDomain, "webDomain");
        this.webDomain = webDomain;
    }

    public final String getWebScheme() {
        return webScheme;
    }

    public final void setWebScheme(String webScheme) {
        Intrinsics.checkNotNullParameter(webScheme, "webScheme");
        this.webScheme = webScheme;
    }

    /**
     * Returns the live list, so a caller that changes it changes this result.
     */
    public final ArrayList<AutofillDataUnit> getDataUnits() {
        return dataUnits;
    }

    public final void addDataUnit(AutofillDataUnit dataUnit) {
        Intrinsics.checkNotNullParameter(dataUnit, "dataUnit");
        dataUnits.add(dataUnit);
    }

    /**
     * False until markWebDomainSet is called; nothing here clears it.
     */
    public final boolean isWebDomainSet() {
        return webDomainSet;
    }

    /**
     * Called once, when the first node with both a domain and a scheme is seen.
     */
    public final void markWebDomainSet() {
        webDomainSet = true;
    }

    public final void setFocused(boolean focused) {
        this.focused = focused;
    }
}
