/*
 * Shows an account item's label on a single square text key. setItem stores the item in the
 * inherited mItem, sets bit 0 and requests a rebind. executeBindings snapshots the flags and, if
 * bit 0 or the full-rebind bit 1 is set, reads the label and passes it to BindingAdapters.setText.
 * Nothing inside the item is observed, so a changed label shows only after setItem or
 * invalidateAll runs again.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.adapter.BindingAdapters;
import model.AccountItem;
import jp.co.zensavia.passmanager.pinkeyboard.customview.SquareTextView;

public class PinKeyBinding extends KeyTextBinding {
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    /**
     * Bit 0 is a new item and bit 1 a full rebind; mask 0x3 matches either. The -1 start lasts
     * until invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public PinKeyBinding(DataBindingComponent bindingComponent, View root) {
        // One view slot, the key text, filled from the layout's binding tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }
    private PinKeyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable is registered, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (SquareTextView) bindings[0]
            );
        this.keyText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AccountItem item = mItem;
        java.lang.String itemLabel = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null item leaves the label null, and that null is still passed to setText.
                if (item != null) {
                    itemLabel = item.getLabel();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.setText(this.keyText, itemLabel);
        }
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

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 6 is accepted, as the item; any other id returns false.
        if (6 == variableId) {
            setItem((AccountItem) variable);
        }
        else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setItem(AccountItem item) {
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
