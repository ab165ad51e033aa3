/*
 * Gathers stateless helpers used across the app's screens: unit conversion, header layout, URL and
 * JSON reading, network and session checks, keyboard focus and autofill control. The header
 * helpers work together. adjustHeaderLayout styles the back label, then either shortens it through
 * fitHeaderText or cuts the title through truncateTitleIfNeeded and truncateTitle. All of them
 * share one width budget: the screen width minus twice the back label's width minus 40dp. Session
 * expiry combines AppPrefs' last authentication time with the SessionStore policy and reopens
 * MainActivity once the limit has passed.
 */
package app.autofill

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.autofill.AutofillManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.GsonBuilder
import app.lazy.AppPrefs
import app.login.SessionStore
import app.logging.AutoCredentialLogFile
import jp.co.zensavia.passmanager.PassManagerApplication
import jp.co.zensavia.passmanager.R
import jp.co.zensavia.passmanager.activities.MainActivity
import java.net.URL
import java.net.URLEncoder
import java.util.Calendar
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

abstract class CommonUtils {
    companion object {
        /**
         * Uses the system density rather than a context's, at 160 dpi per dp; at densityDpi 480,
         * 20dp becomes 20 × 3 = 60px.
         */
        fun dpToPx(dp: Float): Int {
            return (dp * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()
        }

        /**
         * Drops characters from the end, re-measuring with the title's own Paint, until the prefix
         * fits the budget left after reserving room for the ellipsis; it then trims trailing
         * spaces and appends it. For example, a 1080px screen, a 200px back label and a 30px
         * ellipsis at 480 dpi leave 1080 − 400 − 30 − 120 = 530px.
         */
        private fun truncateTitle(txtTitleHeader: TextView, txtBackHeader: TextView, screenWidth: Float) {
            val paint = txtTitleHeader.paint
            val ellipsis = "..."
            val ellipsisWidth = paint.measureText(ellipsis, 0, 3)
            val maxWidth = screenWidth - (txtBackHeader.measuredWidth * 2) - ellipsisWidth - (dpToPx(20f) * 2)
            var textWidth = paint.measureText(txtTitleHeader.text.toString())
            var textLength = txtTitleHeader.text.length - 1
            while (textWidth > maxWidth) {
                textLength--
                textWidth = paint.measureText(txtTitleHeader.text.subSequence(0, textLength).toString(), 0, textLength)
            }
            txtTitleHeader.text = txtTitleHeader.text.subSequence(0, textLength).toString().trim() + ellipsis
        }

        /**
         * A 400 status counts only together with that message, matched ignoring case; otherwise
         * any SslErrorType message found in the text counts whatever the status, matched
         * case-sensitively.
         */
        fun isSslError(statusCode: Int?, error: String): Boolean {
            if(statusCode == 400 && error.contains("No required SSL certificate was sent", ignoreCase = true))
                return true
            for(item in SslErrorType.values()) {
                if(error.contains(item.message))
                    return true
            }
            return false
        }

        fun isWebUrlMatchSsoUrl(protocolWebUrl: String, domainWebUrl: String, ssoUrlString: String): Boolean {
            try {
                if(!protocolWebUrl.startsWith("https") && !protocolWebUrl.startsWith("http"))
                    return false

                val ssoUrl: URL = if(ssoUrlString.startsWith("//"))
                    URL("https:$ssoUrlString")
                else
                    URL(ssoUrlString)

                // A protocol-relative SSO URL gets https only so that URL can parse it, and it
                // then accepts either web protocol; a full URL must name exactly the same
                // protocol, so http against an https SSO URL fails.
                if(!ssoUrlString.startsWith("//") && protocolWebUrl != ssoUrl.protocol) return false

                // Dots in the SSO host match only dots, "*" becomes ".*" and the pattern is anchored.
                // So "*.example.com" matches "mail.example.com", and the match must cover the whole domain.
                val ssoUrlMatchPattern = "^" + ssoUrl.host.replace(".", "\\.").replace("*", ".*") + "$"
                // domainWebUrl must be a bare host; for example, "*.example.com" accepts
                // "a.b.example.com" but not "example.com", because the pattern needs a dot before
                // example.
                return Regex(ssoUrlMatchPattern).matches(domainWebUrl)
            } catch (e: Exception) {
                AutoCredentialLogFile.companion.getOrCreate().error("CommonUtils: isWebUrlMatchSsoUrl: error = $e")
                return false
            }
        }

        fun adjustHeaderLayout(txtBackHeader: TextView, txtTitleHeader: TextView, screenWidth: Float, isBackActive: Boolean) {
            if(isBackActive) {
                setBackButtonStyle(txtBackHeader)
                fitHeaderText(txtTitleHeader, txtBackHeader, screenWidth)
            }
            else {
                resetBackButton(txtBackHeader)
                truncateTitleIfNeeded(txtTitleHeader, txtBackHeader, screenWidth)
            }
        }

        /**
         * measure(0, 0) gets each view's natural width with no constraint. If the title does not
         * fit, the back label falls back to the short back string, and if there is still too
         * little room it is blanked; the title itself is never cut here.
         */
        fun fitHeaderText(txtTitleHeader: TextView, txtBackHeader: TextView, screenWidth: Float) {
            txtTitleHeader.measure(0, 0)
            txtBackHeader.measure(0, 0)

            val backTitle = PassManagerApplication.getAppContext().getString(R.string.label_back)
            if (txtTitleHeader.measuredWidth > screenWidth - (txtBackHeader.measuredWidth * 2) - (dpToPx(20f) * 2)) {
                txtBackHeader.text = backTitle
                txtBackHeader.measure(0, 0)
                if (txtTitleHeader.measuredWidth > screenWidth - (txtBackHeader.measuredWidth * 2) - (dpToPx(20f) * 2)) {
                    txtBackHeader.text = ""
                }
            }
        }

        private fun setBackButtonStyle(txtBackHeader: TextView) {
            txtBackHeader.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.drawable_start_icon_back,
                0,
                0,
                0
            )
            // The cast assumes the label sits in a ConstraintLayout; assigning layoutParams back
            // makes the new margin take effect.
            val layoutParams = txtBackHeader.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.leftMargin = dpToPx(15f)
            txtBackHeader.layoutParams = layoutParams
        }

        private fun truncateTitleIfNeeded(txtTitleHeader: TextView, txtBackHeader: TextView, screenWidth: Float) {
            txtTitleHeader.measure(0, 0)
            txtBackHeader.measure(0, 0)
            if (txtTitleHeader.measuredWidth > screenWidth - (txtBackHeader.measuredWidth * 2) - (dpToPx(20f) * 2)) {
                truncateTitle(txtTitleHeader, txtBackHeader, screenWidth)
            }
        }

        /**
         * Clears only the icon and keeps the same 15dp margin as setBackButtonStyle, so the label
         * does not shift between the two states.
         */
        private fun resetBackButton(txtBackHeader: TextView) {
            txtBackHeader.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            val layoutParams = txtBackHeader.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.leftMargin = dpToPx(15f)
            txtBackHeader.layoutParams = layoutParams
        }

        /**
         * Form encoding, so "a b/c" becomes "a+b%2Fc".
         */
        fun urlEncode(url: String) : String{
            return URLEncoder.encode(url, "UTF-8")
        }

        /**
         * A missing key gives null; org.json turns a present non-string value into its text.
         */
        fun getJsonString(jsonObject: JSONObject, key: String): String? {
            return if(jsonObject.has(key)) jsonObject.getString(key) else null
        }

        /**
         * Reads the value as text, so both 12 and "12" give 12L; a missing key or unparsable text
         * such as "12a" gives 0.
         */
        fun getJsonLong(jsonObject: JSONObject, key: String): Long {
            return if(jsonObject.has(key)) jsonObject.getString(key).toLongOrNull() ?: 0L else 0L
        }

        /**
         * Unlike getJsonLong, a present value that is not numeric throws JSONException instead of
         * defaulting.
         */
        fun getJsonInt(jsonObject: JSONObject, key: String): Int {
            return if(jsonObject.has(key)) jsonObject.getInt(key) else 0
        }

        fun getJsonBoolean(jsonObject: JSONObject, key: String): Boolean {
            return if(jsonObject.has(key)) jsonObject.getBoolean(key) else false;
        }

        fun getJsonObject(jsonObject: JSONObject, key: String): JSONObject {
            return if(jsonObject.has(key)) jsonObject.getJSONObject(key) else JSONObject()
        }

        fun getJsonArray(jsonObject: JSONObject, key: String): JSONArray {
            return if(jsonObject.has(key)) jsonObject.getJSONArray(key) else JSONArray()
        }

        /**
         * Returns the active network's addresses as a JSON array of strings ordered by
         * IpComparator; with no active network or link properties, or on any exception, the result
         * is "[]".
         */
        fun getLocalIpAddresses(context: Context): String {
            return try {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val linkProperties = connectivityManager.getLinkProperties(connectivityManager.activeNetwork)
                linkProperties?.linkAddresses?.map { it.address.hostAddress }?.let { ipAddressList ->
                    Collections.sort(ipAddressList, IpComparator())
                    val jsonBuilder = GsonBuilder()
                    jsonBuilder.disableHtmlEscaping()
                    jsonBuilder.serializeNulls()
                    // This return leaves the function directly from inside let; with HTML escaping
                    // off, Gson writes each address string as it is.
                    return jsonBuilder.create().toJson(ipAddressList) ?: JSONArray().toString()
                } ?: JSONArray().toString()
            }
            catch (e: Exception) {
                AutoCredentialLogFile.companion.getOrCreate().error("CommonUtils: getLocalIpAddress: error = ${e.message}")
                return JSONArray().toString()
            }
        }

        /**
         * Before Android 11 this is the display width in pixels. From Android 11 it is the window
         * width minus the left and right system bar insets, counted even when the bars are hidden;
         * for example, 1080 − 0 − 126 = 954.
         */
        fun getScreenWidth(activity: Activity): Float {
            return if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                val dm = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(dm)
                dm.widthPixels.toFloat()
            }
            else {
                val windowMetrics = activity.windowManager.currentWindowMetrics
                val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
                (windowMetrics.bounds.width() - insets.left - insets.right).toFloat()
            }
        }

