package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PrivacySetupViewModel;

/**
 * Typed access to four views plus the PrivacySetupViewModel variable. Subclasses store the model
 * and schedule the rebind in setActivationModel.
 */
public abstract class ActivationBinding extends ViewDataBinding {

    public final Button activeButton;
    public final AppCompatImageView logoImage;
    public final TextView laterText;
    public final TextView titleText;
    protected PrivacySetupViewModel activationModel;

    protected ActivationBinding(final Object _bindingComponent, final View _root, final int _localFieldCount
        , final Button activeButton, final AppCompatImageView logoImage, final TextView laterText
        , final TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activeButton = activeButton;
        this.logoImage = logoImage;
        this.laterText = laterText;
        this.titleText = titleText;
    }

    public abstract void setActivationModel(PrivacySetupViewModel ActivationModel);

}
