/*
 * Shows or hides parts of the privacy settings layout according to three Boolean LiveData values
 * on a MainViewModel. Each LiveData is observed through a local field slot from 0 to 2. A change
 * reaches onFieldChange, which sets that slot's dirty bit and returns true. setViewModel sets 0x8
 * and requests a rebind, and invalidateAll sets 0x10. executeBindings takes the flags, re-reads
 * and re-registers only the groups whose mask matches, turns each value into VISIBLE or GONE, and
 * applies it under the same mask, so views in untouched groups keep their state.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import jp.co.zensavia.passmanager.R;
import app.viewmodel2.MainViewModel;

public class PrivacyScreenBinding  extends PrivacySettingFragmentBinding     {

    private static final SparseIntArray viewIdIndex =
        new SparseIntArray();


    // 0x1-0x4: live data fields 0-2, 0x8: view model, 0x10: invalidate all
    private long dirtyFlags = -1;
    @androidx.annotation.NonNull
    private final ConstraintLayout rootLayout;

    public PrivacyScreenBinding(
         final DataBindingComponent bindingComponent,
          final View boundView) {
        // Thirteen slots: the root, four views at slots 1 to 4 that are not in viewIdIndex, and
        // the eight id-mapped views at 5 to 12.
        this(bindingComponent, boundView, ViewDataBinding.mapBindings(
                 bindingComponent,
                boundView,
                13,
                null,
                viewIdIndex));
}
private PrivacyScreenBinding(
        final DataBindingComponent bindingComponent,
        final View boundView,
Object[] bindings    
) 
{      super (bindingComponent, boundView, 3
                  , (LinearLayout) bindings[3]
                  , (LinearLayout) bindings[2]
                  , (LinearLayout) bindings[6]
                  , (View) bindings[1]
                  , (LinearLayout) bindings[5]
                  , (SwitchCompat) bindings[12]
                  , (SwitchCompat) bindings[8]
                  , (TextView) bindings[11]
                  , (TextView) bindings[4]
                  , (TextView) bindings[9]
                  , (TextView) bindings[7]
                  , (TextView) bindings[10]
       );      
        this.layoutBiometricUnlock.setTag( null);  
         this.layoutChangePass.setTag( null);  
         this.privacySectionDivider.setTag( null);  
         this.rootLayout = ( ConstraintLayout ) bindings[0];
        this.rootLayout.setTag( null);  
         this.tvBiometricUnlockDetail.setTag( null);  
           setRootTag(  boundView);      
        
        invalidateAll();
}
private boolean onChangeViewModelBiometric(androidx.lifecycle.MutableLiveData viewModelBiometric, int fieldId) {
        // Only fieldId 0 is handled; any other field id leaves the flags unchanged and returns
        // false, so no rebind follows.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }
private boolean onChangeViewModelBiometricUnlock(androidx.lifecycle.MutableLiveData viewModelBiometricUnlock, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }
private boolean onChangeViewModelPrivacyScreen(androidx.lifecycle.MutableLiveData viewModelPrivacyScreen, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
@Override
public boolean hasPendingBindings() {
synchronized(  this) {
            return dirtyFlags != 0;
        }
    }
@Override
public void invalidateAll(){
synchronized(  this) {
                // 0x10 is part of all three group masks (0x19, 0x1a and 0x1c), so the next pass
                // recomputes every visibility.
                dirtyFlags =  0x10L;
}
        requestRebind();
    }@Override
protected boolean onFieldChange (final int localFieldId,
        final Object object,
        final int fieldId) {
// Routes by observer slot: slot 0 to bit 0x1, slot 1 to 0x2 and slot 2 to 0x4. An unknown slot
// returns false.
switch (localFieldId)
{
            case 0 :
        return onChangeViewModelPrivacyScreen(  (androidx.lifecycle.MutableLiveData)object, fieldId );
            case 1 :
        return onChangeViewModelBiometric(  (androidx.lifecycle.MutableLiveData)object, fieldId );
            case 2 :
        return onChangeViewModelBiometricUnlock(  (androidx.lifecycle.MutableLiveData)object, fieldId );
        }
return false;
    }
                        @Override
    public boolean setVariable( int variableId,  Object variable) {
        boolean variableSet = true;
        switch(variableId)
        {
            case  7 :
                setViewModel( ( MainViewModel)variable);
            break;
            default:
            variableSet = false;
        }
        return variableSet;
    }        @Override
public void setViewModel(@androidx.annotation.Nullable  final MainViewModel viewModel) {
        
        
this.mViewModel = viewModel;
        synchronized(  this) {
                // 0x8 is also in all three masks, so a new model forces every LiveData to be read
                // again and registered again.
                dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged( 7 );
        
        super.requestRebind();
    }
@Override
protected void executeBindings()
{long dirtyFlags =  0 ;
 synchronized(this) {
          dirtyFlags =  this.dirtyFlags;
                   // Taken and cleared under the lock, so LiveData changes that arrive mid-pass
                   // set bits for a later pass.
                   this.dirtyFlags  =  0x0;
                                }
MainViewModel viewModel = this.mViewModel;
int layoutChangePassVisibility;
int tvBiometricUnlockDetailVisibility;
int layoutBiometricUnlockVisibility;
// 0x1f covers bits 0x1 through 0x10; when none is set, the whole computation is skipped and no
// view is touched.
if ((dirtyFlags & 0x1fL) != 0) {
    // Example: a change in slot 0 alone gives flags of 0x1. 0x1 & 0x19 is 0x1, so this group runs,
    // while 0x1 & 0x1a and 0x1 & 0x1c are 0, so the other two groups keep their placeholder 0.
    long privacyScreenDirty = dirtyFlags & 0x19L;
    if (privacyScreenDirty != 0) {
        LiveData readViewModelPrivacyScreen = (viewModel != null) ? viewModel.getPrivacyScreen() : null;
        // Attaches the slot 0 observer to the LiveData just read; with no model, null is passed.
        updateLiveDataRegistration(0, readViewModelPrivacyScreen);
        // safeUnbox turns a missing model, LiveData or value into false, which hides the views
        // below.
        boolean privacyScreen = ViewDataBinding.safeUnbox((readViewModelPrivacyScreen != null) ? (Boolean) readViewModelPrivacyScreen.getValue() : null);
        if (privacyScreenDirty != 0) {
            dirtyFlags |= privacyScreen ? 0x400L : 0x200L;
        }
        // The same value drives both layoutChangePass and privacySectionDivider.
        layoutChangePassVisibility = (!privacyScreen) ? View.GONE : View.VISIBLE;
    } else {
        layoutChangePassVisibility = 0;
    }
    long biometricDirty = dirtyFlags & 0x1aL;
    if (biometricDirty != 0) {
        LiveData readViewModelBiometric = (viewModel != null) ? viewModel.getBiometric() : null;
        updateLiveDataRegistration(1, readViewModelBiometric);
        boolean biometric = ViewDataBinding.safeUnbox((readViewModelBiometric != null) ? (Boolean) readViewModelBiometric.getValue() : null);
        if (biometricDirty != 0) {
            dirtyFlags |= biometric ? 0x100L : 0x80L;
        }
        tvBiometricUnlockDetailVisibility = (!biometric) ? View.GONE : View.VISIBLE;
    } else {
        tvBiometricUnlockDetailVisibility = 0;
    }
    long biometricUnlockDirty = dirtyFlags & 0x1cL;
    if (biometricUnlockDirty != 0) {
        LiveData readViewModelBiometricUnlock = (viewModel != null) ? viewModel.getBiometric() : null;
        updateLiveDataRegistration(2, readViewModelBiometricUnlock);
        boolean biometricUnlock = ViewDataBinding.safeUnbox((readViewModelBiometricUnlock != null) ? (Boolean) readViewModelBiometricUnlock.getValue() : null);
        if (biometricUnlockDirty != 0) {
            dirtyFlags |= biometricUnlock ? 0x40L : 0x20L;
        }
        // Same mapping written the other way round: true shows the view, while false or null hides
        // it.
        layoutBiometricUnlockVisibility = biometricUnlock ? View.VISIBLE : View.GONE;
    } else {
        layoutBiometricUnlockVisibility = 0;
    }
} else {
    tvBiometricUnlockDetailVisibility = 0;
    layoutChangePassVisibility = 0;
    layoutBiometricUnlockVisibility = 0;
}
// Each setter runs under its own group's mask, so a placeholder 0 from a skipped group is never
// written to a view.
if((dirtyFlags & 0x1cL) != 0) {
this.layoutBiometricUnlock.setVisibility(layoutBiometricUnlockVisibility);
}
if((dirtyFlags & 0x19L) != 0) {
this.layoutChangePass.setVisibility(layoutChangePassVisibility);
this.privacySectionDivider.setVisibility(layoutChangePassVisibility);
}
if((dirtyFlags & 0x1aL) != 0) {
this.tvBiometricUnlockDetail.setVisibility(tvBiometricUnlockDetailVisibility);
}
}

		static {

		viewIdIndex.put(R.id.privacy_screen_section_1, 5);		viewIdIndex.put(R.id.layout_privacy_screen, 6);		viewIdIndex.put(R.id.tv_privacy_screen, 7);		viewIdIndex.put(R.id.sw_privacy_screen, 8);		viewIdIndex.put(R.id.tv_change_pass, 9);		viewIdIndex.put(R.id.tv_privacy_setting_detail, 10);		viewIdIndex.put(R.id.tv_biometric_unlock, 11);		viewIdIndex.put(R.id.sw_biometric_unlock, 12);	}

}
