/*
 * Binding for the content frame layout, typed to PrivacySetupViewModel. The constructor takes the
 * root as topLayout, the tagged child as contentLayout and the fragment_content view as
 * frameLayout; setViewModel() keeps the model only for getViewModel(), since no view reads it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PrivacySetupViewModel;
import jp.co.zensavia.passmanager.R;

/**
 * Holds the content frame layout. It binds no values, so its executeBindings() only clears the dirty flags.
 */
public class ContentFrameBinding extends AbstractContentFrameBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the frame is found by id; slots 0 and 1 come from binding tags.
        sViewsWithIds.put(R.id.fragment_content, 2);
    }

    public ContentFrameBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 is the array size, one past the highest slot 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ContentFrameBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (ConstraintLayout) bindings[1]
            );
        // topLayout is slot 0, the root; both tag-found views drop their tags here.
        this.topLayout.setTag(null);
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 7 goes to setViewModel(); any other id returns false, and a value of another
        // type fails the cast.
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
    }
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        // Clearing is the whole pass. Afterwards hasPendingBindings() reports false until invalidateAll runs again.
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
