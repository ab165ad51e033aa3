/*
 * Sorts an Android autofill AssistStructure into a supported browser, a screen holding a WebView,
 * or a native app, then walks each window's view tree to collect username, password and e-mail
 * fields into one ParseResult. The constructor runs detectBrowserMode, which sets the
 * isSupportedBrowser, hasWebView and isNativeApp flags. parseNode later reads these flags to
 * choose between HTML attribute and input-type matching or plain hint and id matching. The first
 * web domain and scheme are recorded, and a later node with a domain cuts off its own subtree
 * unless a compatibility hint has already been added. Callers construct the parser, may ask
 * isSupported, call parse, then read getParseResult.
 */
package autofill;

import android.app.assist.AssistStructure;
import android.text.InputType;
import android.util.Pair;
import android.view.View;
import android.view.ViewStructure;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.logging.AutoCredentialLogFile;

public final class AssistStructureParser {
    /**
     * Read by both the detection pass in the constructor and the field pass in parse.
     */
    private final AssistStructure autofillStructure;
    /**
     * One instance for the parser's lifetime; parse and its helpers write into it and
     * getParseResult hands out this same object.
     */
    private final ParseResult parseResult;
    /**
     * Becomes true once addCompatibleHint runs; from then on parseNode overwrites the web domain
     * and scheme with each later domain instead of skipping those subtrees.
     */
    private boolean hasCompatibilityHint;
    /**
     * Starts true and is cleared only by isNativeTree, so it stays true when detection stops early
     * at the browser or WebView step.
     */
    private boolean isNativeApp;
    /**
     * True when the activity's package equals one of the five browser entries in KnownApp.
     */
    private boolean isSupportedBrowser;
    /**
     * Sticky flag set by findWebView when a WebView-class node carrying a web domain is found.
     */
    private boolean hasWebView;

    public AssistStructureParser(final AssistStructure autofillStructure) {
        Intrinsics.checkNotNullParameter(autofillStructure, "autofillStructure");
        this.parseResult = new ParseResult(null, null, null, 7, null);
        isNativeApp = true;
        this.autofillStructure = autofillStructure;
        // Detection runs here, so all three flags are fixed before parse reads them.
        detectBrowserMode();
    }

    public final ParseResult getParseResult() {
        return parseResult;
    }

    /**
     * Depth-first search that clears isNativeApp at the first node with a web domain. The
     * recursive results are ignored and the field carries the answer, so sibling subtrees are
     * still walked after a hit; a node with a domain is not descended into.
     */
    private boolean isNativeTree(final AssistStructure.ViewNode viewNode) {
        if (viewNode.getWebDomain() != null) {
            return isNativeApp = false;
        }
        int i = 0;
        final int childCount = viewNode.getChildCount();
        if (childCount > 0) {
            do {
                final int n = i;
                ++i;
                AssistStructure.ViewNode childAt = viewNode.getChildAt(n);
                Intrinsics.checkNotNullExpressionValue(childAt, "viewNode.getChildAt(i)");
                this.isNativeTree(childAt);
            } while (i < childCount);
        }
        return isNativeApp;
    }

