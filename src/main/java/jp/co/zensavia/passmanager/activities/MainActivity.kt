/*
 * Hosts the main screen: MainFragment replaces the content, and account detail, autofill settings
 * and privacy settings are added over it on the back stack, each with a matching header. The
 * companion holds foreground and expired flags, which LoginActivity reads and clears. A back
 * callback registered in onCreate returns to the main screen. onStart re-checks expiry while the
 * app is pending lock.
 */
package jp.co.zensavia.passmanager.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.autofill.BackHandlerUtils
import app.autofill.CommonUtils
import app.autofill.ViewUtils
import app.binding.AbstractLineFrameBinding
import app.login.SessionStore
import app.viewmodel2.MainViewModel
import app.viewmodel2.ViewModelFactory
import base.BaseActivity
import app.fragment.AccountDetailFragment
import app.fragment.AutoFillSettingFragment
import app.fragment.MainFragment
import app.fragment.PrivacySettingFragment
import jp.co.zensavia.passmanager.PassManagerApplication
import jp.co.zensavia.passmanager.R
import jp.co.zensavia.passmanager.pinkeyboard.view.PinKeyboardActivity

class MainActivity : BaseActivity() {

    /**
     * Created lazily through ViewModelFactory and bound to the layout in onCreate.
     */
    private val viewModel by lazy { ViewModelProvider(this, ViewModelFactory(this, this)).get(MainViewModel::class.java) }
    private val isTablet by lazy { resources.getBoolean(R.bool.isTablet) }
    /**
     * Fragment on top, read by the back callback, onStart and onConfigurationChanged.
     */
    private var currentFragment: Fragment? = null
    private lateinit var binding : AbstractLineFrameBinding
    companion object {
        /**
         * isExpired is set from the "expiration" extra in onCreate, recomputed in onStart and
         * cleared by LoginActivity.redirectIfLoggedIn.
         */
        private var isExpired: Boolean = false
        /**
         * True from onCreate until onDestroy, and exposed read-only through isForegroundState.
         */
        private var isForeground = false
        val isForegroundState: Boolean get() = isForeground
        val isExpiredState: Boolean get() = isExpired
        fun setForeground(value: Boolean) {
            isForeground = value
        }
        fun setExpired(value: Boolean){
            isExpired = value
        }
    }

    fun openPinKeyboard() {
        startActivity(Intent(this@MainActivity, PinKeyboardActivity::class.java))
    }

    private fun openSettings(v: View) {
        startActivity(Intent(this@MainActivity, SettingActivity::class.java))
    }

    private fun configureHeader() {
        initHeader()
        titleView.setTextColor(getColor(R.color.color_white))
        headerLayout.setBackgroundColor(getColor(R.color.main_header))
        backButton.setTextColor(getColor(R.color.color_white))
        backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back_white, 0, 0, 0)
        val layoutParams = backButton.layoutParams as ConstraintLayout.LayoutParams
        // Converts the back button's 15 dp left margin to pixels.
        layoutParams.leftMargin = CommonUtils.dpToPx(15.0f)
    }

    private fun isTabletLayout() = isTablet

    private fun bindSettingButton() {
        ViewUtils.setThrottledClickListener(
            settingButton
        ) { view ->
            openSettings(view)
        }
    }

    /**
     * replace swaps out whatever is in fragment_content. This transaction is not put on the back
     * stack, so MainFragment stays as the base under the added screens.
     */
    private fun showMainFragment() {
        applyToolbar(View.VISIBLE, View.GONE, "", getString(R.string.app_name))
        val transaction = supportFragmentManager.beginTransaction()
        val mainFragment = MainFragment()
        currentFragment = mainFragment

        transaction.replace(R.id.fragment_content, mainFragment)
            .commit()
    }

    private fun checkAndRedirect() {
        // スタック状態から メイン画面に遷移させる
        BackHandlerUtils.addBackCallback(this, true) {
            // Throws if loadingLive has no value yet. Back is ignored while it is true.
            if (viewModel.loading.value!!)
                return@addBackCallback

            // On the main screen back calls finishAffinity, which finishes this activity and those
            // below it in the task with the same affinity.
            if (currentFragment is MainFragment) this.finishAffinity()

            applyToolbar(View.VISIBLE, View.GONE, "", getString(R.string.app_name))
            // The new MainFragment is never attached; only its type matters to later checks. The
            // pop removes the topmost added screen.
            currentFragment = MainFragment()
            supportFragmentManager.popBackStack()
        }
    }

    private fun applyToolbar(leftMenuVisibility: Int, backArrowVisibility: Int, leftText: String, title: String) {
        setHeaderButtonVisibility(leftMenuVisibility, backArrowVisibility)
        setHeaderTexts(leftText, title)
    }

    private fun showAccountHeader() {
        applyToolbar(View.GONE, View.VISIBLE, getString(R.string.app_name), getString(R.string.account))
        // レイアウト更新
        CommonUtils.apply {
            val screenWidth = getScreenWidth(this@MainActivity)
            // Fits the title text beside the back button for the current screen width.
            fitHeaderText(titleView, backButton, screenWidth)
        }
    }

    fun showAccountDetail() {
        showAccountHeader()
        // Added over MainFragment on the back stack, so back pops it and leaves the main screen.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
            .addToBackStack(null)
            .add(R.id.fragment_content, AccountDetailFragment().also { currentFragment = it })
            .commit()
    }

    fun showAutoFillSettings() {
        applyToolbar(View.GONE, View.VISIBLE, getString(R.string.app_name), "")
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
            .addToBackStack(null)
            .add(R.id.fragment_content, AutoFillSettingFragment().also { currentFragment = it })
            .commit()
    }

    fun showPrivacySettings() {
        applyToolbar(View.GONE, View.VISIBLE, getString(R.string.app_name), "")

        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
        transaction.addToBackStack(null)

        // The listener, set on the instance after commit, opens PinKeyboardActivity.
        val privacySettingFragment = PrivacySettingFragment()
        currentFragment = privacySettingFragment
        transaction
            .add(R.id.fragment_content, privacySettingFragment)
            .commit()

        // PIN 設定画面用リスナ
        if (currentFragment is PrivacySettingFragment) {
            (currentFragment as PrivacySettingFragment).setListener { openPinKeyboard() }
        }
    }

    /**
     * Tablet header sizing depends on screen width, so the account screen's header is recomputed
     * after configuration changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isTabletLayout() && currentFragment is AccountDetailFragment) {
            showAccountHeader()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires activity_main's binding to be an AbstractLineFrameBinding.
        binding = DataBindingUtil.setContentView<ViewDataBinding>(
            this,
            R.layout.activity_main
        ) as AbstractLineFrameBinding
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        isForeground = true
        // Defaults to false when the extra is absent.
        isExpired = intent.getBooleanExtra("expiration", false)
        configureHeader()
        bindSettingButton()
        showMainFragment()
        // スタック状態から メイン画面に遷移させる
        checkAndRedirect()
    }

    override fun onStart() {
        val userSession = SessionStore.Companion.getInstance().personalSession
        // Without a session only super.onStart runs, and the flags are left unchanged.
        if (userSession == null) {
            super.onStart()
            return
        }
        // Expiry is recomputed only while the app is pending lock; otherwise the earlier value,
        // such as the one from the extra, is kept.
        if (PassManagerApplication.companion.isPendingLock) {
            isExpired = CommonUtils.isExpired(this, userSession.policy!!.userInfoExpiration)
        }
        super.onStart()
        // For example, if expired with account detail on top, MainFragment replaces the content.
        if (isExpired && currentFragment !is MainFragment) {
            showMainFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isForeground = false
    }
}
