/*
 * Abstract binding for a web account row, holding its divider, icon and title views and an
 * SsoParam in mViewModel. The static inflate methods inflate R.layout.item_web_account through
 * ViewDataBinding.inflateInternal and cast the result to this type. The cast holds only if that
 * layout's binding extends this class.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.login.SsoParam;
import jp.co.zensavia.passmanager.R;

public abstract class WebAccountItemBinding extends ViewDataBinding {
    public final View divider;
    public final AppCompatImageView iconView;
    public final TextView titleView;
    protected SsoParam mViewModel;

    protected WebAccountItemBinding(Object _bindingComponent,
      View _root, int _localFieldCount, View divider,
      AppCompatImageView iconView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    public static WebAccountItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        // The three-argument form forwards to the four-argument one with a null binding component.
        return inflate(inflater, root, attachToRoot, null);
    }
    public static WebAccountItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // attachToRoot works as in LayoutInflater: when true, the inflated row is added to root.
        return (WebAccountItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_web_account, root, attachToRoot, bindingComponent);
    }
}