    private boolean isSupportedBrowser() {
        // Only the activity component's package is checked, not any node in the tree.
        String packageName = autofillStructure.getActivityComponent().getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "autofillStructure.activityComponent.packageName");
        // The WebView entry of KnownApp is not part of this comparison.
        return Intrinsics.areEqual(packageName, KnownApp.Chrome.getPackageName()) || Intrinsics.areEqual(packageName, KnownApp.ChromeBeta.getPackageName()) || Intrinsics.areEqual(packageName, KnownApp.ChromeDev.getPackageName()) || Intrinsics.areEqual(packageName, KnownApp.MicrosoftEdge.getPackageName()) || Intrinsics.areEqual(packageName, KnownApp.Brave.getPackageName());
    }

    /**
     * A node counts only if it has a web domain and its class name equals the string held by
     * KnownApp.WebView. Like isNativeTree, it recurses through every subtree and returns the
     * sticky field rather than the children's results.
     */
    private boolean findWebView(final AssistStructure.ViewNode viewNode) {
        if (viewNode.getWebDomain() != null && Intrinsics.areEqual(viewNode.getClassName(), KnownApp.WebView.getPackageName())) return hasWebView = true;
        int i = 0;
        final int childCount = viewNode.getChildCount();
        if (childCount > 0) {
            do {
                final int n = i;
                ++i;
                AssistStructure.ViewNode childAt = viewNode.getChildAt(n);
                Intrinsics.checkNotNullExpressionValue(childAt, "viewNode.getChildAt(i)");
                this.findWebView(childAt);
            } while (i < childCount);
        }
        return this.hasWebView;
    }

    /**
     * Stores the package and app name, then walks each window's root with parseWebFields set to
     * true, so every node may record a web domain and add autofill-hint units.
     */
    public final void parse(final String packageName, final String appName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(appName, "appName");
        AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: Parse assist structure: " + autofillStructure.getActivityComponent());
        final int windowNodeCount = autofillStructure.getWindowNodeCount();
        parseResult.setPackageName(packageName);
        parseResult.setAppName(appName);
        for (int i = 0; i < windowNodeCount; ++i) {
            AssistStructure.ViewNode rootViewNode = autofillStructure.getWindowNodeAt(i).getRootViewNode();
            Intrinsics.checkNotNullExpressionValue(rootViewNode, "autofillStructure.getWindowNodeAt(i).rootViewNode");
            this.parseNode(true, rootViewNode);
        }
    }

    /**
     * For example, a non-browser app whose tree has a web domain outside any WebView node leaves
     * all three flags false and gets false here.
     */
    public final boolean isSupported() {
        return isSupportedBrowser || hasWebView || isNativeApp;
    }

    /**
     * Besides adding the unit, this switches parseNode into compatibility mode for the web-domain
     * handling of every node visited afterwards.
     */
    private void addCompatibleHint(final AssistStructure.ViewNode viewNode, final String compatibleHint) {
        AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: Add ViewNode compatible hint=" + compatibleHint);
        hasCompatibilityHint = true;
        parseResult.addDataUnit(new AutofillDataUnit(viewNode, new String[]{compatibleHint}));
    }

    /**
     * Adds a unit only when HintMatcher treats the text as a username or password hint. Otherwise
     * it only logs, at info level for text-type fields and debug for the rest, and returns false.
     */
    private boolean parseHint(final AssistStructure.ViewNode viewNode, final String hint) {
        if (!HintMatcher.INSTANCE.isUsernameHint(hint) && !HintMatcher.INSTANCE.isPasswordHint(hint)) {
            if (viewNode.getAutofillType() == View.AUTOFILL_TYPE_TEXT) {
                AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: Parse hint=" + hint);
                return false;
            }
            AutoCredentialLogFile.companion.getOrCreate().debug("AssistStructureParser: Parse hint=" + hint);
            return false;
        } else {
            AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: Add ViewNode hint=" + hint);
            parseResult.addDataUnit(new AutofillDataUnit(viewNode, new String[]{hint}));
            return true;
        }
    }

    /**
     * Reads the HTML type, id and name attributes, with keys matched case-insensitively and later
     * duplicates overwriting earlier ones. Type "email" or "password" yields that hint. A "text"
     * or missing type uses the first of id and name that HintMatcher accepts as a username hint.
     * Any other type, such as "checkbox", returns false. For example, type="TEXT", id="" and
     * name="login" gives inputType "text", and the unit's hint is "login" if HintMatcher accepts
     * it.
     */
    private boolean parseInputAttributes(final AssistStructure.ViewNode viewNode, final List<Pair<String, String>> webAttributes) {
        String inputType = "";
        String inputId = "";
        // Both start empty, so an attribute that is absent compares as an empty string.
        String inputName = inputType;
        for (final Pair<String, String> pair : webAttributes) {
            String attrName = pair.first;
            Intrinsics.checkNotNullExpressionValue(attrName, "attribute.first");
            Locale root = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(root, "ROOT");
            String attrKey = attrName.toLowerCase(root);
            Intrinsics.checkNotNullExpressionValue(attrKey, "this as java.lang.String).toLowerCase(locale)");
            String attrValue = pair.second;
            // Hash codes of "id", "name" and "type"
            int hashCode = attrKey.hashCode();
            // Each hash test is confirmed with equals, so any other key sharing one of these
            // hashes is ignored.
            if (hashCode != 3355) {
                if (hashCode != 3373707) {
                    if (hashCode == 3575610 && attrKey.equals("type")) {
                        Intrinsics.checkNotNullExpressionValue(attrValue, "attrValue");
                        root = Locale.ROOT;
                        Intrinsics.checkNotNullExpressionValue(root, "ROOT");
                        // Only the type value is lowercased, so "PASSWORD" matches below; id and
                        // name keep their case.
                        inputType = attrValue.toLowerCase(root);
                        Intrinsics.checkNotNullExpressionValue(inputType, "this as java.lang.String).toLowerCase(locale)");
                    }
                } else if (attrKey.equals("name")) {
                    Intrinsics.checkNotNullExpressionValue(attrValue, "attrValue");
                    inputName = attrValue;
                }
            } else if (attrKey.equals("id")) {
                Intrinsics.checkNotNullExpressionValue(attrValue, "attrValue");
                inputId = attrValue;
            }
        }
        AutoCredentialLogFile.companion.getOrCreate().debug("AssistStructureParser: Parse input type=" + inputType + ", id=" + inputId + ", name=" + inputName);
        if (Intrinsics.areEqual(inputType, "email")) {
            AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: Add ViewNode type=email");
            parseResult.addDataUnit(new AutofillDataUnit(viewNode, new String[]{"email"}));
            return true;
        } else {
            if (Intrinsics.areEqual(inputType, "password")) {
                AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: Add ViewNode type=password");
                parseResult.addDataUnit(new AutofillDataUnit(viewNode, new String[]{"password"}));
                return true;
            } else {
                // An empty type, meaning no type attribute, is treated the same as "text".
                if (!Intrinsics.areEqual(inputType, "text") && inputType.length() != 0) {
                    return false;
                }
                // The id is tried before the name, and the first accepted one becomes the unit's
                // single hint.
                for (final String idOrName : new String[]{inputId, inputName}) {
                    if (HintMatcher.INSTANCE.isUsernameHint(idOrName)) {
                        AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: Add ViewNode type=" + inputType + ", id=" + inputId + ", name=" + inputName);
                        parseResult.addDataUnit(new AutofillDataUnit(viewNode, new String[]{idOrName}));
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Pre-order recursive walk that records the web domain, skips excluded nodes, adds data units
     * for matching fields and then visits the children.
     */
    private void parseNode(final boolean parseWebFields, final AssistStructure.ViewNode viewNode) {
        final String currentDomain = viewNode.getWebDomain();
        final String currentProtocol = viewNode.getWebScheme();
        if (parseWebFields && currentDomain != null && currentProtocol != null) {
            // The first domain seen is recorded. After that, without a compatibility hint, a node
            // with a domain returns at once and its whole subtree is never visited.
            if (!parseResult.isWebDomainSet() && !hasCompatibilityHint) {
                AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: WebProtocol=" + currentProtocol);
                AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: WebDomain=" + currentDomain);
                parseResult.markWebDomainSet();
            } else {
                if (!hasCompatibilityHint) {
                    AutoCredentialLogFile.companion.getOrCreate().debug("AssistStructureParser::parseLocked webDomain No setDomain: " + currentDomain);
                    AutoCredentialLogFile.companion.getOrCreate().debug("AssistStructureParser::parseLocked webProtocol No setProtocol: " + currentProtocol);
                    return;
                }
                AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: WebProtocol=" + currentProtocol + " isCompatibility");
                AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: WebDomain=" + currentDomain + " isCompatibility");
            }
            // Reached for the first domain, or for every later domain once compatibility mode is
            // on, in which case the latest domain wins.
            parseResult.setWebScheme(currentProtocol);
            parseResult.setWebDomain(currentDomain);
        }
        // A node marked "noExcludeDescendants" is skipped with its subtree; a node marked "no" is skipped
        // itself, but its children are still visited below
        if (viewNode.getImportantForAutofill() == View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS) {
            return;
        }
        if (viewNode.getImportantForAutofill() != View.IMPORTANT_FOR_AUTOFILL_NO) {
            // Focus is recorded only for nodes not marked "no", but from any depth of the tree.
            if (viewNode.isFocused()) {
                parseResult.setFocused(true);
            }
            boolean hasAutofillHints = false;
            final String[] autofillHints = viewNode.getAutofillHints();
            // Explicit hints are used only if HintMatcher finds a username or password hint among
            // them; the whole array is stored, while only its first entry is logged.
            if (autofillHints != null && !(autofillHints.length == 0)) {
                final HintMatcher hintMatcher = HintMatcher.INSTANCE;
                if ((hintMatcher.hasUsernameHint(autofillHints) || hintMatcher.hasPasswordHint(autofillHints)) && parseWebFields) {
                    AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: Add ViewNode autofillHints=" + autofillHints[0]);
                    parseResult.addDataUnit(new AutofillDataUnit(viewNode, autofillHints));
                    hasAutofillHints = true;
                }
            }
            if (!hasAutofillHints) {
                // Browser and WebView screens use HTML attributes first and fall back to the
                // Android input type; native apps use hint text or the view id.
                if (hasWebView || isSupportedBrowser) {
                    final String currentTag;
                    final ViewStructure.HtmlInfo htmlInfo = viewNode.getHtmlInfo();
                    if (htmlInfo != null) {
                        currentTag = htmlInfo.getTag();
                    } else {
                        currentTag = null;
                    }
                    // A case-sensitive, null-safe comparison, so a missing HtmlInfo or tag never
                    // matches.
                    if (StringsKt.equals(currentTag, "input", false)) {
                        final ViewStructure.HtmlInfo htmlInfo2 = viewNode.getHtmlInfo();
                        if (htmlInfo2 != null) {
                            final List<Pair<String, String>> attributes = htmlInfo2.getAttributes();
                            if (attributes != null) {
                                hasAutofillHints = parseInputAttributes(viewNode, attributes);
                            }
                        }
                    }
                    if (!hasAutofillHints) {
                        // Plain text, phone or web e-mail input counts as username; password variation as password
                        if (viewNode.getInputType() == InputType.TYPE_CLASS_TEXT || viewNode.getInputType() == InputType.TYPE_CLASS_PHONE || viewNode.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)) {
                            this.addCompatibleHint(viewNode, "username");
                        } else if ((viewNode.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                            this.addCompatibleHint(viewNode, "password");
                        }
                    }
                } else {
                    // Hint text takes precedence; the view id entry is tried only when the hint is
                    // null.
                    final String hint = viewNode.getHint();
                    final String idEntry = viewNode.getIdEntry();
                    if (hint != null) {
                        hasAutofillHints = this.parseHint(viewNode, hint);
                    } else if (idEntry != null) {
                        hasAutofillHints = this.parseHint(viewNode, idEntry);
                    }
                }
            }
        }
        // Children are visited even when this node was marked "no" or already yielded a data unit.
        int i = 0;
        final int childCount = viewNode.getChildCount();
        if (childCount > 0) {
            do {
                final int n = i;
                ++i;
                AssistStructure.ViewNode childAt = viewNode.getChildAt(n);
                Intrinsics.checkNotNullExpressionValue(childAt, "viewNode.getChildAt(i)");
                this.parseNode(parseWebFields, childAt);
            } while (i < childCount);
        }
    }

    /**
     * Tries the three modes in order and stops at the first match: the browser package, then a
     * WebView anywhere in the windows, then a tree without web domains. If none match, isNativeApp
     * ends false and isSupported returns false.
     */
    private void detectBrowserMode() {
        final boolean supportedBrowser = isSupportedBrowser();
        // The assignment both stores the flag and tests it.
        if (isSupportedBrowser = supportedBrowser) {
            AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: Prepare for Supported browser");
            return;
        }
        final int windowNodeCount = autofillStructure.getWindowNodeCount();
        for (int i = 0; i < windowNodeCount; ++i) {
            AssistStructure.ViewNode rootViewNode = autofillStructure.getWindowNodeAt(i).getRootViewNode();
            Intrinsics.checkNotNullExpressionValue(rootViewNode, "viewNode");
            this.findWebView(rootViewNode);
        }
        if (hasWebView) {
            AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: Prepare for WebView");
            return;
        }
        // Reached only when there is no supported browser and no WebView was found.
        for (int j = 0; j < windowNodeCount; ++j) {
            AssistStructure.ViewNode rootViewNode2 = autofillStructure.getWindowNodeAt(j).getRootViewNode();
            Intrinsics.checkNotNullExpressionValue(rootViewNode2, "viewNode");
            this.isNativeTree(rootViewNode2);
        }
        if (isNativeApp) {
            AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: Prepare for Native app");
            return;
        }
        AutoCredentialLogFile.companion.getOrCreate().info("AssistStructureParser: Abort");
    }

    /**
     * Five browser package names plus the WebView class name; the last entry is compared with node
     * class names, not with the package.
     */
    private enum KnownApp {
        Chrome("com.android.chrome"),
        ChromeBeta("com.chrome.beta"),
        ChromeDev("com.chrome.dev"),
        MicrosoftEdge("com.microsoft.emmx"),
        Brave("com.brave.browser"),
        WebView("android.webkit.WebView");

        private final String packageName;

        private KnownApp(final String packageName) {
            this.packageName = packageName;
        }

        public final String getPackageName() {
            return packageName;
        }
    }

}
