/*
 * Supplies the view references for LoginInfoBinding from a 17-slot array that mapBindings fills,
 * with the root in slot 0 and the rest placed by layout id. No variable or expression is bound, so
 * the dirty mask only records whether the pass requested by invalidateAll has run yet.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class LoginInfoBindingImpl extends LoginInfoBinding  {

    /**
     * Maps each layout id to a slot from 1 to 16; the root ConstraintLayout, slot 0, is found by
     * its binding tag.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(jp.co.zensavia.passmanager.R.id.layout_privacy_screen, 1);
        viewIds.put(jp.co.zensavia.passmanager.R.id.tenant_code, 2);
        viewIds.put(jp.co.zensavia.passmanager.R.id.txtLabelTenantCode, 3);
        viewIds.put(jp.co.zensavia.passmanager.R.id.txtTenantCode, 4);
        viewIds.put(jp.co.zensavia.passmanager.R.id.line_end_tab_category, 5);
        viewIds.put(jp.co.zensavia.passmanager.R.id.device_name, 6);
        viewIds.put(jp.co.zensavia.passmanager.R.id.txtLabelDeviceName, 7);
        viewIds.put(jp.co.zensavia.passmanager.R.id.txtDeviceName, 8);
        viewIds.put(jp.co.zensavia.passmanager.R.id.line_end_tab_category_2, 9);
        viewIds.put(jp.co.zensavia.passmanager.R.id.login_name, 10);
        viewIds.put(jp.co.zensavia.passmanager.R.id.txtLabelLoginName, 11);
        viewIds.put(jp.co.zensavia.passmanager.R.id.txtLoginName, 12);
        viewIds.put(jp.co.zensavia.passmanager.R.id.line_end_tab_category_3, 13);
        viewIds.put(jp.co.zensavia.passmanager.R.id.last_time_login, 14);
        viewIds.put(jp.co.zensavia.passmanager.R.id.txtLabelLastTimeLogin, 15);
        viewIds.put(jp.co.zensavia.passmanager.R.id.txtLastTimeLogin, 16);
    }

    /**
     * -1 keeps all bits set so the binding counts as pending until the first pass.
     */
    private long mDirtyFlags = -1L;

    public LoginInfoBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        // 17 is one slot for the root plus one per id in viewIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, viewIds));
    }
    private LoginInfoBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Slots go to the parameters in the parent's order, not slot order. Example: txtTenantCode
        // is slot 4 and becomes the last parameter, tenantCodeText; device_name is slot 6 and
        // becomes deviceNameLayout.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[13]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            );
        // Only the root carried a binding tag, so only its tag is cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, final Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    public void invalidateAll() {
        synchronized(this) {
            // 0x1 just marks a pass as pending; executeBindings never tests it.
            mDirtyFlags = 0x1L;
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
        // Clearing the mask is the whole pass, since no view here takes a bound value; afterwards
        // hasPendingBindings is false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
