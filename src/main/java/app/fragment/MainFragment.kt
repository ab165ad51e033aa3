/*
 * Shows the main settings screen and binds it to a MainViewModel shared by the whole activity. The
 * fragment registers itself with that view model as its refresh, controller and navigation
 * listener, so screen actions call back into it. Privacy, autofill, logout and refresh taps pass a
 * one-second guard. A refresh either sends PIN users to login or fetches the profile on an IO
 * coroutine, then handles the result on the main thread. A successful login result clears the
 * expired state, while logout and a connection failure both end on the welcome screen.
 */
package app.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.autofill.CommonUtils
import app.binding.AbstractSettingsFragmentBinding
import app.dialogs.ApplyConfirmDialog
import app.login.OgConnection
import app.viewmodel2.FinishListener
import app.viewmodel2.MainController
import app.viewmodel2.MainViewModel
import app.viewmodel2.RefreshListener
import app.viewmodel2.ViewModelFactory
import jp.co.zensavia.passmanager.R
import jp.co.zensavia.passmanager.activities.LoginActivity
import jp.co.zensavia.passmanager.activities.MainActivity
import jp.co.zensavia.passmanager.activities.WelcomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainFragment : Fragment(), RefreshListener, MainController,
    FinishListener {
    /**
     * Scoped to the activity, so other fragments of that activity get the same instance; lazy
     * because requireActivity() fails before the fragment is attached.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelFactory(requireActivity(), requireContext()))
            .get(MainViewModel::class.java)
    }
    /**
     * The guard compares a tap's time with lastResumeTime, not lastClickTime: resume at 10,000 ms,
     * tap at 10,800 gives 800, not over 1000, so it is ignored; a tap at 11,200 is accepted and
     * lastResumeTime becomes 11,200.
     */
    private var lastClickTime = 0L
    private var lastResumeTime = 0L

    private fun launchLoginScreen() {
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("reLogin", true)
        // The result returns to onActivityResult under request code 101.
        startActivityForResult(intent, 101)
    }

    private fun launchWelcomeScreen() {
        val intent = Intent(activity, WelcomeActivity::class.java)
        // Clearing the task removes this activity's stack, so Back cannot return to the signed-in
        // screens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity?.startActivity(intent)
        activity?.finish()
        MainActivity.setForeground(false)
    }

    private fun observeViewModelEvents() {
        // Only account selection skips the one-second guard.
        viewModel.setActionListener(object : MainViewModel.ActionListener {
            override fun onAccountSelected() {
                (activity as MainActivity).showAccountDetail()
            }

            override fun onPrivacyScreenSelected() {
                lastClickTime = System.currentTimeMillis()
                if (lastClickTime - lastResumeTime > 1000) {
                    (activity as MainActivity).showPrivacySettings()
                    lastResumeTime = lastClickTime
                }
            }

            override fun onAutoFillSelected() {
                lastClickTime = System.currentTimeMillis()
                if (lastClickTime - lastResumeTime > 1000) {
                    (activity as MainActivity).showAutoFillSettings()
                    lastResumeTime = lastClickTime
                }
            }
        })
    }

    private fun showLogoutDialog() {
        val applyConfirmDialog = ApplyConfirmDialog(requireActivity())
        applyConfirmDialog.setContent(
            getString(R.string.logout_confirm_message),
            null,
            getString(R.string.label_cancel),
            getString(R.string.logout)
        )
        // Logout starts only from the confirm button; cancel just closes the dialog.
        applyConfirmDialog.setOkClickListener {
            applyConfirmDialog.dismiss()
            runLogout()
        }
        applyConfirmDialog.setOkTextColor(Color.RED)
        applyConfirmDialog.show()
    }

    private fun showErrorDialog(displayMessage: String?) {
        // A null or empty message shows no dialog at all.
        if (!displayMessage.isNullOrEmpty()) {
            val applyConfirmDialog = ApplyConfirmDialog(requireActivity())
            applyConfirmDialog.setContent(getString(R.string.error), displayMessage, null, getString(R.string.ok))
            applyConfirmDialog.setOkClickListener {
                applyConfirmDialog.dismiss()
            }
            applyConfirmDialog.hideLineButton()
            applyConfirmDialog.show()
        }
    }

    private fun showConnectionFailedDialog() {
        val applyConfirmDialog = ApplyConfirmDialog(requireActivity())
        applyConfirmDialog.setContent(
            getString(R.string.connection_failed),
            getString(R.string.tls_handshake_error),
            null,
            getString(R.string.ok)
        )
        applyConfirmDialog.setOkClickListener {
            applyConfirmDialog.dismiss()
            // Autofill is disabled and the session cleared before the welcome screen opens, so the
            // app restarts from a signed-out state.
            CommonUtils.disableAutofill()
            viewModel.session.clearSession()
            launchWelcomeScreen()
        }
        applyConfirmDialog.hideLineButton()
        applyConfirmDialog.show()
    }

    private fun showSyncToast() {
        Toast.makeText(context, getString(R.string.sync_completed), Toast.LENGTH_SHORT).show()
    }

    private fun runLogout() {
        // Autofill is turned off and the welcome screen launched before the server logout call.
        // The logout is skipped when no session can be restored.
        CoroutineScope(Dispatchers.IO).launch {
            CommonUtils.disableAutofill()
            launchWelcomeScreen()
            OgConnection.restoreSession()?.logout()
        }
    }

    private fun runSessionCheck(ogConnection: OgConnection) {
        CoroutineScope(Dispatchers.IO).launch {
            val response = ogConnection.fetchProfile()
            withContext(Dispatchers.Main) {
                // A non-empty response body with a null error counts as success. Otherwise
                // error holds the error text and statusCode is checked as the status,
                // with 403 sending the user back to login.
                if (response.body.isNullOrEmpty() || response.error != null) {
                    // The SSL check runs before the 403 check, so an SSL failure never leads to
                    // the login screen.
                    if (CommonUtils.isSslError(response.statusCode, response.error.toString())) {
                        showConnectionFailedDialog()
                    } else if (response.statusCode == 403) {
                        launchLoginScreen()
                    } else {
                        showErrorDialog(response.error)
                    }
                } else {
                    viewModel.updateSummary()
                    showSyncToast()
                    // After a successful sync, autofill is turned off unless the license has SSO
                    // enabled.
                    if (!viewModel.session.personalSession?.license!!.ssoEnabled) {
                        CommonUtils.disableAutofill()
                    }
                }
                // Runs on every branch, so the spinner always stops after a fetch.
                viewModel.loading.setValue(false)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The summary is rebuilt each time the fragment becomes visible.
        viewModel.updateSummary()
    }

    override fun onResume() {
        super.onResume()

        // Both times are reset, so any guarded tap within the first second after resuming is
        // ignored.
        lastClickTime = System.currentTimeMillis()
        lastResumeTime = System.currentTimeMillis()

        if (activity is MainActivity) {
            // Copies the activity-wide expired flag into the view model, but only when hosted by
            // MainActivity.
            viewModel.sessionExpired.setValue(
                MainActivity.isExpiredState
            )
        }
    }

    override fun onLogoutRequested() {
        // Ignore taps that follow the previous one within a second
        lastClickTime = System.currentTimeMillis()
        if (lastClickTime - lastResumeTime > 1000) {
            showLogoutDialog()
            lastResumeTime = lastClickTime
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the login request counts. Any other result, including other
        // request codes, just stops loading below.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            viewModel.updateSummary()
            showSyncToast()
            if (!viewModel.session.personalSession?.license!!.ssoEnabled) {
                CommonUtils.disableAutofill()
            }
            MainActivity.setExpired(false)
            viewModel.sessionExpired.setValue(false)
        }
        viewModel.loading.setValue(false)
    }

    override fun onRefresh() {
        lastClickTime = System.currentTimeMillis()
        if (lastClickTime - lastResumeTime > 1000) {
            viewModel.loading.setValue(true)
            // The PIN path leaves loading on until the login result arrives, and does not advance
            // lastResumeTime.
            if (viewModel.session.isPinEnabled()) {
                launchLoginScreen()
                return
            }
            val ogConnection = OgConnection.restoreSession()
            if (ogConnection != null) {
                runSessionCheck(ogConnection)
                lastResumeTime = lastClickTime
            } else {
                viewModel.loading.setValue(false)
            }
        }
    }

    override fun onFinish() {
        // The navigation callback always opens the login screen, with its result handled under
        // request 101.
        launchLoginScreen()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<AbstractSettingsFragmentBinding>(
            inflater, R.layout.fragment_main, container, false
        )
        binding.viewModel = viewModel
        // Using the view's lifecycle stops LiveData updates to the binding once the view is
        // destroyed, even though the fragment itself lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        val view = binding.root
        // Registered during view creation, so view model callbacks reach this fragment once the
        // view exists.
        viewModel.setRefreshListener(this)
        viewModel.setController(this)
        viewModel.setNavigationListener(this)
        observeViewModelEvents()
        return view
    }
}
