// Stand-in for androidx.databinding's runtime (androidx.databinding:databinding-runtime), which no registry
// serves. Holds only what this app calls.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Creates the binding for an inflated layout: a module's mapper returns null for layouts it does not own.
 * DataBindingUtil asks each mapper in turn, starting with the app's and following collectDependencies().
 */
public abstract class DataBinderMapper {
    /**
     * The library's class also declares convertBrIdToString and getLayoutId; this stub has
     * neither.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** The mappers of the modules this one depends on; none by default. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
