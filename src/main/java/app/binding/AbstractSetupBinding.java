/*
 * Base binding for the setup screen with a button, an image and two texts, typed to
 * PrivacySetupViewModel: the constructor stores the views in public final fields, and
 * getViewModel() returns what a subclass's setViewModel() last put in mViewModel.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PrivacySetupViewModel;

public abstract class AbstractSetupBinding extends ViewDataBinding {
    /**
     * Null until setViewModel() runs; SetupBinding reads it in executeBindings().
     */
    protected PrivacySetupViewModel mViewModel;
    public final Button btnActive;
    public final AppCompatImageView imgKeyhole;
    public final TextView tvSetupLater;
    public final TextView txtSetupLater;
    protected AbstractSetupBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnActive, AppCompatImageView imgKeyhole, TextView tvSetupLater, TextView txtSetupLater) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnActive = btnActive;
        this.imgKeyhole = imgKeyhole;
        this.tvSetupLater = tvSetupLater;
        this.txtSetupLater = txtSetupLater;
    }
    public abstract void setViewModel(PrivacySetupViewModel viewModel);
    public PrivacySetupViewModel getViewModel() {
        return mViewModel;
    }
}
