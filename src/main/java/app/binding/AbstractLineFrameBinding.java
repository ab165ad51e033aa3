/*
 * Base binding for a layout holding a frame and a divider, typed to MainViewModel: the constructor
 * keeps both views in public final fields, and getViewModel() returns what a subclass's
 * setViewModel() last stored in mViewModel, or null before that.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.MainViewModel;

public abstract class AbstractLineFrameBinding extends ViewDataBinding {
    protected MainViewModel mViewModel;
    public final FrameLayout frameLayout;
    public final View divider;
    protected AbstractLineFrameBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout frameLayout, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.divider = divider;
    }
    public abstract void setViewModel(MainViewModel viewModel);
    public MainViewModel getViewModel() {
        return mViewModel;
    }
}
