package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.zensavia.passmanager.R;
import app.viewmodel2.PrivacySetupViewModel;

/**
 * Binds a layout with a ConstraintLayout root to the SyncBaseBinding views. The image, the two
 * description texts and the button are found by id at slots 1 to 4 and cast into the superclass
 * constructor. No expression reads the PrivacySetupViewModel, so setViewModel just stores it and
 * executeBindings just clears dirtyFlags. setVariable accepts id 7.
 */
public class SyncBinding  extends SyncBaseBinding     {
    /**
     * Slot numbers must agree with the private constructor's casts; for example, btnSync at 4
     * becomes the Button and txtDescriptionUp at 2 the upper text.
     */
    private static final SparseIntArray viewIdIndex =
        new SparseIntArray();

    private long dirtyFlags = -1;
    @androidx.annotation.NonNull
    private final ConstraintLayout rootLayout;

    public SyncBinding(
         final DataBindingComponent bindingComponent,
          final View boundView) {
        // Five slots: the root at 0 and the four id-mapped children.
        this(bindingComponent, boundView, ViewDataBinding.mapBindings(
                 bindingComponent,
                boundView,
                5,
                null,
                 viewIdIndex));
}
private SyncBinding(
        final DataBindingComponent bindingComponent,
        final View boundView,
Object[] bindings    
) 
{      super (bindingComponent, boundView, 0
                  , (Button) bindings[4]
                  , (AppCompatImageView) bindings[1]
                  , (TextView) bindings[3]
                  , (TextView) bindings[2]
       );      
        this.rootLayout = ( ConstraintLayout ) bindings[0];
        this.rootLayout.setTag( null);  
           setRootTag(  boundView);      
        
        // Sets the 0x2 bit and schedules executeBindings; hasPendingBindings returns true until
        // that pass clears it.
        invalidateAll();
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
                dirtyFlags =  0x2L;
}
        requestRebind();
    }@Override
protected boolean onFieldChange (final int localFieldId,
        final Object object,
        final int fieldId) {
// Nothing is observed (the local field count is 0), so this always reports no change.
return false;
    }        @Override
public void setViewModel(@androidx.annotation.Nullable  final PrivacySetupViewModel viewModel) {
        
        
// Marks nothing dirty and requests no rebind, since no view is bound from the model.
this.viewModel = viewModel;
    }
@Override
protected void executeBindings()
{
 synchronized(this) {
                   // The pass has no view to write, so resetting the flags is all it does.
                   this.dirtyFlags  =  0x0;
                                }
}
                    @Override
    public boolean setVariable( int variableId,  Object variable) {
        boolean variableSet = true;
        switch(variableId)
        {
            // Ids other than 7 return false; a value that is not a PrivacySetupViewModel throws
            // ClassCastException at this cast.
            case  7 :
                setViewModel( ( PrivacySetupViewModel)variable);
            break;
            default:
            variableSet = false;
        }
        return variableSet;
    }
		static {

		viewIdIndex.put(R.id.imgSync, 1);		viewIdIndex.put(R.id.txtDescriptionUp, 2);		viewIdIndex.put(R.id.txtDescriptionDown, 3);		viewIdIndex.put(R.id.btnSync, 4);	}

}
