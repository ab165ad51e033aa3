/*
 * Checks the daily logger's pruning and file routing under Robolectric. The test seeds the app's
 * files directory with nine January files, one far-future file and an old auto-credential file. It
 * then resets both logger singletons so they behave as in a new process, writes one line through
 * each, and reads the results back from disk. The seeding has to come before the first write,
 * because that write is what prunes.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.autofill.DateUtils;
import app.logging.AutoCredentialLogFile;
import app.logging.DailyLogFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The daily log files: the first line a new process writes goes to spm_<today>.log, after the old files are
 * pruned to the 7 newest (and any dated in the future are dropped); auto-credential lines go to their own file.
 */
@RunWith(RobolectricTestRunner.class)
public class LogFilesTest {

    @Test
    public void dailyLogIsWrittenAndPruned() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Today's name comes from the same DateUtils the logger uses, so the test and the logger
        // agree on the file name format.
        String today = DateUtils.INSTANCE.currentDate();
        // Nothing written today yet (the application's start has logged already).
        new File(dir, "spm_" + today + ".log").delete();
        // Creates spm_20240101.log through spm_20240109.log. With 7 kept out of these nine, the
        // two oldest, 01 and 02, are the ones expected to go.
        for (int day = 1; day <= 9; day++) {
            new File(dir, "spm_2024010" + day + ".log").createNewFile();
        }
        new File(dir, "spm_29991231.log").createNewFile();
        // This file shares the spm_ prefix and the oldest date, yet it must survive, because the
        // pruning may touch only the daily files.
        new File(dir, "spm_auto_credential_20240101.log").createNewFile();

        // A new process: the loggers are made again, and their first write prunes.
        DailyLogFile.setInstance(null);
        AutoCredentialLogFile.setInstance(null);
        DailyLogFile.companion.getOrCreate().info("first line");
        AutoCredentialLogFile.companion.getOrCreate().error("autofill line");

        String daily = new String(Files.readAllBytes(new File(dir, "spm_" + today + ".log").toPath()), StandardCharsets.UTF_8);
        // Only the end of the line is pinned, since whatever the logger writes before the level is
        // not fixed by this test.
        assertTrue(daily, daily.endsWith(" [INFO] first line\n"));
        String auto = new String(Files.readAllBytes(new File(dir, "spm_auto_credential_" + today + ".log").toPath()), StandardCharsets.UTF_8);
        assertTrue(auto, auto.endsWith(" [ERROR] autofill line\n"));

        assertFalse(new File(dir, "spm_20240101.log").exists());
        assertFalse(new File(dir, "spm_20240102.log").exists());
        for (int day = 3; day <= 9; day++) {
            assertTrue(new File(dir, "spm_2024010" + day + ".log").exists());
        }
        // The future date would sort as the newest name, so it is dropped rather than counted
        // among the 7 kept.
        assertFalse(new File(dir, "spm_29991231.log").exists());
        assertTrue(new File(dir, "spm_auto_credential_20240101.log").exists());
        // The 7 newest daily files are the ones handed on for the diagnostics.
        assertEquals(7, DailyLogFile.companion.getOrCreate().getLogFilePaths().size());
    }
}
