/*
 * Tests the fill's log upload when the stored API key is one the server does not know. The test
 * seeds two old log rows on either side of the age limit, swaps in a revoked key, and performs a
 * fill through the AutofillFillTest helpers. It then polls the app preferences until the key is
 * marked expired. At that point the stored rows must be the new fill's row and the younger old
 * row, and the server must have received nothing.
 */
package jp.co.zensavia.passmanager.autofill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.assist.AssistStructure;

import java.util.Set;
import java.util.TreeSet;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.autofill2.AutofillLog;
import app.autofill2.LogAutofillDao;
import app.lazy.AppPrefs;
import app.login.SessionStore;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.AccountActivity;
import standin.server.StandInServer;
import testsupport.SignIn;

/**
 * The fill's log upload with an API key the server no longer knows: the 401 marks the key expired and the
 * rows stay stored for a later upload, except those older than 89 days, which are dropped unsent.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    /**
     * Milliseconds in one day; the long literal keeps the later multiplications from overflowing
     * int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Stores a row dated the given number of milliseconds ago. saveItem is a suspend function, so
     * it is driven from Java through runBlocking, on a separate thread because Room refuses the
     * main thread.
     */
    private static void store(String user, long age) throws Exception {
        AutofillLog log = new AutofillLog(null, System.currentTimeMillis() - age, 10000, "autofill", "device",
                "phone", "alice", "[]", null, null, "app", user, "Example Chat", null, "com.example.chat");
        AutofillFillTest.offMain(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new LogAutofillDao(RuntimeEnvironment.getApplication()).saveItem(log, cont)));
    }

    @Test
    public void unknownKeyIsMarkedExpiredAndOldRowsAreDropped() throws Exception {
        StandInServer server = SignIn.server();
        try {
            SignIn.as(server, "alice", "alice-pass");
            // Replaces the signed-in token with a key the server does not know, so the fill's
            // upload is refused.
            SessionStore.Companion.getInstance().setAccessToken("revoked-key");
            // 88 days old is under the 89-day limit and is kept; 90 days old is over it and must
            // be dropped without being sent.
            store("kept.user", 88 * DAY);
            store("dropped.user", 90 * DAY);
            AppPrefs prefs = AppPrefs.Companion.resolve(RuntimeEnvironment.getApplication());
            // The flag starts false, so a true value later can only come from this upload.
            assertEquals(false, prefs.getApiKeyExpired());

            AutofillFillTest.LoginForm form = Robolectric.buildActivity(AutofillFillTest.LoginForm.class).setup().get();
            AssistStructure structure = AutofillFillTest.structureOf(form);
            AccountActivity picker = AutofillFillTest.openPicker(AutofillFillTest.request(structure), structure).get();
            // Cancels the personal PIN dialog, leaving the managed accounts to pick from.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
            AutofillFillTest.row(picker, "Example Chat").performClick();

            AutofillFillTest.await(() -> prefs.getApiKeyExpired());
            // A sorted set of user names; Set.equals compares contents, so the order of the rows
            // does not matter.
            Set<String> stored = new TreeSet<>();
            for (AutofillLog row : AutofillFillTest.storedRows()) {
                stored.add(row.getAutofillUser());
            }
            // The new fill's row stays for a later upload alongside the 88-day row, and the 90-day
            // row is gone.
            assertEquals(Set.of("alice.chat", "kept.user"), stored);
            // The no-argument getReceivedLogRows must be empty: no row reached the server.
            assertTrue(server.getReceivedLogRows().isEmpty());
        } finally {
            server.stop();
        }
    }
}
