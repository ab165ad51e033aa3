/*
 * Binds an AccountItem's key into keyText, the root SquareTextView. A new item sets bit 0x1 and
 * invalidateAll sets bit 0x2, each followed by a rebind request. executeBindings snapshots and
 * resets the mask, then reads getKey and passes it to BindingAdapters.setText if either bit was
 * set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.adapter.BindingAdapters;
import jp.co.zensavia.passmanager.pinkeyboard.customview.SquareTextView;
import model.AccountItem;

public class KeyNumberBindingImpl extends KeyNumberBinding  {

    private static final SparseIntArray viewIds = null;

    /**
     * Bit 0x1 is a new item and 0x2 a full invalidate; -1 keeps all bits set until the first pass.
     */
    private long mDirtyFlags = -1L;

    public KeyNumberBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, viewIds));
    }
    private KeyNumberBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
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
        // Any id other than 6 reports false.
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
            // OR preserves a pending 0x2 bit from invalidateAll.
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
            mDirtyFlags = 0;
        }
        AccountItem keyItem = this.viewModel;
        // Example: invalidateAll with no item leaves 0x2; 0x2 & 0x3 is nonzero, keyItem is null,
        // so keyText gets null.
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
