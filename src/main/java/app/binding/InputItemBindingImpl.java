/*
 * Binds InputViewModel.getText into the EditText that forms the whole layout. setViewModel raises
 * bit 0x1 and invalidateAll raises bit 0x2. executeBindings reads and zeroes these bits under the
 * lock and, if either is set, pushes the text through BindingAdapters.setText. Nothing here copies
 * edits back into the model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;

import app.adapter.BindingAdapters;
import input.InputViewModel;

public class InputItemBindingImpl extends InputItemBinding {

    private static final SparseIntArray viewIndexMap;

    static {
        // No view is found by id; the one-slot array holds the root EditText, located from its
        // binding tag.
        viewIndexMap = null;
    }
    private long dirtyFlags = -1L;

    public InputItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, viewIndexMap));
    }
    private InputItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (EditText) bindings[0]
            );
        // The EditText is also the root, so its plain tag is cleared before setRootTag attaches
        // the binding to the same view.
        this.inputText.setTag(null);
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
        if (2 == variableId) {
            // Only id 2 is accepted; for any other id the method returns false and the model is
            // unchanged.
            setViewModel((InputViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(InputViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Uses the same id that setVariable checks.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        InputViewModel viewModel = this.viewModel;
        String viewModelText = null;

        // Example: a null model passes null, and a model whose text is empty passes that empty
        // string.
        if ((dirtyFlags & 0x3L) != 0) {

                if (viewModel != null) {
                    // read viewModel.text
                    viewModelText = viewModel.getText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs on every pass with either bit set, so a model swap or a full refresh always
            // hands the current text to setText.
            BindingAdapters.setText(this.inputText, viewModelText);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so field changes are never reported.
        return false;
    }
}
