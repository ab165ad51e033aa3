/*
 * Abstract holder for a FrameLayout container with a PrivacySetupViewModel slot; subclasses
 * implement setViewModel, and getViewModel returns whatever they last stored.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PrivacySetupViewModel;

public abstract class ContainerBinding extends ViewDataBinding {
  public final FrameLayout container;
  protected PrivacySetupViewModel viewModel;

  protected ContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  /**
   * FragmentContainerBindingImpl only stores the model here.
   */
  public abstract void setViewModel(PrivacySetupViewModel viewModel);
  public PrivacySetupViewModel getViewModel() {
    return viewModel;
  }
}
