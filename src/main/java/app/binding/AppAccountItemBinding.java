/*
 * Abstract holder for the account row layout: it exposes the row's views as public final fields
 * and keeps the bound SsoItem in a protected field for AppAccountItemBindingImpl to read. The
 * inflate overloads pass the item_app_account layout to ViewDataBinding.inflateInternal and cast
 * the binding it returns to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;

import jp.co.zensavia.passmanager.R;
import app.login.SsoItem;

public abstract class AppAccountItemBinding extends ViewDataBinding {
  public final View accountView;

  public final RoundedImageView accountImage;

  public final TextView accountName;

  public final TextView accountEmail;

  /**
   * Set only through the subclass's setViewModel or setVariable, since this class declares no
   * setter.
   */
  protected SsoItem viewModel;

  protected AppAccountItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View accountView, RoundedImageView accountImage, TextView accountName,
      TextView accountEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountView = accountView;
    this.accountImage = accountImage;
    this.accountName = accountName;
    this.accountEmail = accountEmail;
  }

  public static AppAccountItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // the default component is fetched, but null is passed on
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * The component is forwarded unchanged, and the three-argument overload always arrives here with
   * null.
   */
  public static AppAccountItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (AppAccountItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_app_account, root, attachToRoot, component);
  }
}
