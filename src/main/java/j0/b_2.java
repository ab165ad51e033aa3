/*
 * Holds two resource ids assigned in the static block, so they are not compile-time constants and
 * callers read them at runtime.
 */
package j0;

// Resource ids.
public abstract class b_2 {
    public static final int fragment_container_view_tag;
    public static final int visible_removing_fragment_view_tag;

    static {
        fragment_container_view_tag = 2131230876;
        visible_removing_fragment_view_tag = 2131231137;
    }
}
