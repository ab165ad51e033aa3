/*
 * Shows the PIN keypad items in a RecyclerView, using one layout per key type. Items come first
 * from the view model's keyItems value at construction and later from setItems, which replaces the
 * whole list and redraws. getItemViewType returns the key's type, so onCreateViewHolder inflates
 * the matching binding. Each bound row sends its AccountItem to the current listener when tapped.
 */
package sollario

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.binding.KeyImageItemBinding
import app.binding.KeyNumberBinding
import app.binding.KeyTextBinding
import app.viewmodel.MenuViewModel
import model.AccountItem

/**
 * The PIN keypad. Each key is shown by the layout of its type: item_key_number for a digit (0),
 * item_key_text for cancel (1) and item_key_image for delete (2). A tap hands the key to the
 * OnKeyClickListener.
 */
class AccountAdapter(menuViewModel: MenuViewModel?): RecyclerView.Adapter<AccountAdapter.KeyHolder>() {

  interface OnKeyClickListener {
    fun onKeyClick(key: AccountItem)
  }

  /**
   * Null when the view model or its value is absent; the adapter then shows no keys until setItems
   * is called.
   */
  private var items: List<AccountItem>? = menuViewModel?.keyItems?.value
  private var keyClickListener: OnKeyClickListener? = null

  fun setOnKeyClickListener(listener: OnKeyClickListener?) {
    keyClickListener = listener
  }

  fun setItems(data: List<AccountItem>) {
    items = data
    // Refreshes every row, because the new list may differ in length and in view types.
    notifyDataSetChanged()
  }

  override fun getItemCount() = items?.size ?: 0

  /**
   * Any type other than 1 or 2, including a missing item, falls back to the digit layout in
   * onCreateViewHolder.
   */
  override fun getItemViewType(position: Int) = items?.get(position)?.type ?: 0

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyHolder {
    val inflater = LayoutInflater.from(parent.context)
    val binding: ViewDataBinding = when (viewType) {
      1 -> KeyTextBinding.inflate(inflater, parent, false)
      2 -> KeyImageItemBinding.inflate(inflater, parent, false)
      else -> KeyNumberBinding.inflate(inflater, parent, false)
    }
    return KeyHolder(binding)
  }

  override fun onBindViewHolder(holder: KeyHolder, position: Int) {
    items?.get(position)?.let { holder.bind(it) }
  }

  /**
   * Declared inner so that the click lambda can read the adapter's current listener.
   */
  inner class KeyHolder(val binding: ViewDataBinding): RecyclerView.ViewHolder(binding.root) {

    fun bind(item: AccountItem) {
      // 6 is the data binding variable id of the key item
      binding.setVariable(6, item)
      binding.executePendingBindings()
      // The listener is read at tap time, so one set after binding still gets the tap; with no
      // listener set, the tap is ignored.
      itemView.setOnClickListener { keyClickListener?.onKeyClick(item) }
    }
  }
}
