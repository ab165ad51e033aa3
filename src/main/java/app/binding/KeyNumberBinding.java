/*
 * Abstract binding for a layout holding one SquareTextView, keyText, with an AccountItem field
 * that subclasses fill and bind. The static inflate methods build it from
 * R.layout.item_key_number.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.pinkeyboard.customview.SquareTextView;
import model.AccountItem;

public abstract class KeyNumberBinding extends ViewDataBinding {

    public final SquareTextView keyText;
    protected AccountItem viewModel;

    protected KeyNumberBinding(final Object _bindingComponent, final View _root, final int _localFieldCount
        , final SquareTextView keyText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.keyText = keyText;
    }

    /**
     * Calls getDefaultComponent but discards its result, then inflates with a null binding
     * component.
     */
    public static KeyNumberBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }
    public static KeyNumberBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot, final Object bindingComponent) {
        // The cast holds only while this layout inflates to a KeyNumberBinding subclass.
        return (KeyNumberBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_key_number, root, attachToRoot, bindingComponent);
    }
}
