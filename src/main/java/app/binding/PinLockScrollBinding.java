/*
 * Binds a layout with a ScrollView root to the PinLockBaseBinding views. viewIdIndex places the
 * logo, description and two RecyclerViews at slots 1 to 4, and the constructor casts them into the
 * superclass in its parameter order. Nothing is bound from the MenuViewModel, so setViewModel just
 * keeps the reference and executeBindings just resets dirtyFlags. setVariable handles id 8 only.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.zensavia.passmanager.R;
import app.viewmodel.MenuViewModel;

public class PinLockScrollBinding  extends PinLockBaseBinding     {

    /**
     * Slot numbers here must agree with the casts in the private constructor; for example, rv_pin
     * at 3 becomes rvPin and img_logo at 1 becomes imgLogo.
     */
    private static final SparseIntArray viewIdIndex =
        new SparseIntArray();


    private long dirtyFlags = -1;
    @androidx.annotation.NonNull
    private final ScrollView rootScrollView;

    public PinLockScrollBinding(
         final DataBindingComponent bindingComponent,
          final View boundView) {
        // Five slots: the ScrollView root at 0 and the four id-mapped children.
        this(bindingComponent, boundView, ViewDataBinding.mapBindings(
                 bindingComponent,
                boundView,
                5,
                null,
                viewIdIndex));
}
private PinLockScrollBinding(
        final DataBindingComponent bindingComponent,
        final View boundView,
Object[] bindings    
) 
{      super (bindingComponent, boundView, 0
                  , (ImageView) bindings[1]
                  , (RecyclerView) bindings[4]
                  , (RecyclerView) bindings[3]
                  , (TextView) bindings[2]
       );      
        this.rootScrollView = ( ScrollView ) bindings[0];
        this.rootScrollView.setTag( null);  
           setRootTag(  boundView);      
        
        // Sets the 0x2 bit and schedules a pass; until that pass runs, hasPendingBindings returns
        // true.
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
// No local observable fields exist, so every change notification is ignored.
return false;
    }        @Override
public void setViewModel(@androidx.annotation.Nullable  final MenuViewModel viewModel) {
        
        
// Setting the model marks nothing dirty and schedules nothing, because no view depends on it.
this.viewModel = viewModel;
    }
@Override
protected void executeBindings()
{
 synchronized(this) {
                   // Only resets the flags; no view is written.
                   this.dirtyFlags  =  0x0;
                                }
}
                    @Override
    public boolean setVariable( int variableId,  Object variable) {
        boolean variableSet = true;
        switch(variableId)
        {
            case  8 :
                // Ids other than 8 return false; a value of the wrong type for id 8 fails this
                // cast with ClassCastException.
                setViewModel( ( MenuViewModel)variable);
            break;
            default:
            variableSet = false;
        }
        return variableSet;
    }
		static {

		viewIdIndex.put(R.id.img_logo, 1);		viewIdIndex.put(R.id.tv_description, 2);		viewIdIndex.put(R.id.rv_pin, 3);		viewIdIndex.put(R.id.rv_keyboard, 4);	}

}
