/*
 * Shows the user's accounts during an autofill authentication flow and, when one is picked,
 * returns an autofill dataset with RESULT_OK before finishing the activity. On creation it first
 * decides whether device authentication or a new login is needed, using pinRequiredLive and
 * contentShownLive on the activity-scoped view model. Then it checks whether the SSO items are
 * locked by a PIN, and only after that sets up the list. Login runs in LoginActivity under request
 * code 102, started from the auth dialog or from onResume. A successful result shows the content
 * again and repeats the PIN check and list setup, while any other result finishes the activity.
 */
package jp.co.zensavia.passmanager.fragments

import app.accounts.AccountListAdapter
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.autofill.AutofillManager.EXTRA_AUTHENTICATION_RESULT
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import autofill.AssistStructureParser
import autofill.AutofillDatasetBuilder
import app.binding.ListAccountFragmentBinding
import app.dialogs.ApplyConfirmDialog
import app.dialogs.PinInputDialog
import jp.co.zensavia.passmanager.PassManagerApplication
import jp.co.zensavia.passmanager.R
import jp.co.zensavia.passmanager.activities.AccountActivity
import jp.co.zensavia.passmanager.activities.LoginActivity
import app.logging.AutoCredentialLogFile
import app.login.SsoCrypto
import app.login.SsoItem
import app.login.SsoParam
import app.lazy.AppPrefs
import app.autofill.CommonUtils
import app.autofill.LogAutofillManager
import app.viewmodel2.WebSsoViewModel

class ListAccountFragment : Fragment() {
    private lateinit var binding: ListAccountFragmentBinding
    private lateinit var accountAdapter: AccountListAdapter

    private lateinit var accountViewModel: WebSsoViewModel
    /**
     * Holds whichever ApplyConfirmDialog was shown last, either the authentication prompt or the
     * PIN error dialog, because both assign to it.
     */
    private var authDialog: ApplyConfirmDialog? = null
    /**
     * The PIN dialog shown last; onPinInputConfirm reads the entered PIN from it.
     */
    private var pinDialog: PinInputDialog? = null

    // Whether the user has to log in again
    private var requireLogin: Boolean = false

    // Whether the user has to authenticate before the accounts can be used
    private var requireDeviceAuth: Boolean = false

    private val logAutofillManager: LogAutofillManager by lazy { LogAutofillManager.getOrCreate() }

    /**
     * Ask for the PIN when the SSO items are encrypted with an SSO PIN
     */
    private fun checkEncryptSsoPin() {
        val userProfile = accountViewModel.session.personalSession
        // checkAuthAvailability sets pinRequiredLive before this runs, and the !! throws if it is
        // still null. While authentication is pending the check is skipped, and onActivityResult
        // clears the flag and calls this again.
        if (!accountViewModel.pinRequiredLive.value!!) {
            // Assumes personalSession and its license are present once no authentication is
            // pending.
            val ssoEnabled = userProfile!!.license!!.ssoEnabled
            if (ssoEnabled) {
                accountViewModel.refresh()
                // With a domain, web items are loaded using the session webKey; otherwise app
                // items are loaded using appKey.
                val list = when {
                    accountViewModel.hasDomain() -> accountViewModel.loadWebSsoForPin(
                        accountViewModel.session.webKey
                    )

                    else ->
                        accountViewModel.loadAppSsoItems(accountViewModel.session.appKey)
                }
                // The PIN is asked for only when no items came back and the encrypt type is the
                // SSO PIN type. A null result with any other type shows nothing.
                if (list.items == null && list.encryptType == SsoCrypto.SsoCipher.EncryptType.OGTypeEncryptSsoPin) {
                    showPinInputDialog()
                }
            }
        }
    }

    /**
     * Build AutofillDataset object and return to active app
     * @param account SSO params which selected by user
     */
    private fun fillAutofillResult(account: SsoParam) {
        // The !! throws if the account has no username. An encrypted password is decrypted with
        // the param's own paramKey.
        var username = account.username!!
        var password = account.password

        if (account.passwordEncrypted) {
            password = SsoCrypto.cipher.decryptString(password, account.paramKey)
        }
        // A missing password becomes an empty string, so the dataset builder always receives a
        // non-null value.
        if (password == null) password = ""

        // The package being filled comes from the assist structure stored on the view model.
        val packageName = accountViewModel.assistStructure.activityComponent.packageName
        val packageManager = activity?.packageManager!!
        // API 33 and later need the ApplicationInfoFlags overload, while older versions take plain
        // int flags; both pass 0. getApplicationInfo throws NameNotFoundException if the package
        // is not installed.
        val appInfo =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getApplicationInfo(
                    packageName, PackageManager.ApplicationInfoFlags.of(0)
                )
            } else {
                packageManager.getApplicationInfo(
                    packageName, 0
                )
            }
        val displayName = packageManager.getApplicationLabel(appInfo).toString()

