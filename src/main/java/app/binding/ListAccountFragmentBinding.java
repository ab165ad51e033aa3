/*
 * Base binding for the account list layout, typed to WebSsoViewModel: it keeps the divider, the
 * list and the prompt text in public final fields, and its static inflate() methods build the
 * layout and return its binding. getViewModel() returns what the subclass's setViewModel() last
 * stored, or null before that.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.WebSsoViewModel;
import jp.co.zensavia.passmanager.R;

public abstract class ListAccountFragmentBinding extends ViewDataBinding {
    protected WebSsoViewModel mViewModel;
    public final View divider;
    public final RecyclerView rvAccountList;
    public final TextView tvPickAccount;
    protected ListAccountFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View divider, RecyclerView rvAccountList, TextView tvPickAccount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.rvAccountList = rvAccountList;
        this.tvPickAccount = tvPickAccount;
    }
    public abstract void setViewModel(WebSsoViewModel viewModel);
    public WebSsoViewModel getViewModel() {
        return mViewModel;
    }
    /**
     * Passes a null binding component to the four-argument form, which does the inflation.
     */
    public static ListAccountFragmentBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }
    public static ListAccountFragmentBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot,
        Object component) {
        // inflateInternal inflates R.layout.list_account_fragment and returns its binding; the
        // cast fails if that layout binds to another class.
        return (ListAccountFragmentBinding) ViewDataBinding.inflateInternal(inflater,
            R.layout.list_account_fragment, root, attachToRoot, component);
    }
}
