/*
 * Binds a layout made of one SquareImageView root. setKeyItem keeps the AccountItem without
 * marking anything dirty, and executeBindings has no views to update, so it only resets the mask.
 * invalidateAll in the constructor keeps the binding pending until the first pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.zensavia.passmanager.pinkeyboard.customview.SquareImageView;
import model.AccountItem;

public class KeyImageBindingImpl extends KeyImageItemBinding  {

    /**
     * Without an id table, mapBindings puts the root view, located by its binding tag, into the
     * one slot.
     */
    private static final SparseIntArray viewIds = null;

    private long mDirtyFlags = -1L;

    public KeyImageBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, viewIds));
    }
    private KeyImageBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
            , (SquareImageView) bindings[0]
            );
        this.keyImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, final Object variable)  {
        boolean variableSet = true;
        // Variable id 6 goes to setKeyItem; any other id yields false.
        if (6 == variableId) {
            setKeyItem((AccountItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Sets 0x2 only to request a pass; executeBindings never tests it.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Only stores the item; nothing in this layout is bound to it.
    public void setKeyItem(AccountItem keyItem) {
        this.viewModel = keyItem;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are bound, so this pass just clears the mask and hasPendingBindings
            // turns false.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
