package app.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Helpers to read styled attributes with a fallback index.
 */
public abstract class TypedArrayUtils {

    /**
     * Returns {@code attrId} if its resolved value resolves to a resource ID, or
     * {@code fallbackAttrId} otherwise.
     *
     * @param context the context in which to resolve the attribute's value
     * @param attrId the attribute whose value should be checked before
     * @param fallbackAttrId the attribute whose value should be checked as a fallback, if
     *                      {@code attrId} fails to resolve to a resource ID
     * @return {@code attrId} if it resolves to a resource ID, {@code fallbackAttrId} otherwise
     */
    public static int getAttr(Context context, int attrId, int fallbackAttrId) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attrId, tv, true);
        // With resolveRefs true, an attribute that resolves to a plain value, or not at all,
        // leaves resourceId 0. The fallback id is returned in both cases.
        return tv.resourceId != 0 ? attrId : fallbackAttrId;
    }

    /**
     * Returns {@link Boolean} value at {@code index}, or (if the
     * value at {@code index} is undefined) at {@code fallbackIndex}, or (if the value at
     * {@code fallbackIndex} is undefined) {@code defaultValue}.
     *
     * @param a the styled attributes set to check
     * @param index the primary index to check
     * @param fallbackIndex the fallback index to check
     * @param defaultValue the value to return if neither indices are defined
     */
    public static boolean getBoolean(TypedArray a, int index, int fallbackIndex,
            boolean defaultValue) {
        // The fallback is read first and used as the default for the primary index, so a defined
        // primary always wins. For example, primary undefined, fallback true and default false
        // gives true.
        return a.getBoolean(index, a.getBoolean(fallbackIndex, defaultValue));
    }

    /**
     * Returns {@link Drawable} value at {@code index}, or (if the value at {@code index} is
     * undefined) at {@code fallbackIndex}, or <code>null</code> (if the value at
     * {@code fallbackIndex} is undefined).
     *
     * @param a the styled attributes set to check
     * @param index the primary index to check
     * @param fallbackIndex the fallback index to check
     */
    public static Drawable getDrawable(TypedArray a, int index, int fallbackIndex) {
        Drawable val = a.getDrawable(index);
        // Unlike the primitive getters, these fall through on null, so a primary that yields no
        // drawable also moves to the fallback.
        if (val == null) {
            val = a.getDrawable(fallbackIndex);
        }
        return val;
    }

    /**
     * Returns {@link Integer} value at {@code index}, or (if the value at {@code index} is
     * undefined) at {@code fallbackIndex}, or (if the value at {@code fallbackIndex} is undefined)
     * {@code defaultValue}.
     *
     * @param a the styled attributes set to check
     * @param index the primary index to check
     * @param fallbackIndex the fallback index to check
     * @param defaultValue the value to return if neither indices are defined
     */
    public static int getInt(TypedArray a, int index, int fallbackIndex,
            int defaultValue) {
        // Same nesting as getBoolean: primary 5 with fallback 7 gives 5, and both undefined with
        // default 0 gives 0.
        return a.getInt(index, a.getInt(fallbackIndex, defaultValue));
    }

    /**
     * Returns {@link Integer} resource ID value at {@code index}, or (if the resource ID value at
     * {@code index} is undefined) at {@code fallbackIndex}, or (if the resource ID value at
     * {@code fallbackIndex} is undefined) {@code defaultValue}.
     *
     * @param a the styled attributes set to check
     * @param index the primary index to check
     * @param fallbackIndex the fallback index to check
     * @param defaultValue the value to return if neither indices are defined
     */
    public static int getResourceId(TypedArray a, int index, int fallbackIndex,
            int defaultValue) {
        // TypedArray.getResourceId returns the default when the value is not a reference, so a
        // primary holding a literal also falls through to the fallback.
        return a.getResourceId(index, a.getResourceId(fallbackIndex, defaultValue));
    }

    /**
     * Returns {@link String} value at {@code index}, or (if the value at {@code index} is
     * undefined) at {@code fallbackIndex}, or <code>null</code> (if the value at
     * {@code fallbackIndex} is undefined).
     *
     * @param a the styled attributes set to check
     * @param index the primary index to check
     * @param fallbackIndex the fallback index to check
     */
    public static String getString(TypedArray a, int index, int fallbackIndex) {
        String val = a.getString(index);
        // Only null moves on to the fallback. Any non-null value at index is returned as it is.
        if (val == null) {
            val = a.getString(fallbackIndex);
        }
        return val;
    }

    /**
     * Returns {@link CharSequence} value at {@code index}, or (if the value at {@code index} is
     * undefined) at {@code fallbackIndex}, or <code>null</code> (if the value at
     * {@code fallbackIndex} is undefined).
     *
     * @param a the styled attributes set to check
     * @param index the primary index to check
     * @param fallbackIndex the fallback index to check
     */
    public static CharSequence getText(TypedArray a, int index, int fallbackIndex) {
        CharSequence val = a.getText(index);
        if (val == null) {
            val = a.getText(fallbackIndex);
        }
        return val;
    }

    /**
     * Returns {@link CharSequence} array value at {@code index}, or (if the value at
     * {@code index} is undefined) at {@code fallbackIndex}, or <code>null</code> (if the value
     * at {@code fallbackIndex} is undefined).
     *
     * @param a the styled attributes set to check
     * @param index the primary index to check
     * @param fallbackIndex the fallback index to check
     */
    public static CharSequence[] getTextArray(TypedArray a, int index,
            int fallbackIndex) {
        // Returns null only if neither index holds an array.
        CharSequence[] val = a.getTextArray(index);
        if (val == null) {
            val = a.getTextArray(fallbackIndex);
        }
        return val;
    }
}
