/*
 * Binds a privacy setup view model to a form with a connect button and an input field.
 * setViewModel, or a change in the host-valid live data, sets a dirty bit and requests a rebind.
 * executeBindings then snapshots the bits and points slot 0 at the current live data. It enables
 * the button from that value. Only for a new view model or a full rebind does it write
 * getHostLabel into the input through BindingAdapters.setText.
 */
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

public class PasswordFormBinding extends FormBaseBinding {
    /**
     * Null means no view is located by id; all three come from the layout's binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    /**
     * Bits: 0 is host-valid live data, 1 is view model, and 2 is full rebind. Mask 0x7 matches any
     * bit, and 0x6 skips the live data bit. invalidateAll replaces the -1 start.
     */
    private long mDirtyFlags = -1L;

    public PasswordFormBinding(DataBindingComponent bindingComponent,
            View root) {
        // Three view slots: 0 is the layout, 1 the input field and 2 the button, matching the
        // casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private PasswordFormBinding(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // One local field: slot 0 observes the host-valid live data.
        super(bindingComponent, root, 1
            , (Button) bindings[2]
            , (EditTextCustom) bindings[1]
            , (ConstraintLayout) bindings[0]
            );
        this.btnConnect.setTag(null);
        this.inputField.setTag(null);
        this.layoutView.setTag(null);
        // setRootTag ties this binding to the root view, and invalidateAll then schedules the
        // first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags inside the lock keeps any bit set during this pass for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PrivacySetupViewModel viewModel = mViewModel;
        boolean viewModelHostValid = false;
        LiveData<Boolean> viewModelHostValidLive = null;
        java.lang.String viewModelGetHostLabel = null;

        // A validity change alone (0x1) passes 0x7 but not 0x6. It refreshes the button and keeps
        // the host label text untouched.
        if ((dirtyFlags & 0x7L) != 0) {
                // Without a view model, the live data stays null and safeUnbox yields false. The
                // button is then disabled and null is passed as the label.
                if (viewModel != null) {
                    viewModelHostValidLive = viewModel.getHostValidLive();
                }

            // Registering on each pass moves observation to the current view model's live data, or
            // drops it when there is none.
            updateLiveDataRegistration(0, viewModelHostValidLive);
            viewModelHostValid = ViewDataBinding.safeUnbox(viewModelHostValidLive != null ? viewModelHostValidLive.getValue() : null);

            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                viewModelGetHostLabel = viewModel.getHostLabel();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The enabled state is the host validity as is; true enables the button.
            this.btnConnect.setEnabled(viewModelHostValid);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            BindingAdapters.setText(this.inputField, viewModelGetHostLabel);
        }
    }
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites any bits with 0x4, which is in both masks, so the button and the label
            // are both rewritten.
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
        // Only id 7 is taken, as the view model; other ids return false.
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
        // Bit 0x2 lies in both masks, so a new view model refreshes both the button and the label.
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
     * Returning true reports the change so a rebind follows. Any other field id returns false and
     * is ignored.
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
