/*
 * Hosts a settings screen that opens on the product information fragment and can push a library
 * fragment over it. The mode and currentFragment fields track which screen is up. updateHeader
 * reads mode to pick gray or white styling, so mode must be set before each header update. Back
 * presses go through handleBack, which pops the library or closes the activity. shareContent sends
 * a zip file to another app through the system chooser.
 */
package jp.co.zensavia.passmanager.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import base.BaseActivity
import java.io.File
import jp.co.zensavia.passmanager.R
import app.fragment.LibraryFragment
import app.fragment.ProductInfoFragment
import app.autofill.BackHandlerUtils
import app.autofill.CommonUtils
import utils.ZipUtils

class SettingActivity : BaseActivity() {

    // Which screen is shown: the product information or the library list
    private object Mode {
        const val INFO = 1
        const val LIBRARY = 2
    }

    /**
     * Stays null until onCreate sets it; updateHeader treats any value other than INFO as gray.
     */
    private var mode: Int? = null
    /**
     * handleBack checks only the type of this fragment to choose between closing and popping.
     */
    private var currentFragment: Fragment? = null
    private val isTablet by lazy {
        resources.getBoolean(R.bool.isTablet)
    }

    /**
     * From the library, mode is reset to INFO before updateHeader so the header turns white, and
     * popBackStack undoes the showLibrary transaction. Because showLibrary used add, the original
     * info fragment is still underneath and shows again.
     */
    private fun handleBack() {
        when(currentFragment){
            is ProductInfoFragment -> finish()
            else -> {
                mode = Mode.INFO
                updateHeader(getString(R.string.label_close), getString(R.string.label_product_information))
                currentFragment = ProductInfoFragment()
                supportFragmentManager.popBackStack()
            }
        }
    }

    private fun isTabletLayout(): Boolean {
        return isTablet
    }

    private fun registerBackCallback() {
        // Sends every back press to handleBack.
        BackHandlerUtils.addBackCallback(this, true) { handleBack() }
    }

    private fun updateHeader(left: String, title: String) {
        setHeaderButtonVisibility(View.INVISIBLE, View.VISIBLE)
        setHeaderTexts(left, title)
        // Tablets use a fixed panel width from resources; phones take it from
        // the screen width.
        var width = if (resources.getBoolean(R.bool.isTablet)) resources.getDimension(R.dimen.width_view_config_tablet) else CommonUtils.getScreenWidth(this)
        // Library mode gives true and info mode gives false.
        var gray = mode != Mode.INFO
        CommonUtils.adjustHeaderLayout(getBackButton(), getTitleView(), width, gray)

        // Tablets swap the header's border drawable, while phones recolor the whole content view
        // instead.
        if(isTabletLayout()) {
            getHeaderLayout().setBackground(
                ContextCompat.getDrawable(
                    this,
                    if(gray) R.drawable.border_top_setting_gray else R.drawable.border_top_setting_while
                )!!)
        }else {
            getContentView().setBackgroundColor(
                getColor(if(gray) R.color.background_color_gray else R.color.color_white)
            )
        }
    }

    fun showLibrary() {
        mode = Mode.LIBRARY
        currentFragment = LibraryFragment()

        // add with addToBackStack keeps the info fragment in place, so one popBackStack plays the
        // pop animations and returns to it.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.enter,
                R.anim.exit,
                R.anim.pop_enter,
                R.anim.pop_exit).addToBackStack(null).add(
                R.id.fragment_content,
                currentFragment as LibraryFragment
            ).commit()
          // Runs after mode becomes LIBRARY so the header is drawn gray.
          updateHeader(getString(R.string.label_product_information), getString(R.string.label_library))
    }

    fun shareContent(contentZip: ZipUtils.ZipContent) {
        // A null file throws NullPointerException here.
        val file: File = contentZip.file!!
        // The authority must match a FileProvider declared for the app and the file must lie in
        // its configured paths, or getUriForFile throws IllegalArgumentException.
        val uri: Uri = FileProvider.getUriForFile(
            this,
            "jp.co.zensavia.passmanager",
            file
        )
        val intent = Intent(Intent.ACTION_SEND)
        val type = "application/octet-stream"
        intent.setDataAndType(uri, type)
        // Lets the chosen app read the content URI without a storage permission.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        val description = resources.getString(R.string.main_log_mail_title)
        // For a file named logs.zip, the subject is the title string, then " - ", then "logs.zip".
        val subject: String = "${description} - ${contentZip.file!!.name}"
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            subject
        )
        intent.putExtra(Intent.EXTRA_TEXT, contentZip.text)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Opens the chooser with no title, using request code 101.
        startActivityForResult(Intent.createChooser(intent, null)
            , 101)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        initHeader()

        // mode and currentFragment are set inside the transaction block, before the header update
        // that follows it.
        supportFragmentManager.beginTransaction().apply {
            currentFragment = ProductInfoFragment()
            mode = Mode.INFO
            replace(R.id.fragment_content, currentFragment as ProductInfoFragment)
            commit()
        }
        updateHeader(getString(R.string.label_close), getString(R.string.label_product_information))
        if (isTabletLayout()) {
            this@SettingActivity.window.statusBarColor = this@SettingActivity.getColor(R.color.main_header_when_covered)
        }
        registerBackCallback()
    }

    override fun onStart() {
        // The session expiry check runs before super.onStart.
        CommonUtils.checkSessionExpiry(this)
        super.onStart()
    }
}
