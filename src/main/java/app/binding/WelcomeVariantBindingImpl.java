/*
 * Gives the welcome screen the same behaviour as WelcomeBindingImpl, except that the logo image
 * from slot 2 is passed up as the inherited logoImage field rather than kept privately. Two
 * ClickHandler listeners, id 1 for login and id 2 for settings, route clicks to onClick, which
 * calls the matching NavigationViewModel method if a model is set. The listeners are attached with
 * ViewUtils.setThrottledClickListener only on passes where invalidateAll's 0x2 bit is present.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.autofill.ViewUtils;
import clicks.ClickHandler;
import jp.co.zensavia.passmanager.R;
import app.viewmodel2.NavigationViewModel;

public class WelcomeVariantBindingImpl extends WelcomeBinding implements ClickHandler.ClickCallback {

    private static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        // The layout and the text are found by id into slots 3 and 4; the button, the logo and the
        // root come from slots 1, 2 and 0.
        viewIndexMap.put(R.id.layout_welcome, 3);
        viewIndexMap.put(R.id.txtWelcome, 4);
    }
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener settingsClickListener;
    private final View.OnClickListener loginClickListener;
    private long dirtyFlags = -1L;

    public WelcomeVariantBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIndexMap));
    }
    private WelcomeVariantBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (AppCompatImageView) bindings[2]
            , (ConstraintLayout) bindings[3]
            , (TextView) bindings[4]
            );
        this.actionButton.setTag(null);
        this.logoImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The ids given here, not the order of creation, pick the branch taken in onClick.
        settingsClickListener = new ClickHandler(this, 2);
        loginClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so a pending 0x1 is dropped; executeBindings checks
                // only 0x2 here anyway.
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
            setViewModel((NavigationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(NavigationViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Raises 0x1, which executeBindings ignores, so the rebind installs nothing new; clicks
        // still reach the new model through onClick.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Example: the constructor's flags of 0x2 set both listeners, while a later setViewModel
        // gives 0x1 and this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {

            ViewUtils.setThrottledClickListener(this.actionButton, this.loginClickListener);
            // Uses the inherited logoImage, which this constructor filled from slot 2.
            ViewUtils.setThrottledClickListener(this.logoImage, this.settingsClickListener);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        switch(sourceId) {
            case 1: {
                // A click with no model set does nothing.
                NavigationViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.openLogin();
                }
                break;
            }
            case 2: {
                // Opens settings only when a model is present at click time.
                NavigationViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.openSettings();
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable field is registered.
        return false;
    }
}