        /**
         * A limit of zero or less never expires, and a stored time of 0 also counts as not
         * expired. Otherwise the session expires once the current time is strictly past the last
         * authentication plus the limit; 7 days adds 604,800,000 ms.
         */
        fun isExpired(context: Context, expirationDays: Int): Boolean {
            if (expirationDays > 0) {
                val lastTimeAuthentication = AppPrefs.Companion.resolve(context).lastTimeAuthentication
                if (lastTimeAuthentication != null && lastTimeAuthentication == 0L) return false
                val expirationDuration = TimeUnit.MILLISECONDS.convert(
                    expirationDays.toLong(),
                    TimeUnit.DAYS
                )
                val expirationTime =
                    if (lastTimeAuthentication != null) lastTimeAuthentication + expirationDuration else null
                val currentTime = Calendar.getInstance().timeInMillis
                if (expirationTime!! < currentTime) return true
            }
            return false
        }

        fun checkSessionExpiry(activity: Activity) {
            val personalSession = SessionStore.Companion.getInstance().personalSession
            // Acts only when there is a personal session and a pending lock; on expiry it opens
            // MainActivity with the expiration extra and finishes the calling activity, removing
            // it from the back stack.
            if(personalSession != null && PassManagerApplication.getPendingLock()) {
                if (isExpired(activity, personalSession.policy!!.userInfoExpiration)) {
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.putExtra("expiration", true)
                    activity.startActivity(intent)
                    activity.finish()
                }
                else {
                    // reset the flag in main activity
                    MainActivity.setExpired(false)
                }
            }
        }

