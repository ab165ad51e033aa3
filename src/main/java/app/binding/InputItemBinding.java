/*
 * Abstract holder for a single-field input row whose only view is an EditText, with an
 * InputViewModel slot. The inflate overloads create the binding for the item_input layout through
 * ViewDataBinding.inflateInternal, and InputItemBindingImpl supplies the text binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import input.InputViewModel;
import jp.co.zensavia.passmanager.R;

public abstract class InputItemBinding extends ViewDataBinding {
  public final EditText inputText;

  /**
   * Its text is written into inputText whenever the subclass rebinds.
   */
  protected InputViewModel viewModel;

  protected InputItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText inputText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputText = inputText;
  }

  public static InputItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // the default component is fetched, but null is passed on
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static InputItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (InputItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_input, root, attachToRoot, component);
  }
}
