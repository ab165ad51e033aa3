/*
 * Creates fresh keypad and PIN-slot item lists for the PIN entry screen.
 */
package keys

import android.content.Context
import input.InputViewModel
import jp.co.zensavia.passmanager.R
import model.AccountItem

/**
 * Builds the PIN keypad's items: the twelve keys of a 3x4 grid and the PIN slots. Each call
 * returns new items.
 */
class ResourcesProvider(private val context: Context) {

  /**
   * Keys 1-9, then cancel, 0 and delete, so the cancel key is at index 9.
   */
  fun getKeyItems(): List<AccountItem> {
    // Twelve items: the nine digits first, then cancel, 0 and delete; the list order is the order
    // of the keys in the grid.
    val keys = ArrayList<AccountItem>()
    for (digit in 1..9) {
      keys.add(AccountItem(0, digit.toString(), null))
    }
    // A type 1 key carries only a label, read from the resource, and no key.
    keys.add(AccountItem(1, null, context.getString(R.string.label_cancel)))
    keys.add(AccountItem(0, "0", null))
    // A type 2 key has neither key nor label; its layout shows an image.
    keys.add(AccountItem(2, null, null))
    return keys
  }

  /**
   * Four empty slots; the first is the one to fill.
   */
  fun getInputItems(): List<InputViewModel> = List(4) { index -> InputViewModel("", index == 0) }
}
