/*
 * Offers passcode setup during login. The Active button opens PinKeyboardActivity for a result,
 * and the setup-later text goes straight to the sync screen. An OK result with a non-empty
 * passcode is stored in the shared PrivacySetupViewModel. The device's biometric type then decides
 * whether LoginActivity shows sync or biometric auth next.
 */
package app.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.autofill.BiometricUtils
import app.autofill.ViewUtils
import app.binding.AbstractSetupBinding
import app.viewmodel2.PrivacySetupViewModel
import app.viewmodel2.ViewModelFactory
import jp.co.zensavia.passmanager.R
import jp.co.zensavia.passmanager.activities.LoginActivity
import jp.co.zensavia.passmanager.pinkeyboard.view.PinKeyboardActivity

class PrivacySetupFragment : Fragment() {

    private val viewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            ViewModelFactory(requireActivity(), requireContext())
        )[PrivacySetupViewModel::class.java]
    }

    private lateinit var binding: AbstractSetupBinding

    private fun openPassCodeSetup() {
        val intent = Intent(context, PinKeyboardActivity::class.java)
        intent.putExtra("isSetupPassCodeLogin", true)
        // 101 is the request code checked in onActivityResult
        startActivityForResult(intent, 101)
    }

    private fun bindButtons() {
        ViewUtils.setThrottledClickListener(binding.btnActive) { openPassCodeSetup() }
        // The safe cast makes the tap do nothing if the host activity is not a LoginActivity.
        ViewUtils.setThrottledClickListener(binding.txtSetupLater) {
            (activity as? LoginActivity)?.showSyncFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_setup_privacy,
            container, false
        )
        binding.viewModel = viewModel
        (activity as? LoginActivity)?.setHeaderVisible(visible = false)
        bindButtons()
        return binding.root
    }

    private fun onPassCodeEntered(passCode: String) {
        // The entered passcode is kept as passCode. SyncFragment later copies it into the
        // session's passCode.
        viewModel.passCode = passCode
        val loginActivity = activity as LoginActivity
        // Only the PassCode type goes straight to sync; any other value returned by
        // getBiometricType leads to showBiometricAuth.
        when (BiometricUtils.getBiometricType(requireContext())) {
            BiometricUtils.BiometricType.PassCode -> loginActivity.showSyncFragment()
            else -> loginActivity.showBiometricAuth()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Other request codes and non-OK results are ignored. An OK result without a
        // passCodeResult extra, or with an empty string, leaves this screen in place.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (intent!!.hasExtra("passCodeResult")) {
                val passCode = intent.getStringExtra("passCodeResult")!!
                if (passCode.isNotEmpty())
                    onPassCodeEntered(passCode)
            }
        }
    }

    companion object {
        fun newInstance() = PrivacySetupFragment()
    }
}
