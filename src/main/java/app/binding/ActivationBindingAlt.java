/*
 * Shows a PrivacySetupViewModel's privacy description in laterText. Setting the model or calling
 * invalidateAll sets a bit in a dirty mask and requests a rebind. executeBindings then takes and
 * clears that mask under a lock and writes the text only when a relevant bit was set. The
 * constructor finds the views once, through mapBindings, which fills a five-slot array from tagged
 * views and from the viewIds table.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.adapter.BindingAdapters;
import jp.co.zensavia.passmanager.R;
import app.viewmodel2.PrivacySetupViewModel;

public class ActivationBindingAlt extends ActivationBinding  {

    /**
     * Places untagged views by layout id into slots 2 to 4; the root in slot 0 and laterText in
     * slot 1 are found through their binding tags.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.imgLogoAuth, 2);
        viewIds.put(R.id.btnActive, 3);
        viewIds.put(R.id.txt_setup_later, 4);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Bit 0x1 marks a newly set model and bit 0x2 marks invalidateAll; the start value -1 has
     * every bit set, so hasPendingBindings is true before the first pass.
     */
    private long mDirtyFlags = -1L;

    public ActivationBindingAlt(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIds));
    }
    private ActivationBindingAlt(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The order here is the parent's parameter order, not slot order: slot 1 becomes laterText
        // and slot 4 becomes txtSetupLater.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.laterText.setTag(null);
        setRootTag(root);
        // Makes the first pass write the text even if no model is ever set, in which case
        // laterText receives null.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, final Object variable)  {
        boolean variableSet = true;
        // Id 7 is the only variable this layout takes; any other id returns false so the caller
        // knows it was ignored.
        if (7 == variableId) {
            setActivationModel((PrivacySetupViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivationModel(PrivacySetupViewModel activationModel) {
        this.activationModel = activationModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String activationModelGetPrivacyDescription = null;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and clear share one lock, so a setter running mid-pass sets bits for the next
            // pass instead of losing them. Example: flags 0x1 give 0x1 & 0x3 = 1, so the
            // description is read and written.
            mDirtyFlags = 0;
        }
        PrivacySetupViewModel activationModel = this.activationModel;
        if ((dirtyFlags & 0x3L) != 0) {


                if (activationModel != null) {
                    // read activationModel.getPrivacyDescription()
                    activationModelGetPrivacyDescription = activationModel.getPrivacyDescription();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.setText(this.laterText, activationModelGetPrivacyDescription);
        }
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
