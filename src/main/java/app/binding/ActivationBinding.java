/*
 * Abstract binding for a layout with an activation button, a logo image and two text views, plus a
 * PrivacySetupViewModel that subclasses store and bind from. Subclasses find the views and pass
 * them up through the constructor, and the view fields never change after that.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PrivacySetupViewModel;

public abstract class ActivationBinding extends ViewDataBinding {

    public final Button btnActive;
    public final AppCompatImageView logoImage;
    public final TextView laterText;
    public final TextView txtSetupLater;
    /**
     * Written only by a subclass's setActivationModel; getActivationModel returns the last value
     * stored, or null before any call.
     */
    protected PrivacySetupViewModel activationModel;

    protected ActivationBinding(final Object _bindingComponent, final View _root, final int _localFieldCount
        , final Button btnActive, final AppCompatImageView logoImage, final TextView laterText
        , final TextView txtSetupLater
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnActive = btnActive;
        this.logoImage = logoImage;
        this.laterText = laterText;
        this.txtSetupLater = txtSetupLater;
    }

    public abstract void setActivationModel(PrivacySetupViewModel activationModel);
    public PrivacySetupViewModel getActivationModel() {
        return activationModel;
    }

}
