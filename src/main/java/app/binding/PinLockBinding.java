/*
 * Binds a layout with a ConstraintLayout root to the PinLockBaseBinding views. The four child
 * views are found by id through viewIdIndex and cast into the superclass constructor.
 * executeBindings has no expression that reads the MenuViewModel, so setting the model only stores
 * the reference and a rebind only clears dirtyFlags. setVariable accepts id 8 for the model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.zensavia.passmanager.R;
import app.viewmodel.MenuViewModel;

public class PinLockBinding  extends PinLockBaseBinding     {

    /**
     * Maps view ids to slots, with slot 0 as the root. Each listed slot number must match the
     * index cast in the private constructor; for example, rv_keyboard at 4 is passed as
     * rvKeyboard.
     */
    private static final SparseIntArray viewIdIndex =
        new SparseIntArray();


    private long dirtyFlags = -1;
    @androidx.annotation.NonNull
    private final ConstraintLayout rootLayout;

    public PinLockBinding(
         final DataBindingComponent bindingComponent,
          final View boundView) {
        // Five slots: the root plus the four mapped children.
        this(bindingComponent, boundView, ViewDataBinding.mapBindings(
                 bindingComponent,
                boundView,
                5,
                null,
                viewIdIndex));
}
private PinLockBinding(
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
        this.rootLayout = ( ConstraintLayout ) bindings[0];
        this.rootLayout.setTag( null);  
           setRootTag(  boundView);      
        
        // Sets dirtyFlags to 0x2 and queues executeBindings, which resets it to 0, so
        // hasPendingBindings then returns false.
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
// No observable fields are registered (the local field count is 0), so there is nothing to react
// to.
return false;
    }        @Override
public void setViewModel(@androidx.annotation.Nullable  final MenuViewModel viewModel) {
        
        
// Stores the model only: no dirty bit is set and no rebind is requested, since executeBindings
// never reads the model.
this.viewModel = viewModel;
    }
@Override
protected void executeBindings()
{
 synchronized(this) {
                   // With nothing to bind, clearing the flags is the whole pass.
                   this.dirtyFlags  =  0x0;
                                }
}
                    @Override
    public boolean setVariable( int variableId,  Object variable) {
        boolean variableSet = true;
        switch(variableId)
        {
            case  8 :
                // Other ids return false; a value for id 8 that is not a MenuViewModel throws
                // ClassCastException at this cast.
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
