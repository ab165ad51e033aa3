/*
 * Binds a layout with a ConstraintLayout root to the AbstractLineFrameBinding fields, using a
 * header view at slot 1 and a FrameLayout at slot 2, both found by id. The MainViewModel is
 * accepted through setViewModel or setVariable id 7 but no view reads it. The model is therefore
 * only stored, and a rebind only resets dirtyFlags to 0.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.zensavia.passmanager.R;
import app.viewmodel2.MainViewModel;

public class SettingHeaderBinding  extends AbstractLineFrameBinding     {

    private static final SparseIntArray viewIdIndex =
        new SparseIntArray();


    /**
     * Set to 0x2 by invalidateAll in the constructor and back to 0 by executeBindings.
     */
    private long dirtyFlags = -1;
    @androidx.annotation.NonNull
    private final ConstraintLayout rootLayout;

    static {
        // Each slot must agree with the constructor's casts: setting_header at 1 as a View and
        // fragment_content at 2 as a FrameLayout.
        viewIdIndex.put(R.id.setting_header, 1);
        viewIdIndex.put(R.id.fragment_content, 2);
    }

    public SettingHeaderBinding(
         final DataBindingComponent bindingComponent,
          final View boundView) {
        // Three slots: the root at 0 plus the two mapped children.
        this(bindingComponent, boundView, ViewDataBinding.mapBindings(
                 bindingComponent,
                boundView,
                3,
                null,
                viewIdIndex));
}
private SettingHeaderBinding(
        final DataBindingComponent bindingComponent,
        final View boundView,
Object[] bindings    
) 
{      super (bindingComponent, boundView, 0
                  , (FrameLayout) bindings[2]
                  , (View) bindings[1]
       );      
        this.rootLayout = ( ConstraintLayout ) bindings[0];  
         this.rootLayout.setTag( null);  
           setRootTag(  boundView);      
        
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
// With a local field count of 0 nothing is observed, so this always returns false.
return false;
    }        @Override
public void setViewModel(@androidx.annotation.Nullable  final MainViewModel viewModel) {
        
        
// Only assigns the field: no dirty bit and no rebind, because no binding uses the model.
this.mViewModel = viewModel;
    }
@Override
protected void executeBindings()
{
 synchronized(this) {
                   this.dirtyFlags  =  0x0;
                                }
}
                        @Override
    public boolean setVariable( int variableId,  Object variable) {
        boolean variableSet = true;
        // Returns false for any id except 7; a wrong-typed value for id 7 throws
        // ClassCastException at the cast.
        switch(variableId)
        {
            case  7 :
                setViewModel( ( MainViewModel)variable);
            break;
            default:
            variableSet = false;
        }
        return variableSet;
    }
}
