/*
 * Declares the view fields and the MainViewModel variable for the privacy_setting_fragment layout,
 * and inflates that layout. Concrete subclasses such as PrivacyScreenBinding resolve each view
 * from their bindings array and pass it to the constructor. They also implement setViewModel,
 * which writes mViewModel. Both inflate overloads end in ViewDataBinding.inflateInternal, whose
 * result is cast to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.zensavia.passmanager.R;
import app.viewmodel2.MainViewModel;

public abstract class PrivacySettingFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutBiometricUnlock;

  @NonNull
  public final LinearLayout layoutChangePass;

  @NonNull
  public final LinearLayout layoutPrivacyScreen;

  @NonNull
  public final LinearLayout layoutPrivacySection1;

  @NonNull
  public final View privacySectionDivider;

  @NonNull
  public final SwitchCompat swBiometricUnlock;

  @NonNull
  public final SwitchCompat swPrivacyScreen;

  @NonNull
  public final TextView tvBiometricUnlock;

  @NonNull
  public final TextView tvChangePass;

  @NonNull
  public final TextView tvPrivacyScreen;

  @NonNull
  public final TextView tvBiometricUnlockDetail;

  @NonNull
  public final TextView tvPrivacySettingDetail;

  @Bindable
  protected MainViewModel mViewModel;

  /**
   * Arguments are positional. Swapping two parameters of the same type, such as two LinearLayouts,
   * would still compile but would bind the wrong views in every subclass.
   */
  protected PrivacySettingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutBiometricUnlock, LinearLayout layoutChangePass,
      LinearLayout layoutPrivacyScreen, View privacySectionDivider, LinearLayout layoutPrivacySection1,
      SwitchCompat swBiometricUnlock, SwitchCompat swPrivacyScreen, TextView tvBiometricUnlock,
      TextView tvBiometricUnlockDetail, TextView tvChangePass, TextView tvPrivacyScreen,
      TextView tvPrivacySettingDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutBiometricUnlock = layoutBiometricUnlock;
    this.layoutChangePass = layoutChangePass;
    this.layoutPrivacyScreen = layoutPrivacyScreen;
    this.privacySectionDivider = privacySectionDivider;
    this.layoutPrivacySection1 = layoutPrivacySection1;
    this.swBiometricUnlock = swBiometricUnlock;
    this.swPrivacyScreen = swPrivacyScreen;
    this.tvBiometricUnlock = tvBiometricUnlock;
    this.tvBiometricUnlockDetail = tvBiometricUnlockDetail;
    this.tvChangePass = tvChangePass;
    this.tvPrivacyScreen = tvPrivacyScreen;
    this.tvPrivacySettingDetail = tvPrivacySettingDetail;
  }

  public abstract void setViewModel(@Nullable MainViewModel viewModel);

  @NonNull
  public static PrivacySettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    // The short form passes a null component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static PrivacySettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout resource is fixed, so the result is whatever binding inflateInternal creates for
    // it. The cast throws ClassCastException if that binding is not a
    // PrivacySettingFragmentBinding.
    return (PrivacySettingFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.privacy_setting_fragment, root, attachToRoot, component);
  }
}
