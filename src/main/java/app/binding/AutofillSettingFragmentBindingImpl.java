/*
 * Concrete binding for the autofill settings screen that only wires up views, because no
 * expression reads the view model and executeBindings has nothing to push. The constructor fills a
 * two-slot array, with the root at 0 and the RecyclerView at 1, then marks the binding dirty. The
 * first pass just clears the flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.zensavia.passmanager.R;
import app.viewmodel2.MainViewModel;

public class AutofillSettingFragmentBindingImpl extends AutofillSettingFragmentBinding {

    private static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        // The RecyclerView is found by its id and placed in slot 1; the root in slot 0 comes from
        // its binding tag.
        viewIndexMap.put(R.id.rv_autofill_setting_screen, 1);
    }
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    public AutofillSettingFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, viewIndexMap));
    }
    private AutofillSettingFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // binding variable id
        if (7 == variableId) {
            // Only id 7 is accepted, and any other id returns false so the caller knows the
            // variable was not taken.
            setViewModel((MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(MainViewModel viewModel) {
        // Stores the model without setting a dirty bit or requesting a rebind, since no view reads
        // from it.
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is all a pass does, so hasPendingBindings reports false afterwards.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable field is registered.
        return false;
    }
}
