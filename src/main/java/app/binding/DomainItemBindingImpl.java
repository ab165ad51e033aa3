/*
 * Shows a WebSsoViewModel's title and domain in two text views and keeps them current by observing
 * two LiveData streams from the model. The dirty mask has four bits: 0x1 domain stream changed,
 * 0x2 title stream changed, 0x4 new model set, 0x8 invalidateAll. executeBindings registers
 * observers on slots 0 and 1 and rereads only the value whose bits are set. When an observed
 * stream changes, onFieldChange sets its bit so the next pass updates just that view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.adapter.BindingAdapters;
import jp.co.zensavia.passmanager.R;
import app.viewmodel2.WebSsoViewModel;

public class DomainItemBindingImpl extends DomainDetailFragmentBinding  {

    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Only the logo sits in this table, at slot 3; slots 0 to 2 (root, domainName, domainUrl)
        // come from binding tags.
        viewIds.put(R.id.iv_domain_logo, 3);
    }

    private long mDirtyFlags = -1L;

    public DomainItemBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIds));
    }
    private DomainItemBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The count 2 reserves the two observer slots that updateLiveDataRegistration uses for the
        // domain and title streams.
        super(bindingComponent, root, 2
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout.setTag(null);
        this.domainName.setTag(null);
        this.domainUrl.setTag(null);
        setRootTag(root);
        // Sets 0x8, which matches both the 0xd and 0xe masks, so the first pass reads both
        // streams.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, final Object variable)  {
        boolean variableSet = true;
        // Any id other than 7 is reported as not set by returning false.
        if (7 == variableId) {
            setViewModel((WebSsoViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(WebSsoViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x4 is in both the 0xd and 0xe masks, so a new model rereads both streams and
            // moves both observers onto it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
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
        java.lang.String viewModelTitle = null;
        java.lang.String viewModelDomain = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelDomainLive = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelTitleLive = null;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WebSsoViewModel viewModel = this.viewModel;
        // 0xf is any bit at all; the inner masks pick which stream to reread.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1, 0x4 and 0x8. Example: a domain update alone leaves 0x1; 0x1 & 0xd is
            // nonzero, so the domain is read, while 0x1 & 0xe is 0, so the title is skipped.
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.getDomainLive()
                    viewModelDomainLive = viewModel.getDomainLive();
                }
                // Replaces whatever LiveData slot 0 observed before; a null model passes null and
                // leaves the slot with nothing observed.
                updateLiveDataRegistration(0, viewModelDomainLive);


                if (viewModelDomainLive != null) {
                    // read viewModel.getDomainLive().getValue()
                    viewModelDomain = viewModelDomainLive.getValue();
                }
            }
            // 0xe is 0x2, 0x4 and 0x8, the title's own bit plus the two bits that refresh both
            // views.
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.getTitleLive()
                    viewModelTitleLive = viewModel.getTitleLive();
                }
                updateLiveDataRegistration(1, viewModelTitleLive);


                if (viewModelTitleLive != null) {
                    // read viewModel.getTitleLive().getValue()
                    viewModelTitle = viewModelTitleLive.getValue();
                }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            BindingAdapters.setText(this.domainName, viewModelTitle);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            BindingAdapters.setText(this.domainUrl, viewModelDomain);
        }
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Local ids 0 and 1 match the updateLiveDataRegistration slots for domain and title; other
        // ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDomainLive((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelTitleLive((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDomainLive(final androidx.lifecycle.MutableLiveData viewModelDomainLive, final int fieldId) {
        // Only fieldId 0 marks the view dirty; a true result makes the base class schedule a
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleLive(final androidx.lifecycle.MutableLiveData viewModelTitleLive, final int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
}
