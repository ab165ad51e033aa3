/*
 * Binding for a layout whose only view is a SquareImageView root. It stores an AccountItem but
 * binds nothing from it, so each pass only clears the dirty mask. The constructor still calls
 * invalidateAll, which leaves a pending pass until the first executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.zensavia.passmanager.pinkeyboard.customview.SquareImageView;
import model.AccountItem;

public class KeyImageBindingAlt extends KeyImageItemBinding  {

    /**
     * No untagged views need mapping, so mapBindings finds the single root view, slot 0, by its
     * binding tag.
     */
    private static final SparseIntArray viewIds = null;

    private long mDirtyFlags = -1L;

    public KeyImageBindingAlt(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, viewIds));
    }
    private KeyImageBindingAlt(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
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
        // Id 6 is the only variable accepted; other ids return false.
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
            // 0x2 is the only bit this class sets, and nothing reads it apart from
            // hasPendingBindings.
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
            // With no bound expressions, resetting the mask is all this pass does, and it makes
            // hasPendingBindings false.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
