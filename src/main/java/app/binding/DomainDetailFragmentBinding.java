/*
 * Abstract holder for the domain detail screen that exposes its icon, a layout, and the name and
 * URL texts, plus a WebSsoViewModel slot. Its inflate overloads create the binding for the
 * domain_detail_fragment layout through ViewDataBinding.inflateInternal, and setViewModel is left
 * to a subclass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;

import jp.co.zensavia.passmanager.R;
import app.viewmodel2.WebSsoViewModel;

public abstract class DomainDetailFragmentBinding extends ViewDataBinding {
  public final RoundedImageView domainIcon;

  /**
   * A public field named rootLayout; which ConstraintLayout it holds is decided by the constructor
   * arguments a subclass passes.
   */
  public final ConstraintLayout rootLayout;

  public final TextView domainName;

  public final TextView domainUrl;

  protected WebSsoViewModel viewModel;

  protected DomainDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView domainIcon, ConstraintLayout rootLayout, TextView domainName,
      TextView domainUrl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.domainIcon = domainIcon;
    this.rootLayout = rootLayout;
    this.domainName = domainName;
    this.domainUrl = domainUrl;
  }

  public static DomainDetailFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // the default component is fetched, but null is passed on
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static DomainDetailFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The three-argument overload arrives here with a null component.
    return (DomainDetailFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.domain_detail_fragment, root, attachToRoot, component);
  }

  /**
   * How the model reaches the icon and texts depends on the subclass.
   */
  public abstract void setViewModel(WebSsoViewModel viewModel);
}
