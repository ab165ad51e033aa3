/*
 * Abstract base for layouts with a sync image, two description texts and a button, plus a
 * PrivacySetupViewModel variable. Subclasses map these views from their bindings array, pass them
 * in this constructor's parameter order and implement setViewModel. The value they store in
 * viewModel is what getViewModel returns, or null before any model is set.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PrivacySetupViewModel;

public abstract class SyncBaseBinding  extends ViewDataBinding      
{

@androidx.annotation.NonNull
public final Button btnSync;
@androidx.annotation.NonNull
public final AppCompatImageView imgSync;
@androidx.annotation.NonNull
public final TextView txtDescriptionDown;
@androidx.annotation.NonNull
public final TextView txtDescriptionUp;

/**
 * Protected so that subclasses can assign it directly.
 */
@androidx.databinding.Bindable
protected PrivacySetupViewModel viewModel;
    protected SyncBaseBinding(final Object _bindingComponent, final View _root, final int _localFieldCount
,         Button btnSync,         AppCompatImageView imgSync,         TextView txtDescriptionDown,         TextView txtDescriptionUp
) {
        super( _bindingComponent,  _root,  _localFieldCount);
        this.btnSync = btnSync;
        this.imgSync = imgSync;
        this.txtDescriptionDown = txtDescriptionDown;
        this.txtDescriptionUp = txtDescriptionUp;
    }
        public abstract void setViewModel(@androidx.annotation.Nullable  final PrivacySetupViewModel viewModel);
        public PrivacySetupViewModel getViewModel() {
            return viewModel;
        }

}
