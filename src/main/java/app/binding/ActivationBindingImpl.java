/*
 * Puts the privacy description of a PrivacySetupViewModel into laterText. Each change sets a bit
 * in mDirtyFlags and requests a rebind. executeBindings snapshots and resets those bits, reads the
 * description when bit 0x1 or 0x2 was set, and hands it to BindingAdapters.setText. The views come
 * from one mapBindings call that fills five slots from binding tags and the viewIds table.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.adapter.BindingAdapters;
import jp.co.zensavia.passmanager.R;
import app.viewmodel2.PrivacySetupViewModel;

public class ActivationBindingImpl extends ActivationBinding  {

    /**
     * The root (slot 0) and laterText (slot 1) are found by binding tag; these three ids fill
     * slots 2, 3 and 4.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.imgLogoAuth, 2);
        viewIds.put(R.id.btnActive, 3);
        viewIds.put(R.id.txt_setup_later, 4);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Holds 0x1 for a newly set model and 0x2 for a full invalidate; -1 sets all bits so the
     * binding starts out pending.
     */
    private long mDirtyFlags = -1L;

    public ActivationBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIds));
    }
    private ActivationBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: laterText is slot 1 and
        // txtSetupLater is slot 4.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The binding tags are cleared once mapBindings has read them.
        this.laterText.setTag(null);
        setRootTag(root);
        // The first pass then runs even when no model is set, and laterText gets null.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, final Object variable)  {
        boolean variableSet = true;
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
            // OR keeps any 0x2 bit still pending from invalidateAll.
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
            // Snapshot and reset happen under the same lock, so a change arriving during the pass
            // marks the next one. Example: after invalidateAll the flags are 0x2, 0x2 & 0x3 is
            // nonzero, and the text is set even for a null model.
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
