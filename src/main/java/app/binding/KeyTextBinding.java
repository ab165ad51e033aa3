/*
 * Abstract binding for the item_key_text layout, which exposes one SquareTextView. The two static
 * inflate methods build the layout and return it as this type, with or without an explicit binding
 * component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.pinkeyboard.customview.SquareTextView;
import model.AccountItem;

/**
 * Binding with one SquareTextView. mItem holds the AccountItem that a subclass assigns.
 */
public abstract class KeyTextBinding extends ViewDataBinding {

    public final SquareTextView keyText;
    protected AccountItem mItem;

    protected KeyTextBinding(final Object _bindingComponent, final View _root, final int _localFieldCount
        , final SquareTextView keyText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.keyText = keyText;
    }

    /**
     * getDefaultComponent's result is unused; the null component goes to the four-argument
     * overload.
     */
    public static KeyTextBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }
    public static KeyTextBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot, final Object bindingComponent) {
        // The cast succeeds only if this layout inflates to a KeyTextBinding subclass;
        // attachToRoot decides whether the view is added to root.
        return (KeyTextBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_key_text, root, attachToRoot, bindingComponent);
    }
}
