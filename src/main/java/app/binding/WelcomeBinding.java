/*
 * Abstract holder for the welcome screen: an action button, a logo image, the welcome layout and
 * text, plus a NavigationViewModel slot. WelcomeBindingImpl and WelcomeVariantBindingImpl extend
 * it and differ in how they fill the logo field.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.NavigationViewModel;

public abstract class WelcomeBinding extends ViewDataBinding {
  public final Button actionButton;

  /**
   * May be null, because WelcomeBindingImpl passes null here and keeps the image privately.
   */
  public final AppCompatImageView logoImage;

  public final ConstraintLayout welcomeLayout;

  public final TextView welcomeText;

  protected NavigationViewModel viewModel;

  protected WelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, AppCompatImageView logoImage, ConstraintLayout welcomeLayout,
      TextView welcomeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.logoImage = logoImage;
    this.welcomeLayout = welcomeLayout;
    this.welcomeText = welcomeText;
  }

  /**
   * Both subclasses raise bit 0x1 and request a rebind on each call.
   */
  public abstract void setViewModel(NavigationViewModel viewModel);
}
