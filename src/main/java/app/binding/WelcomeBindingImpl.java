/*
 * Binds the welcome screen's clicks to a NavigationViewModel: the action button opens login and
 * the logo image opens settings. The constructor creates two ClickHandler listeners tagged 1 and 2
 * that call back into onClick. The first pass, run with bit 0x2 from invalidateAll, installs them
 * through ViewUtils.setThrottledClickListener. onClick reads the current model at click time, so a
 * model set later takes effect without reinstalling the listeners.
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

public class WelcomeBindingImpl extends WelcomeBinding implements ClickHandler.ClickCallback {

    private static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.layout_welcome, 3);
        viewIndexMap.put(R.id.txtWelcome, 4);
    }
    private final ConstraintLayout rootLayout;
    /**
     * Holds the image from slot 2; the constructor gives the inherited logoImage field null, so
     * the settings listener is attached through this field.
     */
    private final AppCompatImageView logoImage2;
    private final View.OnClickListener loginClickListener;
    private final View.OnClickListener settingsClickListener;
    private long dirtyFlags = -1L;

    public WelcomeBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIndexMap));
    }
    private WelcomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , null
            , (ConstraintLayout) bindings[3]
            , (TextView) bindings[4]
            );
        this.actionButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.logoImage2 = (AppCompatImageView) bindings[2];
        this.logoImage2.setTag(null);
        setRootTag(root);
        // Source ids 1 and 2 select the branch in onClick and must match its cases.
        loginClickListener = new ClickHandler(this, 1);
        settingsClickListener = new ClickHandler(this, 2);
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
            // Any id other than 7 returns false and leaves the model as it was.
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
        // The rebind requested here finds only bit 0x1 set and does no view work.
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
        // Only 0x2 is checked, so listeners are installed on the first pass and after
        // invalidateAll, not after setViewModel. Example: flags 0x1 alone gives 0x1 & 0x2 = 0, and
        // nothing is reinstalled.
        if ((dirtyFlags & 0x2L) != 0) {

            ViewUtils.setThrottledClickListener(this.actionButton, this.loginClickListener);
            ViewUtils.setThrottledClickListener(this.logoImage2, this.settingsClickListener);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Any other source id is ignored.
        switch(sourceId) {
            case 1: {
                // The model is read into a local once, so the null check and the call see the same
                // model; with no model the click does nothing.
                NavigationViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.openLogin();
                }
                break;
            }
            case 2: {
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
        // No observed fields, so no field change triggers a rebind.
        return false;
    }
}
