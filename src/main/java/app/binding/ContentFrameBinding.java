package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PrivacySetupViewModel;
import jp.co.zensavia.passmanager.R;

/**
 * Holds the content frame layout. It binds no values, so its k() only clears the dirty flags.
 */
public class ContentFrameBinding extends AbstractContentFrameBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_content, 2);
    }

    public ContentFrameBinding(androidx.databinding.e_2 bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.u(bindingComponent, root, 3, null, sViewsWithIds));
    }
    /**
     * frameLayout comes from slot 2 through the id map, and slots 0 and 1 are the two layouts. The
     * array size 3 covers slots 0 to 2.
     */
    private ContentFrameBinding(androidx.databinding.e_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (ConstraintLayout) bindings[1]
            );
        this.topLayout.setTag(null);
        this.contentLayout.setTag(null);
        D(root);
        markDirty();
    }

    @Override
    public boolean E(int variableId, Object variable) {
        boolean variableSet = true;
        if (7 == variableId) {
            setViewModel((PrivacySetupViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the model and sets no flag, so setting it never causes a pass here.
     */
    @Override
    public void setViewModel(PrivacySetupViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }
    public void markDirty() {
        synchronized (this) {
            // Assigns 2, replacing the all-ones initial value.
            mDirtyFlags = 2;
        }
        z();
    }
    @Override
    protected void k() {
        // Clearing is the whole pass. Afterwards q() reports false until markDirty runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean q() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean v(int localFieldId, Object object, int fieldId)  {
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
