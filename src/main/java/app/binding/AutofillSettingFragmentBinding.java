/*
 * Abstract holder for the autofill settings screen that exposes its RecyclerView and keeps a
 * MainViewModel slot. The inflate overloads build the binding for the auto_fill_setting_fragment
 * layout through ViewDataBinding.inflateInternal, and subclasses decide what setViewModel does.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.zensavia.passmanager.R;
import app.viewmodel2.MainViewModel;

public abstract class AutofillSettingFragmentBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  /**
   * Held for subclasses; AutofillSettingFragmentBindingImpl stores it but binds nothing from it.
   */
  protected MainViewModel viewModel;

  protected AutofillSettingFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  public static AutofillSettingFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // the default component is fetched, but null is passed on
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static AutofillSettingFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (AutofillSettingFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.auto_fill_setting_fragment, root, attachToRoot, component);
  }

  /**
   * Abstract so that callers can hand over the model without knowing the concrete class.
   */
  public abstract void setViewModel(MainViewModel viewModel);
}
