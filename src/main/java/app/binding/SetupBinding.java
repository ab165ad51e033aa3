/*
 * Binding for the setup screen that shows the PrivacySetupViewModel's privacy description in
 * tvSetupLater. setViewModel() stores the model and sets bit 0x1, invalidateAll() sets 0x2, and
 * both request a rebind. executeBindings() takes and clears the flags and writes the text when
 * either bit is set. Nothing is observed, so a description that changes inside the model shows
 * only after one of those two calls.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.adapter.BindingAdapters;
import app.viewmodel2.PrivacySetupViewModel;
import jp.co.zensavia.passmanager.R;

public class SetupBinding extends AbstractSetupBinding {

    /**
     * Slots 2 to 4 are found by id; slots 0 (root) and 1 (tvSetupLater) come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imgKeyhole, 2);
        sViewsWithIds.put(R.id.btnActive, 3);
        sViewsWithIds.put(R.id.txt_setup_later, 4);
    }
    // views
    private final ConstraintLayout rootLayout;

    public SetupBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 5 is the array size, one past the highest slot 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private SetupBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Only the tag-found views, the root and tvSetupLater, drop their tags.
        this.tvSetupLater.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (7 == variableId) {
            setViewModel((PrivacySetupViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(PrivacySetupViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x1 records a new model, and bit 0x2 from invalidateAll marks the initial pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // local field for bindings
        final PrivacySetupViewModel viewModel = mViewModel;
        long dirtyFlagsCopy = dirtyFlags & 0x3L;
        // Example: the initial pass has flags 0x2 and no model, so the text is set to null; after
        // setViewModel() the flags include 0x1 and the model's description is read.
        String viewModelPrivacyDescription =
            dirtyFlagsCopy != 0 && viewModel != null ? viewModel.getPrivacyDescription() : null;
        if (dirtyFlagsCopy != 0) {
            BindingAdapters.setText(this.tvSetupLater, viewModelPrivacyDescription);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * No local fields are observed (count 0 in the constructor), so no field change marks
     * anything.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)  {
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
