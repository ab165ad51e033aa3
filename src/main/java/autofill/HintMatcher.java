/*
 * Matches field hints against fixed user-name and password word lists, using a case-insensitive
 * substring search.
 */
package autofill;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tells user-name and password fields by their hints: an autofill hint, an HTML id or name, a
 * view's hint text or its resource id. A hint matches when, lower-cased, it contains one of the
 * words below.
 */
public final class HintMatcher {
    /**
     * The single shared instance; the class holds no state besides the two constant word lists.
     */
    public static final HintMatcher INSTANCE = new HintMatcher();

    /**
     * Substring matching makes these lists broad: "email", "username" and "loginId" all match, and
     * "userpassword" matches both this list and the password list.
     */
    private static final String[] usernameWords = {"user", "login", "mail", "account", "ユーザ", "メール", "アカウント", "ログイン"};
    private static final String[] passwordWords = {"password", "passwd", "pwd", "パスワード"};

    private HintMatcher() {
    }

    private static boolean containsAny(String hint, String[] words) {
        String lower = hint.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isUsernameHint(String hint) {
        Intrinsics.checkNotNullParameter(hint, "hint");
        return containsAny(hint, usernameWords);
    }

    public final boolean isPasswordHint(String hint) {
        Intrinsics.checkNotNullParameter(hint, "hint");
        return containsAny(hint, passwordWords);
    }

    /**
     * Returns true on the first matching hint; an empty array gives false.
     */
    public final boolean hasUsernameHint(String[] hints) {
        Intrinsics.checkNotNullParameter(hints, "hints");
        for (String hint : hints) {
            if (isUsernameHint(hint)) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasPasswordHint(String[] hints) {
        Intrinsics.checkNotNullParameter(hints, "hints");
        for (String hint : hints) {
            if (isPasswordHint(hint)) {
                return true;
            }
        }
        return false;
    }
}
