/*
 * Binding for the account list layout. The private constructor receives the views found in the
 * layout, hands the divider, the list and the prompt text to the base class and clears the root's
 * binding tag. setViewModel() keeps the model for getViewModel() without marking anything dirty,
 * and setVariable() routes id 7 to it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.WebSsoViewModel;
import jp.co.zensavia.passmanager.R;

/**
 * Binds the account list layout. No value depends on the view model, so executeBindings() only clears the flags.
 */
public class ListAccountFragmentBindingImpl extends ListAccountFragmentBinding {

    /**
     * Slots 1 to 3 are found by id; slot 0, the root, comes from its binding tag.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_pick_account, 1);
        sViewsWithIds.put(R.id.line_top, 2);
        sViewsWithIds.put(R.id.rv_list_account, 3);
    }
    // views
    private final ConstraintLayout rootLayout;

    public ListAccountFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 is the array size, one past the highest slot 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private ListAccountFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Only the root is tag-found, so it alone has its tag cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any id other than 7 returns false and leaves the model unchanged.
        if (7 == variableId) {
            setViewModel((WebSsoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(WebSsoViewModel viewModel) {
        this.mViewModel = viewModel;
    }
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 2, replacing the all-ones initial value so that hasPendingBindings() sees a single pending
            // bit.
            mDirtyFlags = 2;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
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
