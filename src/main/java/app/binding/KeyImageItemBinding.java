/*
 * Abstract holder for a key image row that exposes one SquareImageView and an AccountItem slot for
 * a subclass to bind. The inflate overloads create the binding for the item_key_image layout
 * through ViewDataBinding.inflateInternal and cast the result to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import model.AccountItem;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.pinkeyboard.customview.SquareImageView;

public abstract class KeyImageItemBinding extends ViewDataBinding {
  public final SquareImageView keyImage;

  /**
   * No setter is declared here, so how the item reaches keyImage depends on the subclass.
   */
  protected AccountItem viewModel;

  protected KeyImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SquareImageView keyImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.keyImage = keyImage;
  }

  public static KeyImageItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // the default component is fetched, but null is passed on
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * The component is forwarded as given; from the shorter overload it is null.
   */
  public static KeyImageItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (KeyImageItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_key_image, root, attachToRoot, component);
  }
}
