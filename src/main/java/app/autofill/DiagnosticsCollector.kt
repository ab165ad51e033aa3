/*
 * Gathers the log files and a generated info text into a timestamped zip in the cache directory,
 * then hands the zip to a callback. collect builds the text first and collects the paths of both
 * loggers' files. It writes the text to a temporary file, which joins the zip only if it saved,
 * compresses everything and deletes the temporary file. Only then does it switch to the main
 * dispatcher to call onCollected.
 */
package app.autofill

import android.content.Context
import android.os.Build
import app.lazy.AppPrefs
import app.logging.AutoCredentialLogFile
import app.logging.DailyLogFile
import java.io.File
import jp.co.zensavia.passmanager.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.ZipUtils

/**
 * Collects the diagnostic information that the product information screen sends: the log files of
 * both loggers and a text with the app, device and tenant details, zipped into one file in the
 * cache directory (which the FileProvider shares).
 */
class DiagnosticsCollector(private val context: Context) {

    /**
     * Does the file work on the caller's thread, then hands the zip and its text to onCollected on
     * the main thread.
     */
    suspend fun collect(onCollected: (ZipUtils.ZipContent) -> Unit) {
        // One stamp names both the info file and the zip, so the files of one run share a suffix.
        val stamp = DateUtils.INSTANCE.currentDateTimeCompact()
        val text = buildInfoText()
        // Typed Any? because FileManager.compressFiles receives this list; every entry added here
        // is a file path.
        val files = ArrayList<Any?>()
        files.addAll(DailyLogFile.companion.getOrCreate().logFilePaths)
        files.addAll(AutoCredentialLogFile.companion.getOrCreate().logFilePaths)
        val infoFile = File(context.cacheDir, "spm_info_$stamp.txt")
        // If saving fails, the zip is still made without the info file, and the text still reaches
        // the callback.
        if (FileManager.Companion.saveFile(infoFile, text)) {
            files.add(infoFile.path)
        }
        val zipFile = File(context.cacheDir, "spm_diagnostic_$stamp.zip")
        FileManager.Companion.compressFiles(files, zipFile.path)
        // The text is already inside the zip, so its separate copy is removed; the zip itself
        // stays for sharing.
        infoFile.delete()
        withContext(Dispatchers.Main) {
            onCollected(ZipUtils.ZipContent(zipFile, text))
        }
    }

    private fun buildInfoText(): String {
        val prefs = AppPrefs.Companion.resolve(context)
        // Each detail is one labelled line ending in a newline, and all of them are read fresh on
        // each call.
        return "App: " + context.getString(R.string.app_name_full) + " 1.10.2\n" +
            "OS: Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n" +
            "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n" +
            "Device ID: " + prefs.deviceId + "\n" +
            "Tenant: " + prefs.lastLoggedInHost + "\n" +
            "IP: " + CommonUtils.getLocalIpAddresses(context) + "\n" +
            "Date: " + DateUtils.INSTANCE.currentDateTimeMillis() + "\n"
    }
}
