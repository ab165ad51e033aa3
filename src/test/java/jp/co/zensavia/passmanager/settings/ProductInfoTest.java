/*
 * Opens a fresh SettingActivity before each test and drives its product information through views
 * and Robolectric shadows. The send test writes one line to each of today's log files and cancels
 * once. It then confirms, polls until a chooser starts, and follows the chooser's EXTRA_STREAM
 * through the FileProvider to unzip the cached file and check each log in it. The privacy-policy
 * test clicks once with no browser to resolve, then registers one for the policy URL and clicks
 * again. The trace test counts taps on layout_info, checks AppPrefs' trace mode and the trace row,
 * and reads today's daily log to see whether debug lines were written.
 */
package jp.co.zensavia.passmanager.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import app.autofill.DateUtils;
import app.lazy.AppPrefs;
import app.logging.AutoCredentialLogFile;
import app.logging.DailyLogFile;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.zensavia.passmanager.PassManagerApplication;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.keystore.AndroidKeyStoreStandIn;

/**
 * The product information of SettingActivity: the version text; Send, then the confirmation, shares
 * a zip of the logs through the FileProvider (cancel shares nothing); the privacy-policy link opens a
 * browser, or says none is installed; seven taps on the information turn trace mode on, the switch turns it
 * off.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductInfoTest {

    /**
     * Rebuilt by open before each test.
     */
    private SettingActivity activity;

    @Before
    public void open() {
        // Installed before SettingActivity is built.
        AndroidKeyStoreStandIn.install();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs what the setup posted before any test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Used for the throttled buttons; the taps on layout_info call performClick directly because
     * they have to come one after another without a pause.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        // The throttled buttons take the next click a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void sendSharesTheDaysLogsAsZip() throws Exception {
        // The version name is shown with a Version prefix.
        assertEquals("Version 1.10.2", ((TextView) activity.findViewById(R.id.txtVersion)).getText().toString());
        DailyLogFile.companion.getOrCreate().info("daily line");
        AutoCredentialLogFile.companion.getOrCreate().info("autofill line");
        // Today's date is part of the log file names: spm_<date>.log and
        // spm_auto_credential_<date>.log.
        String today = DateUtils.INSTANCE.currentDate();

        click(R.id.btnSend);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel closes the confirmation and starts nothing.
        confirm.findViewById(R.id.btnCancel).performClick();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // click waited a second, so the throttle accepts this second Send.
        click(R.id.btnSend);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent chooser = null;
        // The chooser comes only after the zip has been made, so this polls up to 200 times, each
        // with 50 ms of real sleep and a looper idle, about 10 s, before failing.
        for (int wait = 0; wait < 200 && chooser == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        // The confirmation has closed by the time the share starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The message text carries the version.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("1.10.2"));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The FileProvider's authority equals the package name.
        assertEquals("jp.co.zensavia.passmanager", uri.getAuthority());

        // The provider names the shared file, which lies in the cache directory that file_paths shares.
        String name;
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            // The provider's answer has one row, and moveToFirst positions the cursor on it.
            cursor.moveToFirst();
            name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
        }
        // Worked: for a file named X, the path is /cache/X, the cache root shared under the name
        // cache.
        assertEquals("/cache/" + name, uri.getPath());
        Map<String, String> entries = new HashMap<>();
        // Opens the file directly in the cache directory, the same file that the provider serves.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(activity.getCacheDir(), name)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // readAllBytes on a ZipInputStream reads only the current entry's data.
                entries.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // The key list serves as the failure message, to show what the zip held if the daily log
        // is missing.
        assertTrue(entries.keySet().toString(), entries.get("spm_" + today + ".log").contains("[INFO] daily line"));
        assertTrue(entries.get("spm_auto_credential_" + today + ".log").contains("[INFO] autofill line"));
        // An entry starting with spm_info_ is also present; the rest of its name is not fixed.
        assertTrue(entries.keySet().stream().anyMatch(entry -> entry.startsWith("spm_info_")));
    }

    @Test
    public void privacyPolicyOpensTheBrowserOrSaysThereIsNone() {
        click(R.id.btnPrivacyPolicy);
        // Robolectric's package manager resolves no browser by default, so the toast shows and
        // nothing starts.
        assertEquals(activity.getString(R.string.browse_is_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        // The browser is registered for a VIEW intent on this URL, and the lookup matches only an
        // equal intent, so url_privacy_policy must give this URL.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/privacy")), browser);
        // This click comes a second after the first, past the throttle.
        click(R.id.btnPrivacyPolicy);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(activity.getString(R.string.url_privacy_policy), started.getDataString());
    }

    @Test
    public void sevenTapsTurnTraceModeOnAndTheSwitchTurnsItOff() throws Exception {
        View info = activity.findViewById(R.id.layout_info);
        View traceItem = activity.findViewById(R.id.traceLogsItem);
        assertEquals(View.GONE, traceItem.getVisibility());
        for (int tap = 1; tap <= 6; tap++) {
            info.performClick();
        }
        // Worked: six of the seven taps leave one more to go.
        assertEquals("Tap 1 more times to turn on trace mode.", ShadowToast.getTextOfLatestToast());
        // Six taps are not enough.
        assertFalse(AppPrefs.Companion.resolve(activity).getTraceMode());

        // The seventh tap turns trace mode on and shows the trace row.
        info.performClick();
        assertEquals(activity.getString(R.string.trace_mode_enable), ShadowToast.getTextOfLatestToast());
        assertTrue(AppPrefs.Companion.resolve(activity).getTraceMode());
        assertEquals(View.VISIBLE, traceItem.getVisibility());
        // In trace mode the debug lines are logged.
        DailyLogFile.companion.getOrCreate().debug("traced line");
        // todaysLog reads the file directly, so the line must already be in it once debug returns.
        assertTrue(todaysLog().contains("[DEBUG] traced line"));

        // The switch turns trace mode off and hides the row.
        activity.findViewById(R.id.swTraceMode).performClick();
        assertFalse(AppPrefs.Companion.resolve(activity).getTraceMode());
        assertEquals(View.GONE, traceItem.getVisibility());
        DailyLogFile.companion.getOrCreate().debug("untraced line");
        // Checked without the level prefix, so the line must not appear in any form.
        assertFalse(todaysLog().contains("untraced line"));

        // Off again, it takes seven taps again.
        for (int tap = 1; tap <= 7; tap++) {
            info.performClick();
        }
        // Worked: seven taps from off reach the count again.
        assertTrue(AppPrefs.Companion.resolve(activity).getTraceMode());
        assertEquals(View.VISIBLE, traceItem.getVisibility());
    }

    private static String todaysLog() throws Exception {
        // Uses the same name pattern as the zip's daily entry, read from the app's files
        // directory.
        File log = new File(PassManagerApplication.getAppContext().getFilesDir(), "spm_" + DateUtils.INSTANCE.currentDate() + ".log");
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    }
}
