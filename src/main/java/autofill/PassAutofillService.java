/*
 * Answers autofill requests by locking the found login fields behind the account picker.
 * onFillRequest checks the session and parses the newest structure with AssistStructureParser. It
 * collects the autofill ids of the parsed data units and returns an authentication response whose
 * intent sender opens AccountActivity for the page's web domain and scheme. Every early exit
 * answers onSuccess(null), which offers no fill. Save requests are acknowledged and nothing is
 * stored.
 */
package autofill;

import android.app.assist.AssistStructure;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.CancellationSignal;
import android.service.autofill.AutofillService;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveRequest;
import android.view.autofill.AutofillId;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import app.logging.AutoCredentialLogFile;
import app.login.SessionStore;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.AccountActivity;

/**
 * The app's autofill service. While a user is signed in, a fill request whose latest structure
 * holds user-name or password fields gets a response that is locked behind AccountActivity: the
 * framework starts it with the structure, the user picks an account there, and ListAccountFragment
 * returns the filled Dataset. Nothing is offered for saving.
 */
public final class PassAutofillService extends AutofillService {

    @Override
    public void onFillRequest(FillRequest request, CancellationSignal cancellationSignal, FillCallback callback) {
        // With nobody signed in there is no account to pick: no fill is offered.
        SessionStore session = SessionStore.Companion.getInstance();
        // Both a stored credential and a personal session are required; if either is missing, the
        // request ends here.
        if (!session.hasUserCredentials() || session.getPersonalSession() == null) {
            callback.onSuccess(null);
            return;
        }
        List<FillContext> contexts = request.getFillContexts();
        // The last fill context holds the screen being filled now; earlier contexts come from
        // previous requests of the same session.
        AssistStructure structure = contexts.get(contexts.size() - 1).getStructure();
        AssistStructureParser parser = new AssistStructureParser(structure);
        // An unsupported structure gets an empty answer rather than an error, so the framework
        // shows nothing.
        if (!parser.isSupported()) {
            callback.onSuccess(null);
            return;
        }
        // The package of the activity that made the request, passed to the parser together with
        // its label.
        String packageName = structure.getActivityComponent().getPackageName();
        parser.parse(packageName, getAppName(packageName));
        ParseResult parseResult = parser.getParseResult();
        // Parsing can find no fields; answering null then avoids an authentication prompt on a
        // screen with nothing to fill.
        if (parseResult.getDataUnits().isEmpty()) {
            AutoCredentialLogFile.companion.getOrCreate().info("PassAutofillService: No login field found");
            callback.onSuccess(null);
            return;
        }
        // These ids name the fields the authentication covers; the framework fills them with the
        // Dataset returned from AccountActivity.
        ArrayList<AutofillId> ids = new ArrayList<>();
        for (AutofillDataUnit dataUnit : parseResult.getDataUnits()) {
            ids.add(dataUnit.getAutofillId());
        }
        // A native app has no web domain: AccountActivity then lists the app SSO items.
        IntentSender intentSender = AccountActivity.Companion.createPendingIntentSender(this, parseResult.getWebDomain(), parseResult.getWebScheme());
        RemoteViews presentation = new RemoteViews(getPackageName(), android.R.layout.simple_list_item_1);
        presentation.setTextViewText(android.R.id.text1, getString(R.string.app_name));
        // setAuthentication needs a non-empty id array, which the empty check above guarantees.
        FillResponse response = new FillResponse.Builder()
                .setAuthentication(ids.toArray(new AutofillId[0]), intentSender, presentation)
                .build();
        AutoCredentialLogFile.companion.getOrCreate().info("PassAutofillService: Fill response for " + packageName + ", fields=" + ids.size());
        callback.onSuccess(response);
    }

    @Override
    public void onSaveRequest(SaveRequest request, SaveCallback callback) {
        // No response carries SaveInfo, so there is nothing to save.
        callback.onSuccess();
    }

    /**
     * The label of the app being filled; its package name when the label cannot be read.
     */
    private String getAppName(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            return String.valueOf(packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed or not visible falls back to its own name, so the
            // parser always gets a label.
            return packageName;
        }
    }
}
