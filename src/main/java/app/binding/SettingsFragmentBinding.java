/*
 * Keeps the settings screen in step with MainViewModel. Five LiveData values drive the account
 * title and subtitle, a progress bar with row clickability, the visibility of the auto-fill rows,
 * and a session-expired switch between the re-authenticate row and the privacy and sync sections.
 * setViewModel(), invalidateAll() and LiveData changes routed through onFieldChange() only set
 * bits in mDirtyFlags and request a rebind. executeBindings() later takes the bits, re-registers
 * the LiveData it reads and writes the views. Clicks on six views come back through onClick() and
 * go to matching view-model methods.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.adapter.BindingAdapters;
import app.autofill.ViewUtils;
import clicks.ClickHandler;
import app.viewmodel2.MainViewModel;
import jp.co.zensavia.passmanager.R;

/**
 * Binds the settings screen to MainViewModel. In mDirtyFlags, bits 0x1 to 0x10 each mark a change
 * in one observed local field (0 to 4), 0x20 marks a new view model and 0x40 marks the initial
 * pass. executeBindings() recomputes a value only when its mask overlaps these bits.
 */
public class SettingsFragmentBinding extends AbstractSettingsFragmentBinding implements ClickHandler.ClickCallback {

    /**
     * Slots 16 to 31 are views found by id; slots 0 to 15 are found by their binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_red_info, 16);
        sViewsWithIds.put(R.id.tv_re_authenticator, 17);
        sViewsWithIds.put(R.id.iv_arrow_3, 18);
        sViewsWithIds.put(R.id.img_account, 19);
        sViewsWithIds.put(R.id.tv_account, 20);
        sViewsWithIds.put(R.id.iv_arrow_4, 21);
        sViewsWithIds.put(R.id.img_sso, 22);
        sViewsWithIds.put(R.id.tv_passwords, 23);
        sViewsWithIds.put(R.id.tv_sync, 24);
        sViewsWithIds.put(R.id.img_privacy_screen, 25);
        sViewsWithIds.put(R.id.tv_privacy_screen, 26);
        sViewsWithIds.put(R.id.iv_arrow_2, 27);
        sViewsWithIds.put(R.id.img_auto_fill_setting, 28);
        sViewsWithIds.put(R.id.tv_auto_fill_setting, 29);
        sViewsWithIds.put(R.id.tv_auto_fill_detail, 30);
        sViewsWithIds.put(R.id.iv_arrow, 31);
    }

    // views
    private final ConstraintLayout layoutReAuthenticateRow;
    /**
     * Views the base class does not expose; executeBindings() attaches their listeners and sets
     * their visibility or clickability.
     */
    private final ConstraintLayout layoutPrivacyScreenRow;
    private final View dividerAutoFill;
    private final ConstraintLayout layoutAutoFillSetting;
    private final TextView tvLogout;
    private final View dividerPrivacy;
    private final ConstraintLayout layoutAutoFillRow;
    private final ConstraintLayout layoutSyncRow;
    // listeners
    private final View.OnClickListener privacyScreenClickListener;
    /**
     * Each listener is created once in the constructor and attached only on a pass that carries
     * bit 0x40.
     */
    private final View.OnClickListener syncClickListener;
    private final View.OnClickListener logoutClickListener;
    private final View.OnClickListener accountClickListener;
    private final View.OnClickListener autoFillClickListener;
    private final View.OnClickListener reAuthenticateClickListener;

