/*
 * Binding for a screen with a ConstraintLayout root and one WebView found by id. It accepts a
 * PrivacySetupViewModel under id 7 but binds nothing from it. The dirty flags therefore only
 * record that a first pass is due, and executeBindings clears them.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import jp.co.zensavia.passmanager.R;
import app.viewmodel2.PrivacySetupViewModel;

public class WebViewBindingImpl extends WebViewBinding {

    private static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        // The WebView takes slot 1 of the two-slot array; the root in slot 0 is found by its
        // binding tag.
        viewIndexMap.put(R.id.webView, 1);
    }
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    public WebViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, viewIndexMap));
    }
    private WebViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (WebView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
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
            // Any id other than 7 returns false without touching the model.
            setViewModel((PrivacySetupViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(PrivacySetupViewModel viewModel) {
        // Stores the model only; unlike the row bindings, it raises no dirty bit and requests no
        // rebind.
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        // After this, hasPendingBindings reports false until invalidateAll runs again.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable field is registered.
        return false;
    }
}