        // The structure is parsed with the target package and its label, and the result is
        // combined with the credentials into one dataset.
        val parser = AssistStructureParser(accountViewModel.assistStructure)
        parser.parse(packageName, displayName)

        val parseResult = parser.parseResult
        val intent = Intent()
        val dataset =
            AutofillDatasetBuilder.create(requireActivity(), parseResult, username, password)

        AutoCredentialLogFile.companion.getOrCreate().info("AutofillAccount: Set authentication dataset")

        // The dataset is set as the activity result here. Both callers finish the activity
        // afterwards so the result is delivered.
        intent.putExtra(EXTRA_AUTHENTICATION_RESULT, dataset)
        activity?.setResult(Activity.RESULT_OK, intent)
    }

    private fun setupRecyclerView() {
        // This also runs after a successful login, which replaces the adapter.
        // setupItemClickListeners must therefore follow it, or the listener would stay on the old
        // adapter.
        accountAdapter = AccountListAdapter(accountViewModel)
        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        binding.rvAccountList.apply {
            this.layoutManager = layoutManager
            adapter = accountAdapter
        }
    }

    private fun setupItemClickListeners() {
        accountAdapter.listener = object : AccountListAdapter.OnItemClickListener {
            // Secure items are logged with the title from titleLive. App accounts are logged with
            // their own description.
            override fun onSecureItemClick(itemWebAccount: SsoParam) {
                // Clicks only act while contentShownLive is true. checkAuthAvailability sets it false
                // when device auth or a new login is required, and a successful login result sets
                // it true again.
                if (accountViewModel.contentShownLive.value!!) {
                    fillAutofillResult(itemWebAccount)

                    val packageName = accountViewModel.assistStructure.activityComponent.packageName
                    logAutofillManager.handleLogAutofill(
                        itemWebAccount, accountViewModel.titleLive.value!!,
                        accountViewModel.hasDomain(), accountViewModel.domainUrl, packageName
                    )
                    activity?.finish()
                }
            }

            override fun onAccountClick(itemAppAccount: SsoItem) {
                // Gated by contentShownLive in the same way as secure item clicks.
                if (accountViewModel.contentShownLive.value!!) {
                    // Only the first param of an app account is used. With no params nothing is
                    // filled, but the activity still finishes.
                    val param = itemAppAccount.params?.getOrNull(0)
                    param?.let {
                        fillAutofillResult(it)

                        val packageName =
                            accountViewModel.assistStructure.activityComponent.packageName
                        logAutofillManager.handleLogAutofill(
                            it, itemAppAccount.description!!, accountViewModel.hasDomain(),
                            accountViewModel.domainUrl, packageName
                        )
                    }
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Decide whether authentication or a new login is required
     */
    private fun checkAuthAvailability() {
        // Check if the user info of the policy has expired
        val authRequired = accountViewModel.session.personalSession?.let {
            // When personalSession is null, authRequired falls back to false.
            CommonUtils.isExpired(
                requireContext(),
                it.policy!!.userInfoExpiration
            )
        } ?: false
        // Check if saved api key is expired or not
        val apiExpired = AppPrefs.Companion.resolve(requireContext()).apiKeyExpired!!
        // Example: authRequired false, apiExpired false and isPinEnabled true take the
        // requireLogin branch. No dialog is shown, and onResume then starts the login.
        requireDeviceAuth = authRequired
        // The session is only checked when the api key is still valid
        requireLogin = apiExpired || accountViewModel.session.isPinEnabled
        // Device auth takes precedence over login. Both branches set pinRequiredLive and contentShownLive
        // the same way, but only device auth shows a dialog here. The login case is started later
        // from onResume.
        when {
            requireDeviceAuth -> {
                accountViewModel.pinRequiredLive.value = true
                accountViewModel.contentShownLive.value = false
                showAuthDialog()
            }

            requireLogin -> {
                accountViewModel.pinRequiredLive.value = true
                accountViewModel.contentShownLive.value = false
            }

            else -> accountViewModel.pinRequiredLive.value = false
        }
    }

    /**
     * Show dialog to notify user to authenticate
     */
    private fun showAuthDialog() {
        // Replaces any dialog already held in authDialog.
        authDialog = ApplyConfirmDialog(requireContext()).apply {
            setContent(
                getString(R.string.app_name),
                getString(R.string.message_alert_required_authentication),
                getString(R.string.label_cancel),
                getString(R.string.ok)
            )
        }
        authDialog?.applyTypefaces()
        authDialog?.setOkClickListener(::onAuthDialogConfirm)
        authDialog?.setCancelClickListener(::onAuthDialogCancel)
        authDialog?.show()
    }

    private fun onAuthDialogConfirm(v: View) {
        authDialog?.dismiss()

        startLogin()
    }

    private fun onAuthDialogCancel(v: View) {
        authDialog?.dismiss()
        // Cancelling finishes the activity without setting a result.
        activity?.finish()
    }

    private fun showPinInputDialog() {
        val pinInputDialog = PinInputDialog(requireContext())
        pinDialog = pinInputDialog

        pinInputDialog.run {
            setContent(
                getString(R.string.title_input_pin),
                getString(R.string.message_input_pin),
                getString(R.string.label_cancel),
                getString(R.string.label_ok)
            )

            setOkClickListener(::onPinInputConfirm)
            setCancelClickListener(::onPinInputCancel)

            show()
        }
    }

    private fun onPinInputConfirm(v: View) {
        // The entered PIN is used directly as the key for loading the items.
        val pin = pinDialog!!.pin
        when {
            accountViewModel.hasDomain() -> accountViewModel.loadWebSsoForPin(pin)
            else -> accountViewModel.loadAppSsoItems(pin)
        }.let {
            // Null items mean the PIN did not unlock them, so the error dialog is shown. Otherwise
            // the list is redrawn. The PIN dialog is dismissed in both cases.
            when (it.items) {
                null -> showPinErrorDialog()
                else -> accountAdapter.notifyDataSetChanged()
            }
        }
        pinDialog?.dismiss()
    }

    /**
     * Dismiss pin input dialog
     */
    private fun onPinInputCancel(v: View) {
        pinDialog?.dismiss()
    }

    private fun showPinErrorDialog() {
        authDialog = ApplyConfirmDialog(requireContext()).apply {
            setContent(
                getString(R.string.title_error_input_pin),
                getString(R.string.message_error_input_pin),
                null,
                getString(R.string.label_ok)
            )
            setOkClickListener(::onPinErrorRetry)
            // The error dialog passes no cancel label and hides the extra button, so OK is its
            // only action.
            hideLineButton()
            show()
        }
    }

    private fun onPinErrorRetry(v: View) {
        // A new PIN dialog replaces pinDialog before the error dialog closes, which gives the user
        // another attempt.
        showPinInputDialog()
        authDialog?.dismiss()
    }

    private fun startLogin() {
        // Both extras are set to true for this re-authentication login.
        val loginIntent = Intent(context, LoginActivity::class.java).apply {
            putExtra("reLogin", true)
            putExtra("reAuthentication", true)
        }
        // 102 is the login request code handled in onActivityResult
        startActivityForResult(loginIntent, 102)
        // onResume reads this flag, so it will not launch the login a second time while one is
        // already pending. The flag is reset after a successful result.
        AccountActivity.setSkipFinish(true)
    }

    override fun onResume() {
        super.onResume()

        // Login starts here only when no restart is pending, a login is required and device auth
        // is not. The device-auth path starts login from its own dialog instead.
        if (!PassManagerApplication.getHasPendingRestart()
            && requireLogin
            && !requireDeviceAuth
            && !AccountActivity.getSkipFinish()
        ) {
            startLogin()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This order matters. checkAuthAvailability sets pinRequiredLive, which checkEncryptSsoPin
        // reads, and listeners can be attached only after the adapter exists.
        checkAuthAvailability()
        checkEncryptSsoPin()
        setupRecyclerView()
        setupItemClickListeners()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // Any other request code, or a result other than RESULT_OK, finishes the activity.
            requestCode == 102 && resultCode == Activity.RESULT_OK -> {
                val userProfile = accountViewModel.session.personalSession
                if (userProfile != null) {
                    // If the license has SSO disabled, autofill is turned off.
                    if (userProfile.license!!.ssoEnabled.not()) {
                        CommonUtils.disableAutofill()
                    }
                }

                // Showing the content lets item clicks go through again. Clearing pinRequiredLive
                // lets checkEncryptSsoPin run its check.
                accountViewModel.run {
                    contentShownLive.value = true
                    pinRequiredLive.value = false
                }
                checkEncryptSsoPin()
                setupRecyclerView()
                setupItemClickListeners()

                AccountActivity.setSkipFinish(false)
                // Both flags are cleared so onResume does not launch the login again.
                requireLogin = false
                requireDeviceAuth = false
            }

            else -> activity?.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model is scoped to the activity, not to this fragment
        accountViewModel =
            ViewModelProvider(requireActivity()).get(WebSsoViewModel::class.java)

        binding = ListAccountFragmentBinding.inflate(inflater, container, false)
        binding.viewModel = accountViewModel
        // Using the view lifecycle owner ties the LiveData bindings to the view's lifetime, not
        // the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both dialogs are dismissed here so they do not outlive the view they were shown over.
        authDialog?.dismiss()
        pinDialog?.dismiss()
    }
}
