/*
 * Shows an AccountItem's key string in the keyText view. setKeyItem and invalidateAll each set a
 * dirty bit and request a rebind. executeBindings takes and clears the bits under a lock, reads
 * getKey when either bit was set, and writes it through BindingAdapters.setText. The root
 * SquareTextView is the only view and is found by its binding tag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.adapter.BindingAdapters;
import jp.co.zensavia.passmanager.pinkeyboard.customview.SquareTextView;
import model.AccountItem;

public class KeyNumberBindingAlt extends KeyNumberBinding  {

    private static final SparseIntArray viewIds = null;

    /**
     * 0x1 marks a new item and 0x2 marks invalidateAll; -1 sets every bit so a pass is pending
     * from the start.
     */
    private long mDirtyFlags = -1L;

    public KeyNumberBindingAlt(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, viewIds));
    }
    private KeyNumberBindingAlt(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
            , (SquareTextView) bindings[0]
            );
        this.keyText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, final Object variable)  {
        boolean variableSet = true;
        // Only id 6 is accepted; other ids return false.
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

    public void setKeyItem(AccountItem keyItem) {
        this.viewModel = keyItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String keyItemGetKey = null;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock lets a setter that runs during this pass set bits for the
            // next one.
            mDirtyFlags = 0;
        }
        AccountItem keyItem = this.viewModel;
        // Example: setKeyItem leaves 0x1; 0x1 & 0x3 is nonzero, so getKey is read. A null item
        // leaves the string null, and keyText is set to null.
        if ((dirtyFlags & 0x3L) != 0) {


                if (keyItem != null) {
                    // read keyItem.getKey()
                    keyItemGetKey = keyItem.getKey();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.setText(this.keyText, keyItemGetKey);
        }
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
