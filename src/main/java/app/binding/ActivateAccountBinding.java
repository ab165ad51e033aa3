/*
 * Binds a layout with a ConstraintLayout root to the AbstractSetupBinding fields and writes one
 * text from a PrivacySetupViewModel into tvSetupLater. The constructor gets five view slots from
 * mapBindings and passes four of them to the superclass. setViewModel, or setVariable with id 7,
 * stores the model, sets bit 0x1 of dirtyFlags and requests a rebind, while invalidateAll sets bit
 * 0x2. executeBindings takes and clears the flags and writes the privacy description when either
 * bit was set. dirtyFlags is only read or written inside synchronized(this) blocks.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.adapter.BindingAdapters;
import jp.co.zensavia.passmanager.R;
import app.viewmodel2.PrivacySetupViewModel;

public class ActivateAccountBinding  extends AbstractSetupBinding     {
    private static final SparseIntArray viewIdIndex =
        new SparseIntArray();

    /**
     * Bit 0x1 marks a new view model and 0x2 a full invalidation; the starting -1 is replaced by
     * 0x2 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;
    @androidx.annotation.NonNull
    private final ConstraintLayout rootLayout;

    public ActivateAccountBinding(
         final DataBindingComponent bindingComponent,
          final View boundView) {
        this(bindingComponent, boundView, ViewDataBinding.mapBindings(
                 bindingComponent,
                boundView,
                5,
                null,
                 viewIdIndex));
}
private ActivateAccountBinding(
        final DataBindingComponent bindingComponent,
        final View boundView,
Object[] bindings    
) 
{      super (bindingComponent, boundView, 0
                  , (Button) bindings[3]
                  , (AppCompatImageView) bindings[2]
                  , (TextView) bindings[1]
                  , (TextView) bindings[4]
       );      
        this.rootLayout = ( ConstraintLayout ) bindings[0];
        this.rootLayout.setTag( null);  
         this.tvSetupLater.setTag( null);  
           setRootTag(  boundView);      
        
        // Queues the first executeBindings, so tvSetupLater is written even if no view model is
        // ever set; it then receives null.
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
                // Plain assignment drops a pending 0x1 bit, which changes nothing because 0x2
                // alone passes the 0x3 mask in executeBindings.
                dirtyFlags =  0x2L;
}
        requestRebind();
    }@Override
protected boolean onFieldChange (final int localFieldId,
        final Object object,
        final int fieldId) {
return false;
    }        @Override
public void setViewModel(@androidx.annotation.Nullable  final PrivacySetupViewModel viewModel) {
        
        
this.mViewModel = viewModel;
        synchronized(  this) {
                dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged( 7 );
        
        super.requestRebind();
    }
@Override
protected void executeBindings()
{long dirtyFlags =  0 ;
 synchronized(this) {
          // Snapshot and clear under the lock, so a setter that runs during the rebind leaves
          // fresh bits for the next pass.
          dirtyFlags =  this.dirtyFlags;
                   this.dirtyFlags  =  0x0;
                                }
PrivacySetupViewModel viewModel = this.mViewModel;
// Example: flags of 0x1 after setViewModel and 0x2 after invalidateAll both give a non-zero
// result, so the text is rewritten in either case.
long viewModelDirty = 0x3L & dirtyFlags;
String privacyDescription = ((viewModelDirty != 0)  && (viewModel != null)) ? viewModel.getPrivacyDescription() : null;
if (viewModelDirty != 0) {
BindingAdapters.setText(this.tvSetupLater, privacyDescription);
}
}
                    @Override
    public boolean setVariable( int variableId,  Object variable) {
        boolean variableSet = true;
        switch(variableId)
        {
            case  7 :
                // A value for id 7 that is not a PrivacySetupViewModel throws ClassCastException
                // here; any other id returns false and leaves the model unchanged.
                setViewModel( ( PrivacySetupViewModel)variable);
            break;
            default:
            variableSet = false;
        }
        return variableSet;
    }
		static {

		viewIdIndex.put(R.id.imgKeyhole, 2);		viewIdIndex.put(R.id.btnActive, 3);		viewIdIndex.put(R.id.txt_setup_later, 4);	}

}
