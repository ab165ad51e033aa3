/*
 * Groups styleable attribute id arrays with the int indices that pick an attribute out of them,
 * all set once in the static initialiser.
 */
package j0;

// Styleable attribute arrays and indices into them.
public abstract class c_2 {
    public static final int Fragment_android_name;
    public static final int Fragment_android_id;
    public static final int Fragment_android_tag;
    public static final int FragmentContainerView_android_name;
    public static final int FragmentContainerView_android_tag;
    public static final int[] ColorStateListItem;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] Fragment;
    public static final int[] FragmentContainerView;
    public static final int[] GradientColor;
    public static final int[] GradientColorItem;

    static {
        // The Fragment_* values index the three-entry Fragment array, from 0 to 2. The
        // FragmentContainerView_* values index its two-entry array, so its tag sits at 1 while
        // Fragment's tag sits at 2.
        Fragment_android_name = 0;
        Fragment_android_id = 1;
        Fragment_android_tag = 2;
        FragmentContainerView_android_name = 0;
        FragmentContainerView_android_tag = 1;
        ColorStateListItem = new int[]{16843173, 16843551, 2130903083};
        FontFamily = new int[]{2130903251, 2130903252, 2130903253, 2130903254, 2130903255, 2130903256};
        FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903249, 2130903257, 2130903258, 2130903259,
                2130903567};
        // Array order matters: the index constants above address entries by position, so
        // reordering an array would change which attribute each index names.
        Fragment = new int[]{16842755, 16842960, 16842961};
        FragmentContainerView = new int[]{16842755, 16842961};
        GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        GradientColorItem = new int[]{16843173, 16844052};
    }
}
