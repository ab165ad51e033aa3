/*
 * Shows one RecyclerView list of either web SSO parameters or app SSO items, chosen once by the
 * view model's hasDomain() when the adapter is built. That single flag drives the item count, the
 * layout each holder inflates and the bind method it calls, so a holder's binding class always
 * matches the data it receives. Row taps go from the holder's click handler to the optional
 * OnItemClickListener.
 */
package app.accounts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.binding.AppAccountItemBinding
import app.binding.WebAccountItemBinding
import app.login.SsoItem
import app.login.SsoParam
import app.viewmodel2.WebSsoViewModel
import jp.co.zensavia.passmanager.R

class AccountListAdapter(accountViewModel: WebSsoViewModel) :
    RecyclerView.Adapter<AccountListAdapter.AccountViewHolder>() {

    /**
     * Read when a row is tapped, not when it is bound, so it can be set or replaced after the
     * adapter is attached; while it is null, taps do nothing.
     */
    var listener: OnItemClickListener? = null
    private val secureItems: List<SsoParam> = accountViewModel.webSsoParams
    private val accountItems: List<SsoItem> = accountViewModel.appSsoItems
    /**
     * Fixed at construction, so later changes in hasDomain() do not switch this adapter to the
     * other list.
     */
    private val showSecureItems: Boolean = accountViewModel.hasDomain()

    override fun getItemCount(): Int = if(showSecureItems) secureItems.size else accountItems.size

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        if(showSecureItems) {
            holder.bindSecureItem(secureItems[position])
        }
        else {
            holder.bindAccount(accountItems[position])
        }
    }

    /**
     * viewType is ignored because the layout follows the same flag as getItemCount and
     * onBindViewHolder. This keeps bindAccount's cast to AppAccountItemBinding valid.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return if(showSecureItems) {
            val binding = WebAccountItemBinding.inflate(layoutInflater, parent, false)
            AccountViewHolder(binding)
        }
        else {
            val binding = AppAccountItemBinding.inflate(layoutInflater, parent, false)
            AccountViewHolder(binding)
        }
    }

    /**
     * The holder is inner so its click handlers can reach the adapter's listener; it wraps either
     * binding class, and each bind method assumes the one that matches showSecureItems.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    inner class AccountViewHolder(private val dataBinding: ViewDataBinding) : RecyclerView.ViewHolder(dataBinding.root) {

        fun bindAccount(account: SsoItem?) {
            account?.let {
                // data binding variable id
                dataBinding.setVariable(3, it)
                // Applies the variable now rather than on the next frame, so a recycled row does
                // not briefly show the previous item's data.
                dataBinding.executePendingBindings()
                // Both branches set the image because recycled rows keep their last bitmap;
                // without the else branch, a row with no icon would show another account's icon.
                if(it.icon != null) {
                    (dataBinding as AppAccountItemBinding).accountImage.setImageBitmap(it.icon)
                } else {
                    (dataBinding as AppAccountItemBinding).accountImage.setImageResource(R.drawable.logo_app_placeholder)
                }
                itemView.setOnClickListener { view -> onAccountClick(it, view) }
            }
        }

        fun bindSecureItem(secureItem: SsoParam?) {
            secureItem?.let {
                // data binding variable id
                dataBinding.setVariable(5, it)
                dataBinding.executePendingBindings()
                itemView.setOnClickListener { view -> onSecureItemClick(secureItem, view) }
            }
        }

        private fun onAccountClick(account: SsoItem, view: View) {
            listener?.onAccountClick(account)
        }

        private fun onSecureItemClick(secureItem: SsoParam, view: View) {
            listener?.onSecureItemClick(secureItem)
        }
    }

    /**
     * Functions to process item selection in RecyclerView
     */
    interface OnItemClickListener {
        fun onAccountClick(account: SsoItem)
        fun onSecureItemClick(secureItem: SsoParam)
    }
}
