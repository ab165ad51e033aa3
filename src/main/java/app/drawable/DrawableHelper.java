/*
 * Static helpers that pass tint, hotspot, mirroring and layout-direction calls straight to the
 * same-named Drawable method, plus unwrap for WrappedDrawable. None of the forwarders checks for
 * null, so a null drawable throws NullPointerException. The class has no state, so calls can be
 * made in any order.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.WrappedDrawable;

public abstract class DrawableHelper {
    static public void setAutoMirrored(Drawable drawable, boolean mirrored) {
        drawable.setAutoMirrored(mirrored);
    }

    static public void setTint(Drawable drawable, int color) {
        drawable.setTint(color);
    }

    static public void setTintList(Drawable drawable, ColorStateList tintList) {
        drawable.setTintList(tintList);
    }

    static public void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        drawable.setTintMode(tintMode);
    }

    static public void setHotspot(Drawable drawable, float x, float y) {
        drawable.setHotspot(x, y);
    }

    static public void setHotspotBounds(Drawable drawable, int left, int top, int right,
            int bottom) {
        drawable.setHotspotBounds(left, top, right, bottom);
    }

    /**
     * Returns what Drawable.setLayoutDirection returns, which is true when the new direction
     * changed the drawable's appearance.
     */
    static public boolean setLayoutDirection(Drawable drawable, int layoutDirection) {
        return drawable.setLayoutDirection(layoutDirection);
    }

    static public boolean isAutoMirrored(Drawable drawable) {
        return drawable.isAutoMirrored();
    }

    /**
     * Strips only one level of WrappedDrawable, so a wrapper nested in a wrapper comes back still
     * wrapped. A null or plain drawable is returned unchanged.
     */
    static public Drawable unwrap(Drawable drawable) {
        if (drawable instanceof WrappedDrawable) {
            drawable = ((WrappedDrawable)drawable).getWrappedDrawable();
        }
        return drawable;
    }

    static public Drawable wrap(Drawable drawable) {
        return drawable;
    }

    public DrawableHelper() {
    }
}
