/*
 * Base binding for a layout made of a frame and two constraint layouts, typed to
 * PrivacySetupViewModel: the constructor takes views a subclass has already found and keeps them
 * in public final fields, and getViewModel() returns what the subclass's setViewModel() last put
 * in mViewModel.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PrivacySetupViewModel;

public abstract class AbstractContentFrameBinding extends ViewDataBinding {
    /**
     * Stays null until a subclass's setViewModel() assigns it, so getViewModel() can return null.
     */
    protected PrivacySetupViewModel mViewModel;
    public final FrameLayout frameLayout;
    public final ConstraintLayout topLayout;
    public final ConstraintLayout contentLayout;
    protected AbstractContentFrameBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout frameLayout, ConstraintLayout topLayout, ConstraintLayout contentLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.topLayout = topLayout;
        this.contentLayout = contentLayout;
    }
    public abstract void setViewModel(PrivacySetupViewModel viewModel);
    public PrivacySetupViewModel getViewModel() {
        return mViewModel;
    }
}