        fun isScreenOn(): Boolean {
            val pm = PassManagerApplication.getAppContext().getSystemService(Context.POWER_SERVICE) as PowerManager
            return pm.isInteractive
        }

        fun hideKeyboardAndClearFocus(activity: Activity) {
            if(activity.currentFocus is EditText) {
                val editText = activity.currentFocus as EditText
                // Turning focusability off drops the field's focus and also clears
                // focusableInTouchMode, so both flags are restored straight away to keep the field
                // tappable.
                editText.run {
                    isFocusable = false
                    isFocusable = true
                    isFocusableInTouchMode = true
                }
            }
            hideKeyboard(activity)
        }

        private fun hideKeyboard(activity: Activity) {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The activity's window must be attached; a null token throws here.
            val windowToken = activity.window.decorView.windowToken!!
            inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }

        /**
         * Removes the two-character sequence of a backslash followed by n, as found in escaped
         * text, not real line breaks.
         */
        private fun removeNewlines(value: String): String {
            return  value.replace("\\n","")
        }
        /**
         * Removes at most one quote from each end, then escaped newlines; for example, the text
         * "a\nb", with its quotes and a literal backslash, becomes ab, and a lone quote becomes
         * empty.
         */
        fun stripQuotes(value: String): String {
            var strippedValue = value
            if (strippedValue.startsWith("\"")) {
                strippedValue = strippedValue.substring(1, strippedValue.length)
            }

            if (strippedValue.endsWith("\"")) {
                strippedValue = strippedValue.substring(0, strippedValue.length - 1)
            }

            strippedValue = removeNewlines(strippedValue)

            return strippedValue
        }

        /** True only when this app's own autofill service is the enabled one. */
        fun isAutofillServiceEnabled() : Boolean {
            val autofillManager = PassManagerApplication.getAppContext().getSystemService(AutofillManager::class.java)!!
            return autofillManager.hasEnabledAutofillServices()
        }

        /**
         * Returns true only after turning off this app's own service; when another service or none
         * is enabled, it changes nothing and returns false.
         */
        fun disableAutofill() : Boolean {
            val context = PassManagerApplication.getAppContext()
            val autofillManager = context.getSystemService(AutofillManager::class.java)!!
            if (autofillManager.hasEnabledAutofillServices()) {
                autofillManager.disableAutofillServices()
                return true
            }
            return false
        }
    }
}
