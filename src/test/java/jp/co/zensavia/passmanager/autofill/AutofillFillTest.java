/*
 * Tests the native-form fill path and holds the fill helpers that the other autofill tests reuse.
 * structureOf snapshots an activity, and request passes that snapshot through a new
 * PassAutofillService and captures the callback's response. openPicker sends the response's
 * authentication with the structure attached and builds AccountActivity from the intent that was
 * started. row, contains and filled read the picker's list and result, and storedRows, offMain and
 * await reach the database and background uploads. Callers use them in that order: structure,
 * request, picker, row, filled.
 */
package jp.co.zensavia.passmanager.autofill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.assist.AssistStructure;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.service.autofill.Dataset;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.IFillCallback;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.autofill2.AutofillLog;
import app.autofill2.LogAutofillDao;
import autofill.PassAutofillService;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.AccountActivity;
import standin.server.StandInServer;
import testsupport.SignIn;

/**
 * The autofill of a native login form: with nobody signed in the service offers no fill; signed in, it
 * answers the form's fill request with a response locked behind AccountActivity; the picker, opened with the
 * structure as the framework opens it, shows alice's app accounts on the screen; picking one returns a Dataset with its decrypted user name and password for the two fields, and
 * the fill's log row is uploaded with the API key, then dropped from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class AutofillFillTest {

    /** A login form of some app: a user-name field and a password field. */
    public static class LoginForm extends Activity {
        /**
         * Kept so that tests can compare these fields' autofill ids with the ids in the returned
         * dataset.
         */
        EditText user;
        EditText password;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            user = new EditText(this);
            // The autofill hints, together with the password input type, are what mark the two
            // fields' roles in the structure.
            user.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
            password = new EditText(this);
            password.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            layout.addView(user);
            layout.addView(password);
            setContentView(layout);
        }
    }

    /** The activity's structure as the framework takes it for autofill. */
    static AssistStructure structureOf(Activity activity) {
        // The structure is a snapshot taken when it is built; views changed later are not
        // reflected, which is why the last part of the test builds a new one.
        AssistStructure structure = new AssistStructure(activity, true, 0);
        // Puts the form's component into the structure; the log check later expects the form's
        // package name in the uploaded row.
        structure.setActivityComponent(activity.getComponentName());
        return structure;
    }

    /** The service's answer to a fill request for the structure. */
    static FillResponse request(AssistStructure structure) {
        // The request names the first window's root view as the focused one; both the request id
        // and the context id are 1.
        AutofillId focused = structure.getWindowNodeAt(0).getRootViewNode().getAutofillId();
        FillRequest request = new FillRequest(1, new ArrayList<>(List.of(new FillContext(1, structure, focused))),
                new ArrayList<>(), null, 0, null, null);
        // The callback stores its response here. answer[0] is returned straight after
        // onFillRequest, so a reply given later, or a reply of null, both come back as null; the
        // test relies on null to mean that no fill is offered.
        FillResponse[] answer = new FillResponse[1];
        // setupService creates and initialises a new service for every request, so nothing carries
        // over between calls apart from what the app stores.
        Robolectric.setupService(PassAutofillService.class).onFillRequest(request, new CancellationSignal(),
                new FillCallback(new IFillCallback.Default() {
                    @Override
                    public void onSuccess(FillResponse response) {
                        answer[0] = response;
                    }
                }, 1));
        return answer[0];
    }

    /** Sends the response's authentication with the structure, as the framework does, and opens the picker. */
    static ActivityController<AccountActivity> openPicker(FillResponse response, AssistStructure structure)
            throws Exception {
        // Sends the authentication intent with the assist structure extra, as the framework does.
        // Robolectric only records the activity start, which is read back on the next line.
        response.getAuthentication().sendIntent(RuntimeEnvironment.getApplication(), 0,
                new Intent().putExtra(AutofillManager.EXTRA_ASSIST_STRUCTURE, structure), null, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The picker is built from that recorded intent so that it receives the structure and the
        // extras from the service.
        ActivityController<AccountActivity> picker = Robolectric.buildActivity(AccountActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** The row of the picker's account list that shows the text, shown on the screen as the user sees it. */
    static View row(Activity picker, String text) {
        // The extra 100 ms of looper time lets the list lay out its rows. Only rows that are
        // currently laid out are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = picker.findViewById(R.id.rv_list_account);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                // isShown requires the row and all its ancestors to be visible, so a row inside a
                // hidden list fails here instead of being clicked.
                assertTrue(text + " is not shown", list.getChildAt(i).isShown());
                return list.getChildAt(i);
            }
        }
        // The message reports whether the list itself is shown, to tell a missing row from a
        // hidden list.
        throw new AssertionError("no row shows " + text + ", list shown: " + list.isShown());
    }

    /**
     * The same depth-first character match as Views.find, answering only whether some descendant
     * shows the text.
     */
    static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text that the dataset the picker returned holds for the field, or null. */
    static String filled(Activity picker, View field) {
        // The picker must have set RESULT_OK before its dataset is read.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Dataset dataset = shadowOf(picker).getResultIntent()
                .getParcelableExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT, Dataset.class);
        int index = dataset.getFieldIds().indexOf(field.getAutofillId());
        // indexOf relies on AutofillId equality. A field that is absent from the dataset gives -1,
        // and the method then returns null.
        return index < 0 ? null : dataset.getFieldValues().get(index).getTextValue().toString();
    }

    static Collection<AutofillLog> storedRows() throws Exception {
        // Reads every stored log row through the DAO on a separate thread.
        return offMain(() -> new LogAutofillDao(RuntimeEnvironment.getApplication()).getAllItems());
    }

    /** Runs the call on a thread of its own: Room refuses the main thread, which runs the test. */
    static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // get blocks until the call finishes and rethrows its failure wrapped in an
        // ExecutionException.
        return task.get();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Checks up to 200 times, 50 ms apart, without pumping the looper. It suits conditions
        // that background threads or the server settle, and the final assertion fails the test if
        // the condition still does not hold.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void fillsTheLoginFormWithThePickedAccount() throws Exception {
        StandInServer server = SignIn.server();
        try {
            LoginForm form = Robolectric.buildActivity(LoginForm.class).setup().get();
            AssistStructure structure = structureOf(form);
            // Nobody signed in: no fill is offered
            assertNull(request(structure));
            SignIn.as(server, "alice", "alice-pass");

            FillResponse response = request(structure);
            // The authentication ids list the user field first and the password field second.
            assertEquals(List.of(form.user.getAutofillId(), form.password.getAutofillId()),
                    Arrays.asList(response.getAuthenticationIds()));
            AccountActivity picker = openPicker(response, structure).get();
            // The personal accounts wait behind the PIN dialog; the managed ones are listed without it
            Dialog pinDialog = ShadowDialog.getLatestDialog();
            // Cancelling the PIN dialog skips the personal accounts; the managed account below is
            // still listed.
            pinDialog.findViewById(R.id.btnCancel).performClick();
            row(picker, "Example Chat").performClick();

            assertEquals("alice.chat", filled(picker, form.user));
            assertEquals("chat-secret", filled(picker, form.password));
            // The picker finishes itself once the dataset is set.
            assertTrue(picker.isFinishing());
            // Waits for both the upload and the removal of the local row, since the row is deleted
            // only after its upload succeeds.
            await(() -> server.getReceivedLogRows("alice").size() == 1 && storedRows().isEmpty());
            JSONObject row = server.getReceivedLogRows("alice").get(0);
            assertEquals("alice.chat", row.getString("autofill_user"));
            assertEquals("app", row.getString("autofill_type"));
            assertEquals(form.getPackageName(), row.getString("autofill_app_name"));
            // An app fill has no URL, so the field is JSON null.
            assertTrue(row.isNull("autofill_url"));
            assertEquals("Example Chat", row.getString("autofill_name"));
            assertEquals("alice", row.getString("onegate_user"));
            assertEquals(10000, row.getInt("code"));

            // Fields inside a container marked not important for autofill are still found
            ((View) form.user.getParent()).setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            // A new snapshot is needed because the earlier structure would not show the change.
            AssistStructure all = new AssistStructure(form, true, View.AUTOFILL_FLAG_INCLUDE_NOT_IMPORTANT_VIEWS);
            all.setActivityComponent(form.getComponentName());
            assertEquals(List.of(form.user.getAutofillId(), form.password.getAutofillId()),
                    Arrays.asList(request(all).getAuthenticationIds()));
        } finally {
            server.stop();
        }
    }
}
