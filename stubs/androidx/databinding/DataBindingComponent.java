// Stand-in for androidx.databinding's runtime (androidx.databinding:databinding-runtime), which no registry
// serves. Holds only what this app calls.
package androidx.databinding;

/**
 * The component handed to bindings and mappers. The app declares no binding adapters that need instances,
 * so it has no members; the default component is null.
 */
public interface DataBindingComponent {
}
