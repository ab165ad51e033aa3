/*
 * Shows a row of single-character PIN fields in a RecyclerView and moves input across them from
 * key presses. Items come from the menu view model's inputItems at construction or later from
 * setItems, and each InputViewModel holds a text and a focused flag that bind reads. onKeyInput
 * changes text, focus and the shared position cursor, masks the previous field, and notifies the
 * changed rows, while getPin joins all texts in order.
 */
package sollario

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.InputItemBinding
import jp.co.zensavia.passmanager.R
import app.viewmodel.MenuViewModel
import model.AccountItem
import input.InputViewModel
import transformation.PinMaskTransformationMethod

class InputAdapter(menuViewModel: MenuViewModel?): RecyclerView.Adapter<InputAdapter.ItemHolder>() {

  /**
   * Set on attach; onKeyInput uses it, so keys must not arrive before the adapter is attached.
   */
  private lateinit var recyclerView: RecyclerView
  /**
   * Holds only the binding inflated last.
   */
  private lateinit var binding: InputItemBinding
  private var items: List<InputViewModel>? = menuViewModel?.inputItems?.value
  /**
   * Index of the field taking the next key, from 0 to itemCount; itemCount means every field is
   * filled.
   */
  var position = 0

  private fun getItem(position: Int) = items?.get(position)

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)
    this.recyclerView = recyclerView
  }

  override fun getItemCount() = items?.size ?: 0

  override fun onBindViewHolder(holder: ItemHolder, position: Int) {
    holder.bind(getItem(position))
  }

  /**
   * Appends each item's text in order; a null text or missing item appends the text "null".
   */
  fun getPin() = buildString {
    (0 until itemCount).forEach { position -> append(getItem(position)?.text) }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
    binding = InputItemBinding.inflate(
      LayoutInflater.from(parent.context),
      parent,
      false
    )
    return ItemHolder(binding)
  }

  /**
   * Replaces the list without resetting position.
   */
  fun setItems(data: List<InputViewModel>) {
    items = data
    notifyDataSetChanged()
  }

  fun onKeyInput(key: AccountItem) {
    when (key.type) {
      // delete the last entered value
      2 -> {
        // With all fields filled, the cursor steps back onto the last field and clears it; with 4
        // fields, position 4 becomes 3.
        if (position == itemCount) {
          position -= 1
          getItem(position)?.text = ""
          notifyItemChanged(position)
        } else {
          when (position) {
            in 1..(itemCount - 1) -> {
              getItem(position)?.focused = false
              position -= 1
              getItem(position)?.text = ""
              getItem(position)?.focused = true
              notifyItemRangeChanged(position, 2)
            }
            else -> {
              // At 0, or any value outside 1..itemCount-1, the cursor goes to the first field,
              // which is cleared and kept focused.
              position = 0
              getItem(position)?.text = ""
              getItem(position)?.focused = true
              notifyItemChanged(position)
            }
          }
        }
      }
      // enter the key's value
      0 -> {
        // Before the last field: store the key, mask the previous field's view, move focus
        // forward, empty the recycled view pool and redraw the old and new rows.
        if (position < itemCount - 1) {
          getItem(position)?.text = key.key
          getItem(position)?.focused = false

          if (position > 0) {
            val prevHolder = recyclerView.findViewHolderForAdapterPosition(position - 1) as ItemHolder?
            prevHolder?.binding?.inputText?.transformationMethod = PinMaskTransformationMethod()
          }

          position += 1
          getItem(position)?.focused = true
          recyclerView.recycledViewPool.clear()
          notifyItemRangeChanged(position - 1, 2)
        } else {
          // On the last field the key is stored and focus stays there, then position becomes
          // itemCount; with 4 fields, 3 becomes 4, and later keys only keep it at 4.
          if (position == itemCount - 1) {
            getItem(position)?.text = key.key
            getItem(position)?.focused = true

            if (position > 0) {
              val prevHolder = recyclerView.findViewHolderForAdapterPosition(position - 1) as ItemHolder?
              prevHolder?.binding?.inputText?.transformationMethod = PinMaskTransformationMethod()
            }

            notifyItemChanged(position)
            position += 1
          } else {
            position = itemCount
          }
        }
      }
    }
  }

  inner class ItemHolder(val binding: InputItemBinding): RecyclerView.ViewHolder(binding.root) {

    /**
     * Does nothing for a null item; otherwise it binds the item and tints the field background by
     * its focus flag.
     */
    fun bind(item: InputViewModel?) {
      item?.let {
        // 2 is the data binding variable id of the item
        binding.setVariable(2, it)
        binding.executePendingBindings()
        DrawableCompat.setTint(
          binding.inputText.background,
          ContextCompat.getColor(
            itemView.context,
            if (it.focused) R.color.colorPrimaryDark else R.color.colorAccent
          )
        )
      }
    }
  }
}
