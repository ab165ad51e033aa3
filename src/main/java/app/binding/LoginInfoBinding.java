/*
 * Abstract binding that exposes the views of an account information screen: a root
 * ConstraintLayout, row layouts for tenant code, device name, login name and last login time, each
 * with a label and a value text view, a privacy-screen layout, and three divider views. It
 * declares no variables, so it only holds view references. A subclass finds the views and passes
 * them to the constructor, which stores each one in its matching final field.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class LoginInfoBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final LinearLayout deviceNameLayout;
    /**
     * Row containers; each holds the label and value text views declared further down for the same
     * item.
     */
    public final LinearLayout lastTimeLoginLayout;
    public final LinearLayout privacyScreenLayout;
    /**
     * The three divider views sit between rows; 2 and 3 are the second and third.
     */
    public final View lineEndTabCategory;
    public final View lineEndTabCategory2;
    public final View lineEndTabCategory3;
    public final LinearLayout loginNameLayout;
    public final LinearLayout tenantCodeLayout;
    /**
     * Value views such as deviceNameText are separate from their label views, so code can fill the
     * value and leave the label alone.
     */
    public final TextView deviceNameText;
    public final TextView deviceNameLabel;
    public final TextView lastTimeLoginLabel;
    public final TextView loginNameLabel;
    public final TextView tenantCodeLabel;
    public final TextView lastTimeLoginText;
    public final TextView loginNameText;
    public final TextView tenantCodeText;

    /**
     * Arguments must come in this exact order; a subclass that passes them in a different order
     * would store views in the wrong fields.
     */
    protected LoginInfoBinding(final Object _bindingComponent, final View _root, final int _localFieldCount
        , final ConstraintLayout rootLayout, final LinearLayout deviceNameLayout
        , final LinearLayout lastTimeLoginLayout, final LinearLayout privacyScreenLayout
        , final View lineEndTabCategory, final View lineEndTabCategory2, final View lineEndTabCategory3
        , final LinearLayout loginNameLayout, final LinearLayout tenantCodeLayout
        , final TextView deviceNameText, final TextView deviceNameLabel, final TextView lastTimeLoginLabel
        , final TextView loginNameLabel, final TextView tenantCodeLabel, final TextView lastTimeLoginText
        , final TextView loginNameText, final TextView tenantCodeText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.deviceNameLayout = deviceNameLayout;
        this.lastTimeLoginLayout = lastTimeLoginLayout;
        this.privacyScreenLayout = privacyScreenLayout;
        this.lineEndTabCategory = lineEndTabCategory;
        this.lineEndTabCategory2 = lineEndTabCategory2;
        this.lineEndTabCategory3 = lineEndTabCategory3;
        this.loginNameLayout = loginNameLayout;
        this.tenantCodeLayout = tenantCodeLayout;
        this.deviceNameText = deviceNameText;
        this.deviceNameLabel = deviceNameLabel;
        this.lastTimeLoginLabel = lastTimeLoginLabel;
        this.loginNameLabel = loginNameLabel;
        this.tenantCodeLabel = tenantCodeLabel;
        this.lastTimeLoginText = lastTimeLoginText;
        this.loginNameText = loginNameText;
        this.tenantCodeText = tenantCodeText;
    }

}
