/*
 * Shows product information in SettingActivity: version text, a privacy policy link, a library
 * screen, a diagnostics sender and a hidden trace-log switch. Tapping the info area counts
 * traceCount down with toasts until trace mode is turned on in AppPrefs and both log files reload
 * it; any change of the switch turns it off again. Sending diagnostics goes through a confirm
 * dialog, a progress dialog and a coroutine on the IO dispatcher whose result goes to
 * SettingActivity.shareContent. onDestroyView closes both dialogs and cancels the job.
 */
package app.fragment

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.autofill.DiagnosticsCollector
import app.autofill.ViewUtils
import app.dialogs.ApplyConfirmDialog
import app.lazy.AppPrefs
import app.logging.AutoCredentialLogFile
import app.logging.DailyLogFile
import jp.co.zensavia.passmanager.PassManagerApplication
import jp.co.zensavia.passmanager.R
import jp.co.zensavia.passmanager.activities.SettingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The product information
 */
class ProductInfoFragment : Fragment() {

    private lateinit var txtVersion: TextView
    private lateinit var traceModeSwitch: SwitchCompat
    private lateinit var traceModeItem: ConstraintLayout
    private lateinit var btnSend: Button
    private lateinit var btnPrivacyPolicy: Button
    private lateinit var layoutInfo: LinearLayout
    private lateinit var btnLibrary: ConstraintLayout
    /**
     * Taps left before trace mode turns on: 7 when it is off and 0 when it is already on.
     */
    private var traceCount = 0
    private var job: Job? = null
    private var progressDialog: ProgressDialog? = null
    private val appContext = PassManagerApplication.getAppContext()
    /**
     * Holds the last toast from onTraceTap so the next tap can cancel it; it is built from the
     * application context rather than the activity.
     */
    private var toast : Toast = Toast(appContext)
    private var dialog : ApplyConfirmDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_product_info, container, false)
        bindViews(view)
        setupClickListeners()
        setupTraceMode()
        return view
    }

    /**
     * The dialogs and the job belong to this view, so they are closed here; without the cancel,
     * the collector could still reach the fragment after its view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        progressDialog?.dismiss()
        dialog?.dismiss()
        job?.cancel()
    }

    /**
     * Bind views from inflated view
     */
    private fun bindViews(view: View) {
        // Created here but shown only by startDiagnostics.
        progressDialog = ProgressDialog(activity)
        txtVersion = view.findViewById(R.id.txtVersion)!!
        traceModeSwitch = view.findViewById(R.id.swTraceMode)!!
        traceModeItem = view.findViewById(R.id.traceLogsItem)!!
        btnSend = view.findViewById(R.id.btnSend)!!
        btnPrivacyPolicy = view.findViewById(R.id.btnPrivacyPolicy)!!
        layoutInfo = view.findViewById(R.id.layout_info)!!
        btnLibrary = view.findViewById(R.id.btnLibrary)!!

        txtVersion.text = getString(R.string.version_name_product_info, "1.10.2")
    }

    /**
     * Open PrivacyPolicy page
     */
    private fun openPrivacyPolicy() {
        val uri = Uri.parse(resources.getString(R.string.url_privacy_policy))
        val launchBrowser = Intent(Intent.ACTION_VIEW, uri)
        // resolveActivity returns null when no installed app can handle the URL; a toast is shown
        // instead of calling startActivity.
        if (launchBrowser.resolveActivity(requireActivity().packageManager) != null) {
            // Together these flags start the browser in a new task and clear any task it would
            // otherwise join.
            launchBrowser.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(launchBrowser)
        } else {
            Toast.makeText(
                    activity,
                    getString(R.string.browse_is_not_installed), Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Set up the trace mode item and its switch
     */
    private fun setupTraceMode(){
        // The stored flag sets both the starting count and whether the switch item is visible; the
        // !! requires the preference to be non-null.
        val traceMode = AppPrefs.Companion.resolve(requireContext()).traceMode!!
        traceCount = if (traceMode) {
            0
        } else {
            7
        }
        traceModeItem.visibility = if (!traceMode) View.GONE else View.VISIBLE

        // set onCheckChanged listener
        traceModeSwitch.setOnCheckedChangeListener(onTraceSwitchChanged)
    }

    /**
     * Handle OnSwitchChanged event for traceMode
     */
    private val onTraceSwitchChanged = CompoundButton.OnCheckedChangeListener { _, _ ->
        traceModeItem.visibility = View.GONE
        traceModeSwitch.isChecked = true
        traceCount = 7
        AppPrefs.Companion.resolve(requireContext()).traceMode = false
        DailyLogFile.companion.getOrCreate().reloadTraceMode()
        AutoCredentialLogFile.companion.getOrCreate().reloadTraceMode()
    }

    /**
     * Start collecting the diagnostic information
     */
    private fun startDiagnostics() {
        progressDialog?.show()
        progressDialog?.setMessage(activity?.getString(R.string.creating_diagnostic_information))
        // Runs in a new IO-dispatcher scope that is not tied to the fragment's lifecycle, which is
        // why the job is kept for onDestroyView to cancel.
        job = CoroutineScope(Dispatchers.IO).launch {
            DiagnosticsCollector(requireContext()).collect { contentZip ->
                progressDialog?.dismiss()
                job?.cancel()
                (activity as? SettingActivity)?.shareContent(contentZip);
                DailyLogFile.companion.getOrCreate().info("ProductInfo: Diagnostic information was created successfully")
            }
        }
        job?.start()
    }

    /**
     * Show confirm dialog then send the diagnostic information
     */
    private fun showDiagnosticsConfirm() {
        // A new dialog replaces the field on each send; OK starts collection and cancel only
        // closes it.
        dialog = ApplyConfirmDialog(requireActivity())
        val description = resources.getString(R.string.content_privacy_policy)
        dialog?.setOkClickListener { onConfirmDiagnostics(it) }
        dialog?.setCancelClickListener { onCancelDiagnostics(it) }
        dialog?.setContent("", description, getString(R.string.label_cancel), "")
        dialog?.hideLineButton()
        dialog?.show()
    }

    private fun onConfirmDiagnostics(view: View) {
        dialog?.dismiss()
        startDiagnostics()
    }

    private fun onCancelDiagnostics(view: View) {
        dialog?.dismiss()
    }

    private fun setupClickListeners() {
        // add click listener for button
        layoutInfo.setOnClickListener { onLayoutInfoClick(it) }
        // layoutInfo uses a plain listener, unlike the throttled buttons, so every tap reaches the
        // countdown.
        ViewUtils.setThrottledClickListener(btnSend) { onSendClick(it) }
        // open privacy policy
        ViewUtils.setThrottledClickListener(btnPrivacyPolicy) { onPrivacyClick(it) }
        ViewUtils.setThrottledClickListener(btnLibrary) { onLibraryClick(it) }
    }

    private fun onLayoutInfoClick(view: View) {
        onTraceTap()
    }

    private fun onSendClick(view: View) {
        showDiagnosticsConfirm()
    }

    private fun onPrivacyClick(view: View) {
        openPrivacyPolicy()
    }

    private fun onLibraryClick(view: View) {
        (activity as SettingActivity).showLibrary()
    }

    /**
     * Handle when user clicks the information area.
     * Each tap counts down; trace mode is enabled when the count reaches zero
     */
    private fun onTraceTap() {
        // Starting from 7, taps one and two reach 6 and 5 with no toast. Taps three to six show 4,
        // 3, 2 and 1. Tap seven reaches 0, shows the enabled toast, saves trace mode and reveals
        // the switch item.
        traceCount--
        if(traceCount < 5){
            // Cancelling the previous toast stops quick taps from queueing a backlog of messages.
            toast.cancel()
            if (traceCount > 0) {
                val notifyFormat = getString(R.string.trace_mode_notify)
                val message = String.format(notifyFormat, traceCount)
                toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT)
            } else {
                toast = Toast.makeText(appContext, getString(R.string.trace_mode_enable), Toast.LENGTH_SHORT)
                // Only an exact zero turns trace mode on; once the count is negative, later taps
                // only show the enabled toast again without writing the preference.
                if (traceCount == 0) {
                    AppPrefs.Companion.resolve(requireContext()).traceMode = true
                    traceModeItem.visibility = View.VISIBLE
                    DailyLogFile.companion.getOrCreate().reloadTraceMode()
                    AutoCredentialLogFile.companion.getOrCreate().reloadTraceMode()
                }
            }
            toast.show()
        }
    }
}