    public SettingsFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 32 is the array size, one past the highest slot 31 in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 32, null, sViewsWithIds));
    }

    private SettingsFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observed local fields. The indices 0 to 4 used in executeBindings() and the cases
        // in onFieldChange() must stay below it.
        super(bindingComponent, root, 5
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[28]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[31]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[27]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.ProgressBar) bindings[9]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[30]
                , (android.widget.TextView) bindings[29]
                , (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[26]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[24]
        );
        // Each of the sixteen tag-found views, slots 0 to 15, drops its binding tag here; the
        // id-found views are left as they are.
        this.layoutAccountRow.setTag(null);
        this.mainLayout.setTag(null);
        this.sectionPrivacyScreen.setTag(null);
        this.layoutReAuthenticateRow = (ConstraintLayout) bindings[1];
        this.layoutReAuthenticateRow.setTag(null);
        this.layoutPrivacyScreenRow = (ConstraintLayout) bindings[11];
        this.layoutPrivacyScreenRow.setTag(null);
        this.dividerAutoFill = (View) bindings[13];
        this.dividerAutoFill.setTag(null);
        this.layoutAutoFillSetting = (ConstraintLayout) bindings[14];
        this.layoutAutoFillSetting.setTag(null);
        this.tvLogout = (TextView) bindings[15];
        this.tvLogout.setTag(null);
        this.dividerPrivacy = (View) bindings[5];
        this.dividerPrivacy.setTag(null);
        this.layoutAutoFillRow = (ConstraintLayout) bindings[6];
        this.layoutAutoFillRow.setTag(null);
        this.layoutSyncRow = (ConstraintLayout) bindings[8];
        this.layoutSyncRow.setTag(null);
        this.progressBar.setTag(null);
        this.sectionSync.setTag(null);
        this.tvAccountName.setTag(null);
        this.tvAccountDetail.setTag(null);
        this.tvPrivacyScreenDetail.setTag(null);
        setRootTag(root);
        // listeners
        privacyScreenClickListener = new ClickHandler(this, 4);
        // The numbers given here line up with the cases in onClick(): 1 re-authenticate, 2
        // account, 3 sync, 4 privacy screen, 5 auto-fill, 6 logout. Changing one without its case
        // sends the click to a different view-model method.
        syncClickListener = new ClickHandler(this, 3);
        logoutClickListener = new ClickHandler(this, 6);
        accountClickListener = new ClickHandler(this, 2);
        autoFillClickListener = new ClickHandler(this, 5);
        reAuthenticateClickListener = new ClickHandler(this, 1);
        // Called last, so the initial pass marked by 0x40 finds every view and listener already
        // assigned.
        invalidateAll();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // mViewModel is read once into a local in each case; with no model set, a click does
        // nothing. A sourceId outside 1 to 6 matches no case and is ignored.
        switch(sourceId) {
            case 1: {
                MainViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onReAuthenticateClick();
                }
                break;
            }
            case 2: {
                MainViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onAccountClick();
                }
                break;
            }
            case 3: {
                MainViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onSyncClick();
                }
                break;
            }
            case 4: {
                MainViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onPrivacyScreenClick();
                }
                break;
            }
            case 5: {
                MainViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onAutoFillClick();
                }
                break;
            }
            case 6: {
                MainViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onLogoutClick();
                }
                break;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 7 sets the model; other ids return false, and a value that is not a
        // MainViewModel fails the cast.
        if (7 == variableId) {
            setViewModel((MainViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(MainViewModel viewModel) {
        // Stored before the bit is set, so the pass this call requests reads the new model.
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x20 is in every value mask in executeBindings(), so a new model refreshes all texts and
            // visibilities. It is not in 0x40, so listeners are not attached again.
            mDirtyFlags |= 0x20L;
        }
        // notifyPropertyChanged tells observers of this binding that the model changed;
        // requestRebind then schedules executeBindings().
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces all bits, including the all-ones initial value, with 0x40 alone. That bit
            // is in every mask below, so the next pass reads every value and attaches the
            // listeners.
            mDirtyFlags = 64;
        }
        requestRebind();
    }

    /**
     * These handlers differ only in the bit they set. The bit decides which values executeBindings() recomputes,
     * not the method name. Only fieldId 0 counts; any other id returns false and marks nothing.
     * This one sets 0x4, which is read by the loading mask 0x64.
     */
    private boolean onChangeViewModelLoading(androidx.lifecycle.MutableLiveData viewModelData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x10, which is read by mask 0x70 for the session-expired values.
     */
    private boolean onChangeViewModelSessionExpired(androidx.lifecycle.MutableLiveData viewModelData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x1, which is read by mask 0x61 for the title text.
     */
    private boolean onChangeViewModelTitleText(androidx.lifecycle.MutableLiveData viewModelData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x2, which is read by mask 0x62 for the subtitle text.
     */
    private boolean onChangeViewModelSubtitleText(androidx.lifecycle.MutableLiveData viewModelData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x8, which mask 0x68 reads to show or hide the auto-fill rows and both dividers.
     */
    private boolean onChangeViewModelRowVisibility(androidx.lifecycle.MutableLiveData viewModelData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen under the lock, so a bit set by another thread during the pass
        // stays in mDirtyFlags for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // local field for bindings
        final MainViewModel viewModel = mViewModel;
        String viewModelTitleText;
        String viewModelSubtitleText;
        int progressBarVisibility;
        boolean rowsClickable;
        int optionalRowsVisibility;
        int reAuthenticateRowVisibility;
        int sectionVisibility;
        String viewModelPrivacyScreenDescription;
        // 0x7f covers every bit a change can set (0x1 to 0x40). With none of them set, the
        // placeholders in the else branch are used, and since each write below uses a mask inside
        // 0x7f, none of them is applied.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                LiveData viewModelTitleTextData = null;
                if (viewModel != null) {
                    // With no model the LiveData stays null, the registration at index 0 is
                    // dropped and the title becomes null.
                    viewModelTitleTextData = viewModel.getTitleText();
                }
                // Index 0 pairs with case 0 in onFieldChange(), which sets bit 0x1 for this text. Changing one
                // without the other stops the text from refreshing.
                updateLiveDataRegistration(0, viewModelTitleTextData);
                viewModelTitleText = viewModelTitleTextData != null
                        ? (String) viewModelTitleTextData.getValue() : null;
            } else {
                viewModelTitleText = null;
            }
            // The privacy description comes from a plain getter, not LiveData, so only a new model
            // (0x20) or the initial pass (0x40) refreshes it; a later change inside the model
            // shows only after setViewModel() or invalidateAll().
            if ((dirtyFlags & 0x60L) != 0 && viewModel != null) {
                viewModelPrivacyScreenDescription = viewModel.getPrivacyScreenDescription();
            } else {
                viewModelPrivacyScreenDescription = null;
            }
            if ((dirtyFlags & 0x62L) != 0) {
                LiveData viewModelSubtitleTextData = null;
                if (viewModel != null) {
                    viewModelSubtitleTextData = viewModel.getSubtitleText();
                }
                // Index 1 pairs with case 1 in onFieldChange(), which sets 0x2.
                updateLiveDataRegistration(1, viewModelSubtitleTextData);
                viewModelSubtitleText = viewModelSubtitleTextData != null
                        ? (String) viewModelSubtitleTextData.getValue() : null;
            } else {
                viewModelSubtitleText = null;
            }
            // For example, a loading change sets 0x4. Then 0x4 & 0x64 = 0x4 runs this block, while
            // 0x4 & 0x61 = 0 skips the title text.
            long loadingFlags = dirtyFlags & 0x64L;
            if (loadingFlags != 0) {
                LiveData viewModelLoadingData = null;
                if (viewModel != null) {
                    viewModelLoadingData = viewModel.getLoading();
                }
                // Index 2 pairs with case 2, which sets 0x4. safeUnbox turns a null value into
                // false, so an empty LiveData leaves the progress bar GONE and the rows clickable.
                updateLiveDataRegistration(2, viewModelLoadingData);
                boolean viewModelLoading = ViewDataBinding.safeUnbox(viewModelLoadingData != null
                        ? (Boolean) viewModelLoadingData.getValue() : null);
                if (loadingFlags != 0) {
                    dirtyFlags |= viewModelLoading ? 0x400L : 0x200L;
                }
                // Example: loading true gives VISIBLE and rowsClickable false, so the four rows
                // written under mask 0x64 stop taking clicks while the bar shows.
                progressBarVisibility = viewModelLoading ? View.VISIBLE : View.GONE;
                rowsClickable = ViewDataBinding.safeUnbox(!viewModelLoading);
            } else {
                // 0 equals View.VISIBLE, but these placeholders are never written, since the block
                // that writes them uses the same mask 0x64.
                rowsClickable = false;
                progressBarVisibility = 0;
            }
            if ((dirtyFlags & 0x68L) != 0) {
                LiveData viewModelRowVisibilityData = null;
                if (viewModel != null) {
                    viewModelRowVisibilityData = viewModel.getRowVisibility();
                }
                // Index 3 pairs with case 3, which sets 0x8. The value goes straight to
                // setVisibility; null unboxes to 0, View.VISIBLE, so the auto-fill rows show until
                // the LiveData holds, for example, View.GONE.
                updateLiveDataRegistration(3, viewModelRowVisibilityData);
                optionalRowsVisibility = ViewDataBinding.safeUnbox(viewModelRowVisibilityData != null
                        ? (Integer) viewModelRowVisibilityData.getValue() : null);
            } else {
                optionalRowsVisibility = 0;
            }
            long sessionExpiredFlags = dirtyFlags & 0x70L;
            if (sessionExpiredFlags != 0) {
                LiveData viewModelSessionExpiredData = null;
                if (viewModel != null) {
                    viewModelSessionExpiredData = viewModel.getSessionExpired();
                }
                // Index 4 pairs with case 4, which sets 0x10; null unboxes to false, so the two
                // sections show and the re-authenticate row is gone.
                updateLiveDataRegistration(4, viewModelSessionExpiredData);
                boolean viewModelSessionExpired = ViewDataBinding.safeUnbox(viewModelSessionExpiredData != null
                        ? (Boolean) viewModelSessionExpiredData.getValue() : null);
                if (sessionExpiredFlags != 0) {
                    dirtyFlags |= viewModelSessionExpired ? 0x100L | 0x1000L : 0x80L | 0x800L;
                }
                // Both values come from one flag and move in opposite directions: the re-authenticate
                // row is visible exactly when the two sections are gone.
                reAuthenticateRowVisibility = viewModelSessionExpired ? View.VISIBLE : View.GONE;
                sectionVisibility = viewModelSessionExpired ? View.GONE : View.VISIBLE;
            } else {
                reAuthenticateRowVisibility = 0;
                sectionVisibility = 0;
            }
        } else {
            viewModelPrivacyScreenDescription = null;
            viewModelTitleText = null;
            viewModelSubtitleText = null;
            reAuthenticateRowVisibility = 0;
            rowsClickable = false;
            progressBarVisibility = 0;
            optionalRowsVisibility = 0;
            sectionVisibility = 0;
        }
        // click listeners are attached only on the first pass after invalidateAll()
        if ((dirtyFlags & 0x40L) != 0) {
            // The account and re-authenticate rows get listeners here but are not among the
            // clickable writes under mask 0x64, so this binding never changes their clickable flag
            // when loading.
            ViewUtils.setThrottledClickListener(this.layoutAccountRow, this.accountClickListener);
            ViewUtils.setThrottledClickListener(this.layoutReAuthenticateRow, this.reAuthenticateClickListener);
            ViewUtils.setThrottledClickListener(this.layoutPrivacyScreenRow, this.privacyScreenClickListener);
            ViewUtils.setThrottledClickListener(this.layoutAutoFillSetting, this.autoFillClickListener);
            ViewUtils.setThrottledClickListener(this.tvLogout, this.logoutClickListener);
            ViewUtils.setThrottledClickListener(this.layoutSyncRow, this.syncClickListener);
        }
        // Written only when 0x70 overlaps the flags, the same mask that computed the values, so
        // the placeholder zeros never reach these views.
        if ((dirtyFlags & 0x70L) != 0) {
            this.sectionPrivacyScreen.setVisibility(sectionVisibility);
            this.layoutReAuthenticateRow.setVisibility(reAuthenticateRowVisibility);
            this.sectionSync.setVisibility(sectionVisibility);
        }
        // Runs after the listener block above, so on the initial pass the loading state is the
        // last thing to set clickability.
        if ((dirtyFlags & 0x64L) != 0) {
            this.layoutPrivacyScreenRow.setClickable(rowsClickable);
            this.layoutAutoFillSetting.setClickable(rowsClickable);
            this.tvLogout.setClickable(rowsClickable);
            this.layoutSyncRow.setClickable(rowsClickable);
            this.progressBar.setVisibility(progressBarVisibility);
        }
        // One value shows or hides four views together: both dividers and both auto-fill layouts.
        if ((dirtyFlags & 0x68L) != 0) {
            this.dividerAutoFill.setVisibility(optionalRowsVisibility);
            this.layoutAutoFillSetting.setVisibility(optionalRowsVisibility);
            this.dividerPrivacy.setVisibility(optionalRowsVisibility);
            this.layoutAutoFillRow.setVisibility(optionalRowsVisibility);
        }
        // Title text goes to tvAccountName, and the subtitle below goes to tvAccountDetail.
        if ((dirtyFlags & 0x61L) != 0) {
            BindingAdapters.setText(this.tvAccountName, viewModelTitleText);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            BindingAdapters.setText(this.tvAccountDetail, viewModelSubtitleText);
        }
        // Mask 0x60 holds no LiveData bit, matching the plain getter read above.
        if ((dirtyFlags & 0x60L) != 0) {
            BindingAdapters.setText(this.tvPrivacyScreenDetail, viewModelPrivacyScreenDescription);
        }
    }

    /**
     * True while any bit, including the initial 0x40, is still waiting for executeBindings() to
     * clear it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * localFieldId 0 to 4 matches the indices used in executeBindings(). The result is true only when a bit was
     * set; unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeViewModelTitleText((androidx.lifecycle.MutableLiveData) object, fieldId);
            }
            case 1: {
                return onChangeViewModelSubtitleText((androidx.lifecycle.MutableLiveData) object, fieldId);
            }
            case 2: {
                return onChangeViewModelLoading((androidx.lifecycle.MutableLiveData) object, fieldId);
            }
            case 3: {
                return onChangeViewModelRowVisibility((androidx.lifecycle.MutableLiveData) object, fieldId);
            }
            case 4: {
                return onChangeViewModelSessionExpired((androidx.lifecycle.MutableLiveData) object, fieldId);
            }
        }
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
