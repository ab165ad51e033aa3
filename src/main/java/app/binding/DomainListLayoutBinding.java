/*
 * Drives the visibility of a domain list screen, rooted in a RelativeLayout, from a web sign-on
 * view model. The inputs are the view model's three boolean live data values and its hasDomain
 * result. setViewModel and the live data listeners set bits in mDirtyFlags under the instance lock
 * and request a rebind. executeBindings copies and clears the bits, then recomputes and writes
 * only the groups they reach: the summary, the bottom frame, or the title with the footer and
 * account panel. Only the account panel combines two inputs.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LiveData;

import app.viewmodel2.WebSsoViewModel;
import jp.co.zensavia.passmanager.R;

public class DomainListLayoutBinding extends MainFragmentsBinding {
    /**
     * The fragment containers are the only views located by id, as slots 7 and 8. Slots 0 to 6
     * come from the layout's binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fr_domain_detail, 7);
        sViewsWithIds.put(R.id.fr_list_account, 8);
    }
    private final RelativeLayout topLayout;
    private final FrameLayout bottomFrame;
    private final ConstraintLayout summaryLayout;
    private final TextView titleText;
    private final FrameLayout footerFrame;

    // bits 0-2: content-shown, items and pin live data; bit 3: view model; bit 4: invalidate all
    private long mDirtyFlags = -1L;

    public DomainListLayoutBinding(DataBindingComponent bindingComponent,
            View root) {
        // Nine view slots are mapped once and handed to the private constructor, which casts each
        // to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private DomainListLayoutBinding(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Three local fields, one per observed live data: 0 is content-shown, 1 is has-items, 2 is
        // pin-required.
        super(bindingComponent, root, 3
            , (FragmentContainerView) bindings[7]
            , (FragmentContainerView) bindings[8]
            , (FrameLayout) bindings[5]
            , (FrameLayout) bindings[3]
            );
        // Clears each mapped view's tag after lookup. accountPanel and detailPanel come from the
        // parent class but are cleared here as well.
        this.accountPanel.setTag(null);
        this.topLayout = (RelativeLayout) bindings[0];
        this.topLayout.setTag(null);
        this.bottomFrame = (FrameLayout) bindings[1];
        this.bottomFrame.setTag(null);
        this.summaryLayout = (ConstraintLayout) bindings[2];
        this.summaryLayout.setTag(null);
        this.titleText = (TextView) bindings[4];
        this.titleText.setTag(null);
        this.footerFrame = (FrameLayout) bindings[6];
        this.footerFrame.setTag(null);
        this.detailPanel.setTag(null);
        // Registers this binding on the root view so it can be looked up from that view.
        setRootTag(root);
        // Forces a first pass that writes all five visibilities, even before a view model is set.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Zeroing the flags inside the lock means a change raised during this pass keeps its bit
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WebSsoViewModel viewModel = mViewModel;
        int summaryVisibility;
        boolean viewModelHasDomain;
        boolean viewModelHasItems;
        int titleVisibility;
        int footerVisibility;
        int bottomVisibility;

        // Each group runs only for its own live data bit, the view model bit or the full rebind
        // bit. For example, a content-shown change (0x1) passes 0x19 only, so only the summary is
        // touched.
        if ((dirtyFlags & 0x1fL) != 0) {
            long contentShownFlags = dirtyFlags & 0x19L;
            if (contentShownFlags != 0) {
                LiveData<Boolean> viewModelGetContentShownLive;
                if (viewModel != null) {
                    viewModelGetContentShownLive = viewModel.getContentShownLive();
                } else {
                    viewModelGetContentShownLive = null;
                }
                // Slot 0 is re-registered whenever it is read, so a swapped view model's content-shown
                // live data replaces the old one.
                updateLiveDataRegistration(0, viewModelGetContentShownLive);
                // A missing view model, live data or value unboxes to false, which makes the
                // summary INVISIBLE.
                boolean viewModelContentShown = ViewDataBinding.safeUnbox(viewModelGetContentShownLive != null ? viewModelGetContentShownLive.getValue() : null);
                if (contentShownFlags != 0) {
                    dirtyFlags |= viewModelContentShown ? 0x1000L : 0x800L;
                }
                // INVISIBLE, not GONE, so the hidden summary still takes up its layout space.
                if (!viewModelContentShown) {
                    summaryVisibility = View.INVISIBLE;
                } else {
                    summaryVisibility = View.VISIBLE;
                }
            } else {
                // This 0 equals View.VISIBLE but is never written, because summaryLayout is set
                // under the same 0x19 mask that skipped this block. The other zero defaults in
                // this method work the same way.
                summaryVisibility = 0;
            }

            // Mask 0x1a is the has-items bit, the view model bit or the full-rebind bit. hasDomain
            // is fetched here for the account panel. It is a plain call that no listener watches,
            // so a change to it shows only when this group runs again.
            long itemsFlags = dirtyFlags & 0x1aL;
            if (itemsFlags != 0) {
                LiveData<Boolean> viewModelGetHasItemsLive;
                if (viewModel != null) {
                    viewModelGetHasItemsLive = viewModel.getHasItemsLive();
                    viewModelHasDomain = viewModel.hasDomain();
                } else {
                    viewModelHasDomain = false;
                    viewModelGetHasItemsLive = null;
                }
                updateLiveDataRegistration(1, viewModelGetHasItemsLive);
                if (itemsFlags != 0) {
                    dirtyFlags |= viewModelHasDomain ? 0x10000L : 0x8000L;
                }
                viewModelHasItems = ViewDataBinding.safeUnbox(viewModelGetHasItemsLive != null ? viewModelGetHasItemsLive.getValue() : null);
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (viewModelHasItems) {
                        dirtyFlags |= 0x40L | 0x4000L;
                    }
                    else {
                        dirtyFlags |= 0x20L | 0x2000L;
                    }
                }
                // Items present means the title is GONE and the footer VISIBLE; no items means the
                // reverse. Both use the value from before the domain check further down.
                titleVisibility = viewModelHasItems ? View.GONE : View.VISIBLE;
                footerVisibility = viewModelHasItems ? View.VISIBLE : View.GONE;
            } else {
                viewModelHasItems = false;
                titleVisibility = 0;
                footerVisibility = 0;
                viewModelHasDomain = false;
            }

            // Mask 0x1c is the pin-required bit, the view model bit or the full-rebind bit. The
            // bottom frame is VISIBLE only for true, and a null value counts as false.
            long pinFlags = dirtyFlags & 0x1cL;
            if (pinFlags != 0) {
                LiveData<Boolean> viewModelGetPinRequiredLive;
                if (viewModel != null) {
                    viewModelGetPinRequiredLive = viewModel.getPinRequiredLive();
                } else {
                    viewModelGetPinRequiredLive = null;
                }
                updateLiveDataRegistration(2, viewModelGetPinRequiredLive);
                boolean viewModelPinRequired = ViewDataBinding.safeUnbox(viewModelGetPinRequiredLive != null ? viewModelGetPinRequiredLive.getValue() : null);
                if (pinFlags != 0) {
                    dirtyFlags |= viewModelPinRequired ? 0x400L : 0x200L;
                }
                if (!viewModelPinRequired) {
                    bottomVisibility = View.GONE;
                } else {
                    bottomVisibility = View.VISIBLE;
                }
            } else {
                bottomVisibility = 0;
            }
        } else {
            bottomVisibility = 0;
            summaryVisibility = 0;
            viewModelHasItems = false;
            titleVisibility = 0;
            footerVisibility = 0;
            viewModelHasDomain = false;
        }

        // Shares the items group's mask, so the panel is recomputed exactly when the title and
        // footer are. Items true with domain false yields footer VISIBLE but panel GONE. Items
        // true with domain true yields panel VISIBLE.
        long panelFlags = dirtyFlags & 0x1aL;
        int accountPanelVisibility;
        if (panelFlags != 0) {
            // the account panel is shown only when there are items and a domain
            if (!viewModelHasDomain) {
                // Reusing viewModelHasItems as the combined result does not alter the title or
                // footer, whose values were already set.
                viewModelHasItems = false;
            }
            if (panelFlags != 0) {
                dirtyFlags |= viewModelHasItems ? 0x100L : 0x80L;
            }
            if (!viewModelHasItems) {
                accountPanelVisibility = View.GONE;
            } else {
                accountPanelVisibility = View.VISIBLE;
            }
        } else {
            accountPanelVisibility = 0;
        }
        // Each group writes only its own views, so a pin change alone sets just the bottom frame.
        // A new view model or a full rebind sets all five.
        if ((dirtyFlags & 0x1aL) != 0) {
            this.accountPanel.setVisibility(accountPanelVisibility);
            this.titleText.setVisibility(titleVisibility);
            this.footerFrame.setVisibility(footerVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.bottomFrame.setVisibility(bottomVisibility);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.summaryLayout.setVisibility(summaryVisibility);
        }
    }
    /**
     * Assigns the full-rebind bit rather than ORing it in. That bit is in every group mask, so any
     * earlier pending group still gets refreshed.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit is set, including the initial -1.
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
        // Handles id 1 alone, passing it to setViewModel and returning true. Any other id returns
        // false.
        if (1 == variableId) {
            setViewModel((WebSsoViewModel) variable);
        }
        else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setViewModel(WebSsoViewModel viewModel) {
        // Bit 0x8 is in all three masks, so the next pass re-reads every live data from the new
        // view model and moves each slot to it. With null, the slots are unregistered: the summary
        // becomes INVISIBLE, the title VISIBLE, and the footer, bottom frame and panel GONE.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Tells property callbacks on this binding that variable id 1 changed, then schedules the
        // rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Cases follow the registration slots: 0 is content-shown, 1 is has-items, 2 is pin-required. Each
        // handler marks its bit only for field id 0.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelContentShownLive((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelHasItemsLive((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelPinRequiredLive((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelContentShownLive(androidx.lifecycle.MutableLiveData viewModelContentShownLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 lies in 0x1a, so the title, footer and account panel are refreshed and hasDomain is
     * read again.
     */
    private boolean onChangeViewModelHasItemsLive(androidx.lifecycle.MutableLiveData viewModelHasItemsLive,
            int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 lies only in 0x1c, so only the bottom frame is refreshed.
     */
    private boolean onChangeViewModelPinRequiredLive(
            androidx.lifecycle.MutableLiveData viewModelPinRequiredLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
}
