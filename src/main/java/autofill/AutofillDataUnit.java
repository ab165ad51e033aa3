/*
 * Holds one view's autofill id, hint array and focus state, and derives a SaveInfo data-type
 * bitmask from the hints once at construction. updateSaveType starts from generic and ORs in a bit
 * for each recognised hint, and a password hint also clears the e-mail and username bits.
 * HintMatcher is asked only about hints that leave the mask still generic.
 */
package autofill;

import android.app.assist.AssistStructure;
import android.service.autofill.SaveInfo;
import android.view.autofill.AutofillId;

import kotlin.jvm.internal.Intrinsics;
import app.logging.AutoCredentialLogFile;

public final class AutofillDataUnit {
    private final AutofillId autofillId;
    /**
     * The caller's array is stored directly; getHints returns that same reference.
     */
    private String[] hints;
    /**
     * Computed once in the constructor; the class has no setter.
     */
    private int saveType;
    private final boolean focused;
    public AutofillDataUnit(final AssistStructure.ViewNode view, String[] autofillHints) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(autofillHints, "autofillHints");
        this.hints = autofillHints;
        final AutofillId autofillId = view.getAutofillId();
        // A view without an autofill id makes this throw, so no unit exists without one.
        Intrinsics.checkNotNull(autofillId);
        this.autofillId = autofillId;
        focused = view.isFocused();
        this.updateSaveType();
    }

    public final String[] getHints() {
        return this.hints;
    }

    public final AutofillId getAutofillId() {
        return this.autofillId;
    }

    public final int getSaveType() {
        return this.saveType;
    }

    public final boolean isFocused() {
        return this.focused;
    }

    /**
     * Bits are applied in hint order, so order matters. With generic 0, password 1, username 8 and
     * e-mail 16, {"username","password"} gives 8, then (8|1)&~16&~8 = 1. {"password","username"}
     * instead gives 1, then 1|8 = 9.
     */
    private final void updateSaveType() {
        this.saveType = SaveInfo.SAVE_DATA_TYPE_GENERIC;
        for (final String autofillHint : this.hints) {
            AutoCredentialLogFile.companion.getOrCreate().debug("AutofillDataUnit::updateSaveTypeFromHints hint: " + autofillHint);
            switch (autofillHint) {
                case "postalCode":
                case "postalAddress":
                    this.saveType |= SaveInfo.SAVE_DATA_TYPE_ADDRESS;
                    break;
                case "password":
                    this.saveType = (this.saveType | SaveInfo.SAVE_DATA_TYPE_PASSWORD) & ~SaveInfo.SAVE_DATA_TYPE_EMAIL_ADDRESS & ~SaveInfo.SAVE_DATA_TYPE_USERNAME;
                    break;
                case "username":
                    this.saveType |= SaveInfo.SAVE_DATA_TYPE_USERNAME;
                    break;
                case "phone":
                case "name":
                    // Generic is 0, so these hints leave the mask unchanged and still open to the
                    // HintMatcher fallback.
                    this.saveType |= SaveInfo.SAVE_DATA_TYPE_GENERIC;
                    break;
                case "emailAddress":
                    this.saveType |= SaveInfo.SAVE_DATA_TYPE_EMAIL_ADDRESS;
                    break;
                case "creditCardSecurityCode":
                case "creditCardNumber":
                case "creditCardExpirationYear":
                case "creditCardExpirationMonth":
                case "creditCardExpirationDay":
                case "creditCardExpirationDate":
                    this.saveType |= SaveInfo.SAVE_DATA_TYPE_CREDIT_CARD;
                    break;
            }
            // Once any bit is set, later hints skip the fallback. For example,
            // {"emailAddress","login"} stays at the e-mail bit without asking HintMatcher about
            // "login".
            if (this.saveType != SaveInfo.SAVE_DATA_TYPE_GENERIC) {
                continue;
            }
            HintMatcher hintMatcher = HintMatcher.INSTANCE;
            if (hintMatcher.isPasswordHint(autofillHint))
                this.saveType |= SaveInfo.SAVE_DATA_TYPE_PASSWORD;
            else if (hintMatcher.isUsernameHint(autofillHint))
                this.saveType |= SaveInfo.SAVE_DATA_TYPE_USERNAME;
        }
    }
}
