/*
 * Base binding for the settings screen, typed to MainViewModel. The constructor takes each view a
 * subclass has already found and stores it in a public final field, so callers reach the rows,
 * icons and texts directly. getViewModel() returns what the subclass's setViewModel() last put in
 * mViewModel, or null before that. This class reads no model values; texts, visibilities and click
 * handling are left to the subclass.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.MainViewModel;

public abstract class AbstractSettingsFragmentBinding extends ViewDataBinding {
    /**
     * Protected so the subclass can write it in setViewModel() and read it again in its click and
     * bind code.
     */
    protected MainViewModel mViewModel;
    public final ConstraintLayout layoutAccountRow;
    public final AppCompatImageView imgAccount;
    public final AppCompatImageView imgAutoFill;
    public final AppCompatImageView imgPrivacyScreen;
    public final AppCompatImageView imgRedInfo;
    public final AppCompatImageView imgSso;
    public final AppCompatImageView iconArrow;
    public final AppCompatImageView iconArrow2;
    public final AppCompatImageView iconArrow3;
    public final AppCompatImageView iconArrow4;
    public final LinearLayout mainLayout;
    public final LinearLayout sectionPrivacyScreen;
    public final ProgressBar progressBar;
    public final LinearLayout sectionSync;
    public final TextView tvAccount;
    public final TextView tvAccountName;
    public final TextView tvAutoFillDetail;
    public final TextView tvAutoFillSetting;
    public final TextView tvPasswords;
    public final TextView tvAccountDetail;
    public final TextView tvPrivacyScreenDetail;
    public final TextView tvPrivacyScreen;
    public final TextView tvReAuthenticator;
    public final TextView tvSync;
    /**
     * Arguments come in the same order as the fields are declared. Many share a type, so swapping
     * two still compiles but stores the wrong view in a field; a new view must be added at the
     * same position in the subclass's super call.
     */
    protected AbstractSettingsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout layoutAccountRow, AppCompatImageView imgAccount, AppCompatImageView imgAutoFill,
        AppCompatImageView imgPrivacyScreen, AppCompatImageView imgRedInfo, AppCompatImageView imgSso,
        AppCompatImageView iconArrow, AppCompatImageView iconArrow2, AppCompatImageView iconArrow3,
        AppCompatImageView iconArrow4, LinearLayout mainLayout, LinearLayout sectionPrivacyScreen, ProgressBar progressBar,
        LinearLayout sectionSync, TextView tvAccount, TextView tvAccountName, TextView tvAutoFillDetail,
        TextView tvAutoFillSetting, TextView tvPasswords, TextView tvAccountDetail, TextView tvPrivacyScreenDetail,
        TextView tvPrivacyScreen, TextView tvReAuthenticator, TextView tvSync) {
        // _localFieldCount tells the base how many observed fields the subclass uses;
        // SettingsFragmentBinding passes 5 and the other subclasses pass 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutAccountRow = layoutAccountRow;
        this.imgAccount = imgAccount;
        this.imgAutoFill = imgAutoFill;
        this.imgPrivacyScreen = imgPrivacyScreen;
        this.imgRedInfo = imgRedInfo;
        this.imgSso = imgSso;
        this.iconArrow = iconArrow;
        this.iconArrow2 = iconArrow2;
        this.iconArrow3 = iconArrow3;
        this.iconArrow4 = iconArrow4;
        this.mainLayout = mainLayout;
        this.sectionPrivacyScreen = sectionPrivacyScreen;
        this.progressBar = progressBar;
        this.sectionSync = sectionSync;
        this.tvAccount = tvAccount;
        this.tvAccountName = tvAccountName;
        this.tvAutoFillDetail = tvAutoFillDetail;
        this.tvAutoFillSetting = tvAutoFillSetting;
        this.tvPasswords = tvPasswords;
        this.tvAccountDetail = tvAccountDetail;
        this.tvPrivacyScreenDetail = tvPrivacyScreenDetail;
        this.tvPrivacyScreen = tvPrivacyScreen;
        this.tvReAuthenticator = tvReAuthenticator;
        this.tvSync = tvSync;
    }
    public abstract void setViewModel(MainViewModel viewModel);
    public MainViewModel getViewModel() {
        return mViewModel;
    }
}
