package j0;

// Styleable attribute arrays and indices into them.
public abstract class c_2 {
    /**
     * The plain ints are positions inside the arrays below. Reordering an array changes what each
     * index refers to.
     */
    public static final int e;
    public static final int f;
    public static final int g;
    public static final int i;
    public static final int j;
    public static final int[] a;
    public static final int[] b;
    public static final int[] c;
    public static final int[] d;
    public static final int[] h;
    public static final int[] k;
    public static final int[] l;

    static {
        e = 0;
        f = 1;
        g = 2;
        i = 0;
        j = 1;
        // Entries are read by position, so keep order and length fixed.
        a = new int[]{16843173, 16843551, 2130903083};
        b = new int[]{2130903251, 2130903252, 2130903253, 2130903254, 2130903255, 2130903256};
        c = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903249, 2130903257, 2130903258, 2130903259,
                2130903567};
        d = new int[]{16842755, 16842960, 16842961};
        h = new int[]{16842755, 16842961};
        k = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        l = new int[]{16843173, 16844052};
    }
}
