/*
 * Binds one account row by showing an SsoParam's username in the title text. setAccountItem()
 * stores the item and sets bit 0x1, invalidateAll() sets 0x2, and both request a rebind.
 * executeBindings() then takes and clears the flags and writes the text when either bit is set.
 * The row observes no fields, so only these two calls change what it shows.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.adapter.BindingAdapters;
import app.login.SsoParam;
import jp.co.zensavia.passmanager.R;

public class AccountItemBindingImpl extends WebAccountItemBinding {

    /**
     * Maps the ids of views found by id to their slots in the bindings array; slots 0 (root) and 1
     * (title) come from their binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_item_logo, 2);
        sViewsWithIds.put(R.id.item_bot_line, 3);
    }
    // views
    private final ConstraintLayout rootLayout;

    public AccountItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 is the array size, one more than the highest slot 3 in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private AccountItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Tag-found views lose their binding tag here.
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 5 is accepted; any other id returns false, and a value that is not an
        // SsoParam fails the cast.
        if (5 == variableId) {
            setAccountItem((SsoParam) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 marks the initial pass. The mask 0x3 in executeBindings() includes it, so the title is
            // written once even before an item arrives.
            mDirtyFlags = 2;
        }
        requestRebind();
    }
    public void setAccountItem(SsoParam accountItem) {
        this.mViewModel = accountItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // local field for bindings
        final SsoParam accountItem = mViewModel;
        long dirtyFlagsCopy = dirtyFlags & 0x3L;
        // With an item set, flags 0x3 give its username; with no item, null is passed to setText.
        String username = dirtyFlagsCopy != 0 && accountItem != null ? accountItem.getUsername() : null;
        if (dirtyFlagsCopy != 0) {
            BindingAdapters.setText(this.titleView, username);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)  {
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
