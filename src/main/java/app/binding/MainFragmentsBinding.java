/*
 * Abstract base for the domain list bindings. It exposes the two fragment containers and the
 * account and detail panels as public views. It also keeps a web sign-on view model in mViewModel,
 * which subclasses store through setViewModel and read while binding.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import app.viewmodel2.WebSsoViewModel;

public abstract class MainFragmentsBinding extends ViewDataBinding {
    public final FragmentContainerView domainDetailFragment;
    public final FragmentContainerView accountListFragment;
    public final FrameLayout accountPanel;
    public final FrameLayout detailPanel;
    /**
     * There is no getter here; the domain list bindings read this field directly during
     * executeBindings.
     */
    protected WebSsoViewModel mViewModel;

    protected MainFragmentsBinding(Object _bindingComponent,
      View _root, int _localFieldCount,
      FragmentContainerView domainDetailFragment,
      FragmentContainerView accountListFragment, FrameLayout accountPanel,
      FrameLayout detailPanel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.domainDetailFragment = domainDetailFragment;
        this.accountListFragment = accountListFragment;
        this.accountPanel = accountPanel;
        this.detailPanel = detailPanel;
    }

    public abstract void setViewModel(WebSsoViewModel viewModel);

}
