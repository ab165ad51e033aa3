/*
 * Collects a host or tenant ID on the login screen, checks it on every edit and stores the
 * resolved host in the activity-scoped PrivacySetupViewModel before LoginActivity shows its web
 * view. The TextWatcher writes hostValidLive, which the IME Next action reads before calling
 * submitHost; the Connect button calls submitHost directly. keyboardShown lets onResume raise the
 * keyboard again and lets a background tap dismiss it. The companion keeps one shared instance,
 * which getFragment reuses and createFragment replaces.
 */
package app.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.autofill.CommonUtils
import app.autofill.ViewUtils
import app.binding.FormBaseBinding
import app.login.OgConnection
import app.viewmodel2.PrivacySetupViewModel
import app.viewmodel2.ViewModelFactory
import java.util.regex.Pattern
import jp.co.zensavia.passmanager.R
import jp.co.zensavia.passmanager.activities.LoginActivity
import jp.co.zensavia.passmanager.customviews.EditTextCustom

class InputHostFragment : Fragment(), EditTextCustom.OnImeBackListener {

    /**
     * Scoped to the activity, so the other login fragments that build PrivacySetupViewModel the
     * same way share this instance and its hostName and passCode.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            ViewModelFactory(requireActivity(), requireContext())
        )[PrivacySetupViewModel::class.java]
    }

    /**
     * Set by a touch on the field or by showKeyboard, and cleared wherever this fragment hides the
     * keyboard.
     */
    private var keyboardShown: Boolean = false

    private lateinit var binding: FormBaseBinding

    private fun focusHostInput() {
        binding.inputField.requestFocus()
        // The keyboard is asked for 200 ms after requestFocus, not in the same call.
        binding.inputField.postDelayed({ showKeyboard() }, 200)
    }

    private fun showKeyboard() {
        val imm =
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
        imm!!.showSoftInput(binding.inputField, InputMethodManager.SHOW_IMPLICIT)
        keyboardShown = true
    }

    /**
     * Resolves the typed text to a host. For example, "host:my.server" becomes "my.server". If
     * isTrustedDomain returns false for "acme", it becomes "acme.tenant.cloudservice.example". The
     * result is stored before showOneGateWebView is called.
     */
    private fun submitHost() {
        CommonUtils.hideKeyboardAndClearFocus(requireActivity())
        keyboardShown = false

        var inputText = binding.inputField.text.toString()
        var confirmedDomain = ""
        // "host:" takes the rest as the full host; a bare tenant ID gets the service suffix
        if (inputText.startsWith("host:")) {
            // Drops exactly the five characters of "host:" and trims nothing else, so "host: x"
            // keeps its leading space.
            inputText = inputText.substring(5)
            confirmedDomain = inputText
        } else
            confirmedDomain = when (OgConnection.isTrustedDomain(inputText)) {
                true -> inputText
                else -> {
                    val suffix = ".tenant.cloudservice.example"
                    inputText + suffix
                }
            }

        viewModel.hostName = confirmedDomain
        (activity as LoginActivity).showOneGateWebView()
    }

    private fun setupListeners() {
        binding.inputField.setOnEditTextImeBackListener(this)

        binding.inputField.setOnEditorActionListener { _, actionId, _ ->
            // Submits only while the text is valid, as the Connect button does.
            if (actionId == EditorInfo.IME_ACTION_NEXT && viewModel.hostValidLive.value == true)
                submitHost()
            // Returning false leaves the action unconsumed, so the editor's default Next handling
            // still runs.
            false
        }

        binding.inputField.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                // "host:" input is only length-checked. Other input is checked as a full host or
                // as a bare tenant ID, depending on isTrustedDomain.
                viewModel.hostValidLive.value =
                    if (text.startsWith("host:"))
                        isHostLengthValid(text.substring(5))
                    else {
                        if (OgConnection.isTrustedDomain(text))
                            isValidHost(text) else
                            isValidTenantId(text)
                    }
            }
        })

        binding.inputField.setOnTouchListener { _, _ ->
            keyboardShown = true
            // Returning false lets the touch reach the EditText, so it still takes focus.
            false
        }

        ViewUtils.setThrottledClickListener(binding.layoutView) {
            if (keyboardShown) {
                CommonUtils.hideKeyboardAndClearFocus(requireActivity())
                keyboardShown = false
            }
        }

        ViewUtils.setThrottledClickListener(binding.btnConnect) { submitHost() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_input_host,
            container,
            false
        )
        binding.apply {
            viewModel = this@InputHostFragment.viewModel
            lifecycleOwner = viewLifecycleOwner
        }
        setupListeners()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared first because focusHostInput sets it back to true once showKeyboard
        // runs.
        if (keyboardShown) {
            keyboardShown = false
            focusHostInput()
        }
    }

    /**
     * Inclusive range: empty text fails, 256 characters pass and 257 fail.
     */
    fun isHostLengthValid(inputHost: String): Boolean {
        return inputHost.length in 1..256
    }

    /**
     * Checks only the first dot-separated label against the tenant pattern, then the whole length.
     * "acme.example.com" passes through "acme", while ".example.com" fails because its first label
     * is empty.
     */
    fun isValidHost(inputTenantFQDN: String): Boolean {
        if (!isValidTenantId(inputTenantFQDN.split(".")[0]))
            return false
        return isHostLengthValid(inputTenantFQDN)
    }

    fun isValidTenantId(inputTenantID: String): Boolean {
        // Allows 3 to 63 lowercase letters, digits or hyphens, with no hyphen first or last. "ab"
        // fails on length, "a-b" passes and "Acme" fails on the capital.
        val pattern = Pattern.compile("^[a-z0-9][a-z0-9-]{1,61}[a-z0-9]$")
        val matcher = pattern.matcher(inputTenantID)
        return matcher.matches()
    }

    /**
     * Back pressed while the keyboard is up also clears keyboardShown, so onResume will not reopen
     * it.
     */
    override fun onImeBack(ctrl: EditTextCustom, text: String?) {
        CommonUtils.hideKeyboardAndClearFocus(requireActivity())
        keyboardShown = false
    }

    companion object {
        private var instance: InputHostFragment? = null

        /**
         * Creation is double-checked under the class lock. A later createFragment overwrites the
         * stored instance, and getFragment then returns the new one.
         */
        fun getFragment(): Fragment {
            if (instance == null) {
                synchronized(InputHostFragment::class.java) {
                    if (instance == null)
                        instance = InputHostFragment()
                }
            }
            return instance!!
        }

        fun createFragment(): Fragment {
            instance = InputHostFragment()
            return instance!!
        }
    }
}
