/*
 * Records autofill events for managed SSO accounts in a local store and uploads every stored
 * record to the server as one JSON array. handleLogAutofill is the entry point: on a background
 * coroutine it builds a record from device, session and target data, saves it, and, if an access
 * token exists, sends the whole store. The upload runs under a mutex. While the body is built,
 * records past the retention window are deleted instead of sent. The rows read are deleted only
 * after a non-empty response, and a 401 with an empty body marks the API key as expired in
 * preferences.
 */
package app.autofill

import android.content.Context
import android.provider.Settings
import app.autofill2.AutofillLog
import app.autofill2.LogAutofillDao
import app.lazy.AppPrefs
import app.login.OgConnection
import app.login.SsoItem
import app.login.SsoParam
import app.login.SessionStore
import app.logging.AutoCredentialLogFile
import jp.co.zensavia.passmanager.PassManagerApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from getOrCreate.
 */
class LogAutofillManager private constructor() {
    private val context: Context by lazy { PassManagerApplication.getAppContext() }
    private val logDao: LogAutofillDao by lazy { LogAutofillDao(context) }
    private val session = SessionStore.Companion.getInstance()
    /**
     * Held for the whole upload, so that within this instance two background launches cannot read,
     * send and delete the same rows at once.
     */
    private val mutex = Mutex()
    /**
     * Takes a snapshot at call time. Web targets keep the URL and apps keep the package name, with
     * the other field null; those nulls become JSON null in the request body.
     */
    private fun createLogAutofill(ssoParam: SsoParam, ssoName: String, isWeb: Boolean, ssoUrl: String?, packageName: String?): AutofillLog {
        val log = AutofillLog()
        log.timeInMilliSeconds = Calendar.getInstance().timeInMillis
        log.deviceId = AppPrefs.Companion.resolve(context).deviceId
        log.deviceName = Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)
        val profile = session.personalSession
        // Null when there is no personal session.
        log.onegateUser = profile?.username
        log.ip = CommonUtils.getLocalIpAddresses(context)
        log.autofillUser = ssoParam.username
        log.autofillName = ssoName
        if (isWeb) {
            log.autofillType = TargetType.Web.value
            log.autofillUrl = ssoUrl
            log.autofillAppName = null
        } else {
            log.autofillType = TargetType.App.value
            log.autofillUrl = null
            log.autofillAppName = packageName
        }
        AutoCredentialLogFile.companion.getOrCreate().debug("LogAutofillManager::createLogAutofill: $log")
        return log
    }

    /**
     * Runs on the IO dispatcher; async followed at once by await is a plain sequential call. The
     * id returned by the DAO is written back onto the same object.
     */
    private suspend fun saveLogAutofill(logAutofill: AutofillLog) = withContext(Dispatchers.IO) {
        val logId = async {
            logDao.saveItem(logAutofill)
        }.await()
        logAutofill.id = logId
    }

    /**
     * runBlocking holds the calling thread until the delete finishes; the caller is
     * createBodySendLogAutofill, inside the upload coroutine.
     */
    private fun deleteExpiredLogAutofill(logAutofill: AutofillLog) = runBlocking {
        async {
            AutoCredentialLogFile.companion.getOrCreate()
                .info("LogAutofillManager::deleteLogAutofillExpired: delete item ${logAutofill.id}")
            logDao.deleteItem(logAutofill)
        }.await()
    }

    private suspend fun deleteLogAutofill(logs: ArrayList<AutofillLog>) {
        logs.forEach { log ->
            AutoCredentialLogFile.companion.getOrCreate()
                .info("LogAutofillManager::deleteLogAutofill: delete item ${log.id}")
            logDao.deleteItem(log)
        }
    }

    // A log is expired when it is older than 89 days before the start of today.
    private fun isExpired(timeInMilliSeconds: Long): Boolean {
        val calendar: Calendar = Calendar.getInstance()
        // Rebuilding the date from year, month and day and parsing it again drops the time of day,
        // giving local midnight today.
        val dateStr = "${calendar[Calendar.YEAR]}/${calendar[Calendar.MONTH] + 1}/${calendar[Calendar.DATE]}"
        val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.ROOT)
        val currentDate = dateFormat.parse(dateStr)
        val currentTimeInMilliSeconds = currentDate.time
        val numberOfDays = 89
        // 89*24*60*60 is 7,689,600 as an Int, and the final 1000L makes the product the Long
        // 7,689,600,000; that value would not fit in an Int. Example: cutoff is midnight 89 days
        // before today, so a log from 23:00 the day before that is expired, while one at exactly
        // the cutoff is not, because the test is strict.
        val numberOfMilliSecToStorage = numberOfDays * 24 * 60 * 60 * 1000L
        val numberOfMilliSecToExpire = currentTimeInMilliSeconds - numberOfMilliSecToStorage
        return timeInMilliSeconds < (numberOfMilliSecToExpire)
    }

    /**
     * Returns at once; the work runs in a new IO scope that is not tied to any lifecycle.
     */
    fun handleLogAutofill(userSsoParam: SsoParam, autofillName: String, isWeb: Boolean, ssoUrl: String?, packageName: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val title = if (userSsoParam.ssoType == SsoItem.TypeUserSso.OGTypeUserSsoCommon) "managed" else "personal"
            AutoCredentialLogFile.companion.getOrCreate().info("ListAccountFragment::handleLogAutofill: SSO account selected: type=$title")
            // Only the personal type is skipped; any type other than common is logged as
            // "personal" yet still recorded.
            if (userSsoParam.ssoType == SsoItem.TypeUserSso.OGTypeUserSsoPersonal) {
                return@launch
            }
            val logAutofill = createLogAutofill(userSsoParam, autofillName, isWeb, ssoUrl, packageName)
            // Saved before the token check, so without a token the record stays stored and goes
            // out with a later upload.
            saveLogAutofill(logAutofill)
            AutoCredentialLogFile.companion.getOrCreate()
                .info("ListAccountFragment::handleLogAutofill: saveLogAutofillToDatabase success")
            val accessToken = session.accessToken
            if (accessToken.isNullOrEmpty()) {
                AutoCredentialLogFile.companion.getOrCreate()
                    .info("ListAccountFragment::handleLogAutofill: send autofill log canceled: API key not found")
                return@launch
            }
            // Sends every stored row, not only the one just saved.
            sendLogAutofillToOneGate()
        }
    }

    private suspend fun sendLogAutofillToOneGate() = mutex.withLock {
        AutoCredentialLogFile.companion.getOrCreate().info("LogAutofillManager::sendLogAutofillToOneGate")
        val savedLogAutofill = arrayListOf<AutofillLog>()
        val allLogAutofill = logDao.getAllItems()
        savedLogAutofill.addAll(allLogAutofill)
        // Counts rows as read, including expired ones that the body builder drops.
        val logCount = savedLogAutofill.size
        if (logCount == 0) {
            return@withLock
        }
        val requestBody = createBodySendLogAutofill(savedLogAutofill)
        AutoCredentialLogFile.companion.getOrCreate()
            .info("LogAutofillManager::sendLogAutofillToOneGate: count=$logCount, length=${requestBody.length}")
        AutoCredentialLogFile.companion.getOrCreate()
            .debug("LogAutofillManager::sendLogAutofillToOneGate: bodyString = $requestBody")
        // Without a restorable connection nothing is sent and the rows stay for the next call.
        val currentOgConnection = OgConnection.restoreSession() ?: return@withLock
        val response = currentOgConnection.sendSsoLog(requestBody)
        val responseBody = response.body
        // An empty body is taken as failure. statusCode is read as the status code and
        // error as the error text.
        if (responseBody.isNullOrEmpty()) {
            val statusCode = response.statusCode
            // Any other failure is logged and the rows are kept.
            if (statusCode != 401) {
                AutoCredentialLogFile.companion.getOrCreate()
                    .error("LogAutofillManager::sendLogAutofillToOneGate: send log autofill error: ${response.error}")
                return@withLock
            }
            // Unauthorized: mark the API key as expired
            AutoCredentialLogFile.companion.getOrCreate()
                .error("LogAutofillManager::sendLogAutofillToOneGate: send log autofill error: ${response.error}")
            AutoCredentialLogFile.companion.getOrCreate()
                .info("LogAutofillManager::sendLogAutofillToOneGate: set API key expired")
            // Rows are kept here too; only the preference flag changes.
            AppPrefs.Companion.resolve(context).apiKeyExpired = true
            return@withLock
        }
        AutoCredentialLogFile.companion.getOrCreate()
            .info("LogAutofillManager::sendLogAutofillToOneGate: send log autofill success")
        // Deletes exactly the rows read at the start; rows inserted during the upload are not in
        // this list and remain for the next one.
        deleteLogAutofill(savedLogAutofill)
    }

    /**
     * Expired items are deleted and left out of the array. A null timestamp throws from !!, which
     * this catch does not handle. A JSONException stops the loop, and the items added before it
     * are still returned.
     */
    private fun createBodySendLogAutofill(savedLogAutofill: ArrayList<AutofillLog>): String {
        val logArray = JSONArray()
        try {
            savedLogAutofill.forEach { autofillLogItem ->
                if (isExpired(autofillLogItem.timeInMilliSeconds!!)) {
                    deleteExpiredLogAutofill(autofillLogItem)
                    return@forEach
                }
                val logItem = JSONObject()
                // ISO_INSTANT prints the instant in UTC with a Z suffix, so the system zone does
                // not change the result; for example, 0 ms gives 1970-01-01T00:00:00Z.
                val createTimeString = ZonedDateTime
                    .ofInstant(
                        Instant.ofEpochMilli(autofillLogItem.timeInMilliSeconds!!),
                        ZoneId.systemDefault()
                    ).format(DateTimeFormatter.ISO_INSTANT)
                logItem.put("time", createTimeString)
                logItem.put("code", autofillLogItem.code)
                logItem.put("msg", autofillLogItem.msg)
                logItem.put("device_id", autofillLogItem.deviceId)
                logItem.put("device_name", autofillLogItem.deviceName)
                logItem.put("onegate_user", autofillLogItem.onegateUser)
                logItem.put("ip", JSONArray(autofillLogItem.ip))
                // Both win fields are sent as JSON null for every item.
                logItem.put("win_session", JSONObject.NULL)
                logItem.put("win_user", JSONObject.NULL)
                logItem.put("autofill_type", autofillLogItem.autofillType)
                logItem.put("autofill_name", autofillLogItem.autofillName)
                logItem.put("autofill_user", autofillLogItem.autofillUser)
                logItem.put("autofill_url", autofillLogItem.autofillUrl ?: JSONObject.NULL)
                logItem.put("autofill_app_name", autofillLogItem.autofillAppName ?: JSONObject.NULL)
                logArray.put(logItem)
            }
        } catch (e: JSONException) {
            AutoCredentialLogFile.companion.getOrCreate()
                .error("LogAutofillManager::createBodySendLogAutofill: JSONException: $e")
        }
        return logArray.toString()
    }

    companion object {
        private var instance: LogAutofillManager? = null

        /**
         * Checks once without the lock and again inside it on the class object, so the constructor
         * runs only when the second check still finds no instance.
         */
        fun getOrCreate(): LogAutofillManager {
            if (instance == null)
                synchronized(LogAutofillManager::class.java) {
                    if (instance == null)
                        instance = LogAutofillManager()
                }
            return instance!!
        }
    }
}
