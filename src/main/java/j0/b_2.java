package j0;

// Resource ids.
public abstract class b_2 {
    /**
     * Set once in the static block; callers read them as constants.
     */
    public static final int a;
    public static final int b;

    static {
        a = 2131230876;
        b = 2131231137;
    }
}
