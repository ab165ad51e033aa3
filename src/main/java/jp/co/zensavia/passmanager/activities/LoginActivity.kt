/*
 * Runs the login flow by swapping fragments in fragment_content and keeping the header in step
 * with them. onCreate copies the reLogin and reAuthentication extras into the view model. A first
 * login then opens the host-input fragment, while a re-login copies the stored host into the view
 * model and adds the SAML login fragment. currentFragment records the last fragment shown, and it
 * drives both back handling and header layout through isOneGateShown. Fragments move the flow on
 * by calling the public show methods, and back presses go through onNavigateBack.
 */
package jp.co.zensavia.passmanager.activities

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.autofill.BackHandlerUtils
import app.autofill.CommonUtils
import app.binding.AbstractContentFrameBinding
import app.binding.ContainerBinding
import app.dialogs.ApplyConfirmDialog
import app.viewmodel2.PrivacySetupViewModel
import app.viewmodel2.ViewModelFactory
import base.BaseActivity
import app.fragment.BiometricAuthFragment
import app.fragment.InputHostFragment
import app.fragment.PrivacySetupFragment
import app.fragment.SyncFragment
import jp.co.zensavia.passmanager.PassManagerApplication
import jp.co.zensavia.passmanager.R
import saml.webview.SamlLoginFragment

class LoginActivity : BaseActivity() {
    companion object {

        /**
         * Runs when the user confirms the verification dialog: it clears the session kept in the
         * view model's settings, dismisses the dialog and closes the activity. The view argument
         * is not used.
         */
        private fun onVerificationConfirmed(activity: LoginActivity, dialog: ApplyConfirmDialog, view: View) {
            activity.viewModel.settings.clearSession()
            dialog.dismiss()
            activity.finish()
        }
    }

    /**
     * Created through ViewModelFactory with this activity passed twice. The first access, in
     * onCreate, creates it and later reads reuse it.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory(this, this)
        ).get(PrivacySetupViewModel::class.java)
    }
    /**
     * Read once from a boolean resource and used to pick the tablet re-login layout in
     * bindReLoginLayout.
     */
    private val isTablet by lazy {
        resources.getBoolean(R.bool.isTablet)
    }
    /**
     * Last fragment this activity put on screen. isOneGateShown, onNavigateBack and the header
     * layout all test its type, so each show method sets it before calling updateToolbar.
     */
    private var currentFragment: Fragment? = null

    private fun redirectIfLoggedIn() {
        // Does nothing without a personal session. Otherwise it finishes only when all three hold:
        // the app is pending lock, the policy's user info is not expired, and MainActivity is
        // flagged expired. It clears that flag first, so the redirect fires once. The session must
        // carry a policy.
        val personalProfile = viewModel.settings.personalSession ?: return
        if (PassManagerApplication.companion.isPendingLock &&
            !CommonUtils.isExpired(this, personalProfile.policy!!.userInfoExpiration) &&
            MainActivity.isExpiredState
        ) {
            MainActivity.setExpired(false)
            this.finish()
        }
    }

