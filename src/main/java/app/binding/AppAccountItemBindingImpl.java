/*
 * Binds an SsoItem to the account row: its description goes to the name text and the first param's
 * username goes to the email text. setViewModel and invalidateAll set bits in dirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the lock and pushes
 * both values through BindingAdapters.setText. The constructor stores the views first and then
 * calls invalidateAll, so the first pass runs with bit 0x2 even before any model is supplied.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import app.adapter.BindingAdapters;
import jp.co.zensavia.passmanager.R;
import app.login.SsoItem;
import app.login.SsoParam;

public class AppAccountItemBindingImpl extends AppAccountItemBinding {

    /**
     * Maps the two views found by id to slots 3 and 4 of the five-slot bindings array; slots 0 to
     * 2 are filled from the views' binding tags.
     */
    private static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.iv_item_logo, 3);
        viewIndexMap.put(R.id.item_bot_line, 4);
    }
    private final ConstraintLayout rootLayout;
    /**
     * Starts with every bit set, and the constructor's invalidateAll narrows it to 0x2. Bit 0x1
     * marks a new view model and 0x2 a full refresh.
     */
    private long dirtyFlags = -1L;

    public AppAccountItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings runs before the private constructor, so every cast there reads an array that
        // is already filled.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIndexMap));
    }
    private AppAccountItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[4]
            , (RoundedImageView) bindings[3]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The tags used to find these views are cleared once the views are stored in fields.
        this.rootLayout.setTag(null);
        this.accountName.setTag(null);
        this.accountEmail.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so a pending 0x1 is replaced; the 0x3 mask in
                // executeBindings reacts to 0x2 just the same.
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
        if (3 == variableId) {
            // An object of another type passed with id 3 makes this cast throw ClassCastException.
            setViewModel((SsoItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(SsoItem viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies with the same id 3 that setVariable accepts.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one synchronized block, so a setViewModel during this
        // pass sets a fresh bit and schedules another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String viewModelDescription = null;
        SsoItem viewModel = this.viewModel;
        ArrayList<SsoParam> viewModelParams = null;
        String viewModelParamsIndex0Username = null;
        SsoParam viewModelParamsIndex0 = null;

        // Either bit (0x1 from setViewModel, 0x2 from invalidateAll) triggers the reads, and a
        // null model leaves every value null. Example: with params [a, b], only a's username
        // reaches the email text.
        if ((dirtyFlags & 0x3L) != 0) {

                if (viewModel != null) {
                    // read viewModel.params
                    viewModelParams = viewModel.getParams();
                    // read viewModel.description
                    viewModelDescription = viewModel.getDescription();
                }

                // A null or empty params list leaves the first param null.
                if (viewModelParams != null && !viewModelParams.isEmpty()) {
                    // read viewModel.params.get(0)
                    viewModelParamsIndex0 = viewModelParams.get(0);
                }

                if (viewModelParamsIndex0 != null) {
                    // read viewModel.params.get(0).username
                    viewModelParamsIndex0Username = viewModelParamsIndex0.getUsername();
                }
        }
        // Both texts are set together, so a null model still passes null to setText for both views
        // rather than skipping the update.
        if ((dirtyFlags & 0x3L) != 0) {

            BindingAdapters.setText(this.accountName, viewModelDescription);
            BindingAdapters.setText(this.accountEmail, viewModelParamsIndex0Username);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count given to super is 0, so no observable field is tracked and a field
        // change never asks for a rebind.
        return false;
    }
}
