/*
 * Runs the last login step. A click restores an OgConnection session, locks the buttons and
 * fetches the account profile on an IO coroutine. The result is handled on the main thread: an
 * error opens a dialog, while success copies the passcode and biometric choice from the shared
 * PrivacySetupViewModel into SessionStore, saves the host in AppPrefs and starts MainActivity in a
 * fresh task. syncJob holds the coroutine so onDestroyView can cancel it.
 */
package app.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.autofill.CommonUtils
import app.autofill.ViewUtils
import app.binding.SyncBaseBinding
import app.dialogs.ApplyConfirmDialog
import app.lazy.AppPrefs
import app.login.AccountRecord
import app.login.OgConnection
import app.login.SessionStore
import app.viewmodel2.PrivacySetupViewModel
import app.viewmodel2.ViewModelFactory
import jp.co.zensavia.passmanager.PassManagerApplication
import jp.co.zensavia.passmanager.R
import jp.co.zensavia.passmanager.activities.LoginActivity
import jp.co.zensavia.passmanager.activities.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SyncFragment : Fragment() {

    private val viewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            ViewModelFactory(requireActivity(), requireContext())
        )[PrivacySetupViewModel::class.java]
    }

    private lateinit var binding: SyncBaseBinding
    private var syncJob: Job? = null

    private fun startSync(connection: OgConnection) {
        // The scope is created here rather than tied to the fragment, so cancelling syncJob is the
        // only way the work is stopped.
        syncJob = CoroutineScope(Dispatchers.IO).launch {
            val profile = connection.fetchProfile()
            // If onDestroyView cancelled the job while fetchProfile was running, isActive is false
            // and the result is dropped before any view is touched.
            if (isActive) performSync(profile)
        }
    }

    private suspend fun performSync(accountProfile: AccountRecord) =
        withContext(Dispatchers.Main) {
            // The busy state ends before the branch, so the buttons come back after both failure
            // and success.
            setBusy(false)
            val errorMessage =
                if (accountProfile.error != null) {
                    if (CommonUtils.isSslError(
                            accountProfile.statusCode,
                            accountProfile.error!!
                        )
                    )
                        getString(R.string.certificate_invalid) else
                        accountProfile.error
                } else {
                    // The host saved as last logged in comes from the restored session, not from
                    // the view model's hostName.
                    val userSession = SessionStore.Companion.getInstance()
                    val appContext =
                        PassManagerApplication.getAppContext()
                    val appPrefs = AppPrefs.Companion.resolve(appContext)
                    appPrefs.lastLoggedInHost = userSession.hostServer
                    userSession.passCode =
                        viewModel.passCode
                    userSession.useBiometricAuth =
                        viewModel.isPassCodeOn
                    navigateToMain()
                    null
                }
            showError(errorMessage)
        }

    private fun navigateToMain() {
        val mainIntent = Intent(activity, MainActivity::class.java).apply {
            // NEW_TASK with CLEAR_TASK clears the existing task before MainActivity starts, so
            // Back cannot return to the login screens.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        this@SyncFragment.startActivity(mainIntent)
        requireActivity().finish()
    }

    private fun onSyncClick() {
        // If no session is restored, the click does nothing: the button stays enabled and no job
        // starts.
        val connection = OgConnection.restoreSession() ?: return
        setBusy(true)
        startSync(connection)
    }

    private fun showError(errorMessage: String?) {
        // This covers the null returned on success and also an empty error string from the
        // profile.
        if (errorMessage.isNullOrEmpty()) return
        val dialog = ApplyConfirmDialog(requireActivity())
        dialog.setContent(
            getString(R.string.error), errorMessage, null,
            getString(R.string.ok)
        )
        dialog.setOkClickListener { dialog.dismiss() }
        dialog.hideLineButton()
        dialog.show()
    }

    private fun setBusy(busy: Boolean) {
        // While busy, both the sync button and the activity's back button are disabled and the
        // header is shown.
        binding.btnSync.isEnabled = !busy
        (activity as LoginActivity).apply {
            getBackButton().isEnabled = !busy
            setHeaderVisible(visible = busy)
        }
    }

    private fun bindSyncButton() {
        ViewUtils.setThrottledClickListener(binding.btnSync) { onSyncClick() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_sync,
            container,
            false
        )

        binding.viewModel = viewModel
        bindSyncButton()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        syncJob?.cancel()
    }

    companion object {

        fun newInstance() = SyncFragment()
    }
}