    private fun showPrivacySetup() {
        // Acts only while the SAML fragment is current. commitAllowingStateLoss lets the replace
        // run even after the activity's state was saved.
        if (isOneGateShown()) {
            currentFragment = PrivacySetupFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.fragment_content, currentFragment as PrivacySetupFragment)
                .commitAllowingStateLoss()
            updateToolbar(
                getString(R.string.label_cancel),
                getString(R.string.title_privacy_screen)
            )
        }
    }

    private fun onNavigateBack() {
        // Back is ignored while the back button is disabled.
        if (!backButton.isEnabled) {
            return
        }

        CommonUtils.hideKeyboardAndClearFocus(this)
        setHeaderVisible(false)

        // From the SAML screen a re-login closes the activity. A first login records the
        // host-input fragment as current instead, so the next check falls through to the
        // back-stack step.
        if (isOneGateShown()) {
            if (viewModel.isReLogin) {
                closeOneGateView()
            } else {
                showInputHost()
            }
        }

        // Any other screen, such as biometric auth, sync or privacy setup, asks for confirmation
        // instead of going back.
        if (!isOneGateShown() && currentFragment !is InputHostFragment) {
            showVerificationDialog()
            return
        }

        // On a first login the stack holds host input and then SAML, a count of 2, so popping
        // returns to host input. With only host input left the count is 1 and the activity
        // finishes.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * Casts currentFragment to SamlLoginFragment, so it may only be called while that fragment is
     * current. It clears that fragment's session state, then records a host-input fragment and its
     * header without running a transaction.
     */
    private fun showInputHost() {
        (currentFragment as SamlLoginFragment).clearSessionState()
        currentFragment = InputHostFragment.getFragment()
        updateToolbar(
            getString(R.string.label_cancel),
            getString(R.string.title_input_host)
        )
    }

    /**
     * Has the same cast requirement, and clears the SAML state before finishing.
     */
    private fun closeOneGateView() {
        (currentFragment as SamlLoginFragment).clearSessionState()
        this.finish()
    }

    /**
     * Put on the back stack as the first entry, which onNavigateBack relies on when choosing
     * between popping and finishing.
     */
    private fun showHostInputFragment() {
        currentFragment = InputHostFragment.createFragment()
        supportFragmentManager.beginTransaction()
            .addToBackStack(null)
            .replace(R.id.fragment_content, currentFragment as InputHostFragment)
            .commit()
    }

    private fun checkTablet(): Boolean {
        return isTablet
    }

    private fun showVerificationDialog() {
        // The buttons read "no" and "yes". Only the OK click is wired, and it goes to
        // onVerificationConfirmed.
        val dialog = ApplyConfirmDialog(this)
        dialog.setContent(
            getString(R.string.title_dialog_verification),
            getString(R.string.message_dialog_verification),
            getString(R.string.no),
            getString(R.string.yes)
        )
        dialog.setOkClickListener { view -> onVerificationConfirmed(this@LoginActivity, dialog, view) }
        dialog.applyTypefaces()
        dialog.show()
    }

    /**
     * Binds the first-login layout to the view model, with this activity as lifecycle owner, then
     * opens host input and hides the header option view.
     */
    private fun bindLoginLayout() {
        val binding = DataBindingUtil.setContentView<ViewDataBinding>(
            this,
            R.layout.activity_login
        ) as AbstractContentFrameBinding
        binding.apply {
            viewModel = this@LoginActivity.viewModel
            lifecycleOwner = this@LoginActivity
        }
        initHeader()
        setHeaderColor(getColor(R.color.background_header_login))
        showHostInputFragment()
        updateToolbar(
            getString(R.string.label_cancel),
            getString(R.string.title_input_host)
        )
        setHeaderVisible(false)
    }

    private fun bindReLoginLayout() {
        // Tablets get their own layout and a covered-header status bar colour, while phones reuse
        // the login layout. Either way the stored host server, which must be non-null, goes into
        // the view model before the SAML fragment opens.
        if (checkTablet()) {
            val binding = DataBindingUtil.setContentView<ViewDataBinding>(
                this,
                R.layout.activity_re_login_tablet
            ) as ContainerBinding
            binding.apply {
                viewModel = this@LoginActivity.viewModel
                lifecycleOwner = this@LoginActivity
            }
            initHeader()
            window.statusBarColor = getColor(R.color.main_header_when_covered)
        } else {
            val binding = DataBindingUtil.setContentView<ViewDataBinding>(
                this,
                R.layout.activity_login
            ) as AbstractContentFrameBinding
            binding.apply {
                viewModel = this@LoginActivity.viewModel
                lifecycleOwner = this@LoginActivity
            }
            initHeader()
            setHeaderColor(getColor(R.color.background_header_login))
        }

        viewModel.hostName = viewModel.settings.hostServer!!
        showOneGateWebView()
    }

    private fun updateToolbar(left: String, center: String) {
        // Hides the first header button and shows the second. The final layout flag is true only
        // while the SAML fragment is current on a first login.
        setHeaderButtonVisibility(View.INVISIBLE, View.VISIBLE)
        setHeaderTexts(left, center)
        CommonUtils.adjustHeaderLayout(
            backButton,
            titleView,
            CommonUtils.getScreenWidth(this),
            this.isOneGateShown() && !viewModel.isReLogin
        )
    }

    fun showBiometricAuth() {
        currentFragment = BiometricAuthFragment.create()
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
            .replace(R.id.fragment_content, currentFragment as BiometricAuthFragment)
            .commit()
        updateToolbar(
            getString(R.string.label_cancel),
            getString(R.string.title_biometric_auth)
        )
    }

    fun showSyncFragment() {
        currentFragment = SyncFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
            .replace(R.id.fragment_content, currentFragment as SyncFragment)
            .commit()
        updateToolbar(
            getString(R.string.label_cancel),
            getString(R.string.title_sync)
        )
    }

    /**
     * Uses add rather than replace, so host input stays underneath, and puts the transaction on
     * the back stack. The left text is "cancel" for a re-login and the host-input title otherwise.
     */
    fun showOneGateWebView() {
        currentFragment = SamlLoginFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
            .addToBackStack(null)
            .add(R.id.fragment_content, currentFragment as SamlLoginFragment)
            .commit()
        updateToolbar(
            if (viewModel.isReLogin) getString(R.string.label_cancel)
            else getString(R.string.title_input_host),
            ""
        )
    }

    /**
     * Checks only the type of currentFragment, not the fragment manager's contents.
     */
    fun isOneGateShown() = currentFragment is SamlLoginFragment

    fun setHeaderVisible(visible: Boolean) {
        headerOptionView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun startPrivacySetup() {
        showPrivacySetup()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each flag defaults to false when its extra is absent.
        viewModel.setReLogin(intent.getBooleanExtra("reLogin", false))
        viewModel.setReAuthentication(intent.getBooleanExtra("reAuthentication", false))

        if (viewModel.isReLogin) {
            bindReLoginLayout()
        } else {
            bindLoginLayout()
        }
        BackHandlerUtils.addBackCallback(this, true) { onNavigateBack() }

    }

    override fun onStart() {
        // The logged-in redirect is skipped during re-authentication.
        if(!viewModel.isReAuthentication) redirectIfLoggedIn()
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen during a re-login re-authentication marks the app as needing unlock
        // and closes this activity.
        if (viewModel.isReLogin && viewModel.isReAuthentication) {
            PassManagerApplication.setNeedsUnlock(true)
            finish()
        }
    }
}
