/*
 * Concrete ContainerBinding that only looks up views: a RelativeLayout root, a FrameLayout at slot
 * 1, and the id-mapped fragment_content view at slot 2, which becomes the public container field.
 * Nothing is bound from the model, so executeBindings only clears the dirty flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;

import jp.co.zensavia.passmanager.R;
import app.viewmodel2.PrivacySetupViewModel;

public class FragmentContainerBindingImpl extends ContainerBinding {

    private static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        // Only fragment_content is found by id; slots 0 and 1 come from binding tags.
        viewIndexMap.put(R.id.fragment_content, 2);
    }
    private final RelativeLayout rootLayout;
    private final FrameLayout fragmentContent;
    private long dirtyFlags = -1L;

    public FragmentContainerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIndexMap));
    }
    private FragmentContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[2]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Kept privately and distinct from the container field, which is the view in slot 2.
        this.fragmentContent = (FrameLayout) bindings[1];
        this.fragmentContent.setTag(null);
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
            // A non-PrivacySetupViewModel object passed with id 7 makes this cast throw
            // ClassCastException.
            setViewModel((PrivacySetupViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(PrivacySetupViewModel viewModel) {
        // No dirty bit and no rebind, because nothing in executeBindings reads the model;
        // getViewModel in ContainerBinding returns this value.
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        // A pass only resets the flags, so hasPendingBindings is false afterwards.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because there are no observed fields.
        return false;
    }
}
