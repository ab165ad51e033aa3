/*
 * Catches the back key before the soft keyboard consumes it. On key release it hides the keyboard,
 * clears focus and passes the current text to the registered listener. Set a listener through
 * setOnEditTextImeBackListener before then, or the lateinit access throws.
 */
package jp.co.zensavia.passmanager.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText

class EditTextCustom(context: Context, attrs: AttributeSet) :
    AppCompatEditText(context, attrs) {

    private lateinit var imeBackListener: OnImeBackListener

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the release is consumed, and returning true stops it from reaching the window.
            // A key press goes to super.
            if (event!!.action == KeyEvent.ACTION_UP) {
                val imm: InputMethodManager =
                    context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(windowToken, 0)
                clearFocus()
                imeBackListener.onImeBack(this, text.toString())
                return true
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun setOnEditTextImeBackListener(listener: OnImeBackListener) {
        imeBackListener = listener
    }

    interface OnImeBackListener {
        fun onImeBack(textView: EditTextCustom, text: String?)
    }
}
