/*
 * Abstract holder for one autofill setting row: a content layout, a switch, and title and summary
 * texts, plus a DialogMessage slot that a subclass binds from. The inflate overloads create the
 * binding for the item_autofill_setting layout through ViewDataBinding.inflateInternal.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.dialogs.DialogMessage;
import jp.co.zensavia.passmanager.R;

public abstract class AutofillSettingItemBinding extends ViewDataBinding {
  public final LinearLayout settingLayout;

  public final SwitchCompat autofillSwitch;

  public final TextView titleText;

  public final TextView summaryText;

  /**
   * Supplies the title and summary texts in AutofillSettingItemBindingImpl; the switch is not
   * bound from it.
   */
  protected DialogMessage viewModel;

  protected AutofillSettingItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout settingLayout, SwitchCompat autofillSwitch, TextView titleText,
      TextView summaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingLayout = settingLayout;
    this.autofillSwitch = autofillSwitch;
    this.titleText = titleText;
    this.summaryText = summaryText;
  }

  public static AutofillSettingItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // the default component is fetched, but null is passed on
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * Casts whatever inflateInternal returns. This four-argument form lets a caller pass a binding
   * component, which the three-argument form replaces with null.
   */
  public static AutofillSettingItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (AutofillSettingItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_autofill_setting, root, attachToRoot, component);
  }
}
