package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.adapter.BindingAdapters;
import app.viewmodel2.PrivacySetupViewModel;
import jp.co.zensavia.passmanager.customviews.EditTextCustom;

public class LoginFormBinding extends FormBaseBinding {
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    /**
     * Bit 0 means the host-valid live data changed, bit 1 a new view model, and bit 2 a full rebind.
     * 0x7 is any of them; 0x6 leaves out the live data bit.
     */
    private long mDirtyFlags = -1L;

    public LoginFormBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private LoginFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 is for slot 0, the host-valid live data registered in executeBindings.
        super(bindingComponent, root, 1
            , (Button) bindings[2]
            , (EditTextCustom) bindings[1]
            , (ConstraintLayout) bindings[0]
            );
        this.btnConnect.setTag(null);
        this.inputField.setTag(null);
        this.layoutView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PrivacySetupViewModel viewModel = mViewModel;
        boolean viewModelHostValid = false;
        LiveData<Boolean> viewModelHostValidLive = null;
        java.lang.String viewModelGetHostLabel = null;

        // Validity is re-read on any flag. The host label is re-read only for a new view model or
        // full rebind, so a validity-only change leaves the input text alone.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    viewModelHostValidLive = viewModel.getHostValidLive();
                }

            // Registering on every pass moves slot 0 onto the current view model's live data.
            updateLiveDataRegistration(0, viewModelHostValidLive);
            // Null live data or a null value unboxes to false.
            viewModelHostValid = ViewDataBinding.safeUnbox(viewModelHostValidLive != null ? viewModelHostValidLive.getValue() : null);

            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                viewModelGetHostLabel = viewModel.getHostLabel();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The button's enabled state follows the host validity directly: true enables it.
            this.btnConnect.setEnabled(viewModelHostValid);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            BindingAdapters.setText(this.inputField, viewModelGetHostLabel);
        }
    }
    /**
     * Assigning 0x4 drops pending bits, but 0x4 is inside both masks, so every update runs.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 7 is the only one accepted.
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
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHostValidLive((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 sets bit 0, which schedules the validity refresh; other ids report no change.
     */
    private boolean onChangeViewModelHostValidLive(androidx.lifecycle.MutableLiveData viewModelHostValidLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
