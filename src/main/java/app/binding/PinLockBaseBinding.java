/*
 * Abstract base for layouts that hold a logo image, two RecyclerViews and a description text, plus
 * a MenuViewModel variable. Subclasses resolve the four views from their bindings array and pass
 * them to the constructor in its parameter order. They also implement setViewModel, which fills
 * the field that getViewModel returns; it is null until a model is set.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.MenuViewModel;

public  abstract class PinLockBaseBinding  extends ViewDataBinding      
{

@androidx.annotation.NonNull
public final ImageView imgLogo;
@androidx.annotation.NonNull
public final RecyclerView rvKeyboard;
@androidx.annotation.NonNull
public final RecyclerView rvPin;
@androidx.annotation.NonNull
public final TextView tvDescription;

/**
 * Protected so that subclass setViewModel implementations can assign it directly.
 */
@androidx.databinding.Bindable
protected MenuViewModel viewModel;
    protected PinLockBaseBinding(final Object _bindingComponent, final View _root, final int _localFieldCount
,         ImageView imgLogo,         RecyclerView rvKeyboard,         RecyclerView rvPin,         TextView tvDescription
) {
        super( _bindingComponent,  _root,  _localFieldCount);
        this.imgLogo = imgLogo;
        this.rvKeyboard = rvKeyboard;
        this.rvPin = rvPin;
        this.tvDescription = tvDescription;
    }
        public abstract void setViewModel(@androidx.annotation.Nullable  final MenuViewModel viewModel);

public MenuViewModel getViewModel() {
        return viewModel;
    }

}
