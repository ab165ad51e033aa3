/*
 * Binds a DialogMessage to an autofill setting row by writing its title and description into the
 * two text views. setViewModel raises bit 0x1 and invalidateAll sets 0x2. executeBindings
 * snapshots and clears these bits under the lock, reads both strings once and applies them through
 * BindingAdapters.setText. The switch and the content layout are only looked up by id and receive
 * no bound values.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.adapter.BindingAdapters;
import app.dialogs.DialogMessage;
import jp.co.zensavia.passmanager.R;

public class AutofillSettingItemBindingImpl extends AutofillSettingItemBinding {

    private static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        // The id-mapped views go to slots 3 and 4 of the five-slot array, while the title and
        // summary texts sit in slots 1 and 2.
        viewIndexMap.put(R.id.ll_content, 3);
        viewIndexMap.put(R.id.sw_af_setting, 4);
    }
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    public AutofillSettingItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIndexMap));
    }
    private AutofillSettingItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[3]
            , (SwitchCompat) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.summaryText.setTag(null);
        setRootTag(root);
        // Called last so that the views are stored before the first pass can run.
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
        if (4 == variableId) {
            // Only id 4 is taken; any other id leaves the row untouched and returns false.
            setViewModel((DialogMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(DialogMessage viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Fires before the rebind request, with the same id that setVariable checks.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String viewModelDescription = null;
        DialogMessage viewModel = this.viewModel;
        String viewModelTitle = null;

        // The 0x3 mask covers both bits. Example: the constructor leaves 0x2, and a later
        // setViewModel adds 0x1; either way the title and description are read again, and a null
        // model leaves both null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (viewModel != null) {
                    // read viewModel.description
                    viewModelDescription = viewModel.getDescription();
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
        }
        // Title and summary are always written as a pair, including null for a missing model.
        if ((dirtyFlags & 0x3L) != 0) {

            BindingAdapters.setText(this.titleText, viewModelTitle);
            BindingAdapters.setText(this.summaryText, viewModelDescription);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, field callbacks never schedule a rebind.
        return false;
    }
}
