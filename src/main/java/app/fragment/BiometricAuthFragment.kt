/*
 * Runs the biometric step of a setup flow inside LoginActivity. The view binds to a
 * PrivacySetupViewModel scoped to the activity, then a posted callback builds the prompt and
 * starts it. Results arrive in the callback on the main executor. Success sets isPassCodeOn on the
 * shared view model and asks the activity to show the sync fragment, while the two lockout errors
 * open an error dialog. The button starts the prompt again when a biometric is enrolled, and the
 * setup-later link goes straight to the sync fragment.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.autofill.BiometricUtils
import app.autofill.ViewUtils
import app.binding.ActivationBinding
import app.dialogs.ApplyConfirmDialog
import app.logging.DailyLogFile
import app.viewmodel2.PrivacySetupViewModel
import app.viewmodel2.ViewModelFactory
import jp.co.zensavia.passmanager.R
import jp.co.zensavia.passmanager.activities.LoginActivity

/**
 * Biometric Auth screen
 */
class BiometricAuthFragment : Fragment() {

    private lateinit var binding: ActivationBinding
    /**
     * Scoped to the host activity rather than this fragment, so other fragments of that activity
     * that ask for PrivacySetupViewModel get the same instance; built lazily on first use, which
     * needs the fragment to be attached.
     */
    private val viewModel by lazy {
        val parent = requireActivity()
        val factory = ViewModelFactory(requireActivity(), requireContext())
        ViewModelProvider(parent, factory).get(PrivacySetupViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_biometric_auth, container, false)
        binding.activationModel = viewModel
        // The prompt opens as soon as the view is created, with no tap needed; posted, since the
        // prompt adds its own fragment, which it can't while this fragment's transaction runs.
        binding.root.post { startBiometricAuth() }
        bindButtons()
        return binding.root
    }

    private fun startBiometricAuth() {
        val executor = ContextCompat.getMainExecutor(requireActivity())

        BiometricUtils.createBiometricPrompt(requireActivity(), executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                // Only the temporary and permanent lockout codes show a dialog; every other error
                // code is only logged.
                if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {
                    showErrorDialog(
                        getString(R.string.title_dialog_error_credential),
                        getString(R.string.description_dialog_error_lockout),
                    )
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    showErrorDialog(
                        getString(R.string.title_dialog_error_credential),
                        getString(R.string.description_dialog_error_lockout_permanent),
                    )
                }
                DailyLogFile.companion.getOrCreate().error("SetupPrivacy: Authentication error=$errString, errorCode=$errorCode")
            }

            // Called for a rejected attempt while the prompt stays open, so it is only logged and
            // the user can try again.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                DailyLogFile.companion.getOrCreate().error("SetupPrivacy: Authentication failed")
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                DailyLogFile.companion.getOrCreate().info("SetupPrivacy: Authentication succeeded")
                // Stored on the activity-scoped view model, so the value stays after this fragment
                // is replaced; the unchecked cast below requires the host to be LoginActivity.
                viewModel.isPassCodeOn = true
                (activity as LoginActivity).showSyncFragment()
            }
        })
        // createBiometricPrompt must run before this call; onActiveClick later calls authenticate
        // again without building a new prompt.
        BiometricUtils.authenticate()
    }

    private fun bindButtons() {
        ViewUtils.setThrottledClickListener(binding.btnActive) { onActiveClick(it) }
        ViewUtils.setThrottledClickListener(binding.txtSetupLater) { onSetupLaterClick(it) }
    }

    private fun onActiveClick(view: View) {
        // With a biometric registered the prompt opens again; with none, this warns.
        if (!BiometricUtils.isBiometricAvailable(requireContext())) {
            val title = getString(R.string.error)
            val description = getString(R.string.description_error_not_register_biometric)
            showErrorDialog(title, description)
        } else {
            BiometricUtils.authenticate()
        }
    }

    /**
     * Unlike the success path, this uses a safe cast, so with a host other than LoginActivity the
     * link does nothing.
     */
    private fun onSetupLaterClick(view: View) {
        (activity as? LoginActivity)?.showSyncFragment()
    }

    private fun onErrorDialogDismiss(dialogError: ApplyConfirmDialog, view: View) {
        dialogError.dismiss()
    }

    /**
     * No cancel label is passed and the line button is hidden; the close button is wired to
     * dismiss the dialog.
     */
    fun showErrorDialog(title: String, description: String) {
        val dialogError = ApplyConfirmDialog(requireActivity())
        dialogError.setContent(title, description, null, getString(R.string.label_close))
        dialogError.setOkClickListener { onErrorDialogDismiss(dialogError, it) }
        dialogError.hideLineButton()
        dialogError.show()
    }

    companion object {
        fun create() = BiometricAuthFragment()
    }
}
