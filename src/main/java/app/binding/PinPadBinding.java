/*
 * Binds an account item's label to one square text key. setItem keeps the item in the inherited
 * mItem, marks bit 0 and schedules a rebind. invalidateAll marks bit 1 instead. Either bit makes
 * executeBindings read getLabel, or null when there is no item, and hand it to
 * BindingAdapters.setText. No live data is registered, so only these two calls trigger an update.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.adapter.BindingAdapters;
import model.AccountItem;
import jp.co.zensavia.passmanager.pinkeyboard.customview.SquareTextView;

public class PinPadBinding extends KeyTextBinding {
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    /**
     * -1 marks everything pending until the constructor's invalidateAll sets only 0x2.
     */
    private long mDirtyFlags = -1L;

    public PinPadBinding(DataBindingComponent bindingComponent, View root) {
        // A single slot, the key text view, located from the layout's binding tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }
    private PinPadBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes a local field count of 0 because nothing is observed, so onFieldChange has no
        // slot to handle.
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
            // Takes and clears the flags together under the lock, so an item set during the pass
            // raises bit 0 again for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AccountItem item = mItem;
        java.lang.String itemLabel = null;

        if ((dirtyFlags & 0x3L) != 0) {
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
        // Only id 6 routes to setItem; other ids report false.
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
