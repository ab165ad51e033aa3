/*
 * Masks PIN text with bullets through a CharSequence wrapper that follows the source text.
 */
package transformation

import android.text.method.PasswordTransformationMethod
import android.view.View

/**
 * Shows every character of a PIN slot as a dot. Unlike its parent, it never shows the last
 * character in clear. Being a PasswordTransformationMethod, the view is treated as a password.
 */
class PinMaskTransformationMethod : PasswordTransformationMethod() {

  override fun getTransformation(source: CharSequence, view: View): CharSequence = PinMask(source)

  /**
   * Wraps the live source, so the length follows the text as it is edited while every index reads
   * as a bullet.
   */
  private class PinMask(private val source: CharSequence) : CharSequence {
    override val length: Int
      get() = source.length

    override fun get(index: Int): Char = '\u2022'

    // A sub-sequence stays masked and has the length of the chosen range: range 1 to 3 of "1234"
    // gives two bullets.
    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
      PinMask(source.subSequence(startIndex, endIndex))

    // A three-digit source, for example, gives three bullets.
    override fun toString(): String = "\u2022".repeat(length)
  }
}
