/*
 * Abstract base for the host form bindings. It holds the connect button, input field and layout
 * view passed in by a subclass constructor, plus a privacy setup view model. Subclasses store the
 * view model through setViewModel, and getViewModel returns it; it is null until one is set.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PrivacySetupViewModel;
import jp.co.zensavia.passmanager.customviews.EditTextCustom;

public abstract class FormBaseBinding extends ViewDataBinding {
    public final Button btnConnect;
    public final EditTextCustom inputField;
    public final ConstraintLayout layoutView;
    protected PrivacySetupViewModel mViewModel;

    protected FormBaseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnConnect, EditTextCustom inputField,
      ConstraintLayout layoutView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnConnect = btnConnect;
        this.inputField = inputField;
        this.layoutView = layoutView;
    }

    public abstract void setViewModel(PrivacySetupViewModel viewModel);
    public PrivacySetupViewModel getViewModel() {
        return mViewModel;
    }

}
