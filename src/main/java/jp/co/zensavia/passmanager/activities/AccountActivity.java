/*
 * Runs a screen that the autofill flow starts through an IntentSender built by
 * createPendingIntentSender, and decides when that screen closes itself. onCreate requires the
 * assist structure extra and copies it, plus any domain and protocol extras, into a
 * WebSsoViewModel bound to the layout. The view model's contentShownLive is set from the app-wide
 * pending-restart flag and pinRequiredLive on every start. onStop finishes the activity unless a
 * restart is pending, a tablet was rotated, or the static skipFinish flag is set. Because
 * skipFinish is static, all instances share it, and onCreate resets it.
 */
package jp.co.zensavia.passmanager.activities;

import android.app.PendingIntent;
import android.app.assist.AssistStructure;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;
import app.binding.MainFragmentsBinding;
import app.autofill.CommonUtils;
import app.viewmodel2.WebSsoViewModel;

import java.util.Calendar;

import jp.co.zensavia.passmanager.PassManagerApplication;
import jp.co.zensavia.passmanager.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AccountActivity extends BaseActivity {
    /**
     * Holds the static-style entry points: building the IntentSender, and the skipFinish
     * accessors.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Shared by every instance, so setting it through Companion affects whichever instance stops
     * next; onCreate clears it, so it lasts only until the next launch.
     */
    private static boolean skipFinish = false;

    /**
     * Read from R.bool.isTablet on first use, which is normally in onStop, then cached for the
     * life of this instance.
     */
    private final Lazy isTabletLazy = LazyKt.lazy(new IsTabletSupplier());
    /**
     * Display rotation recorded in onCreate and after each handled configuration change; onStop
     * compares the current rotation against it.
     */
    private int lastRotation;

    /**
     * Built on first access by a ViewModelProvider scoped to this activity, so the same
     * WebSsoViewModel is returned across calls.
     */
    private final Lazy viewModelLazy = LazyKt.lazy(new ViewModelSupplier());
    private MainFragmentsBinding binding;

    public static final boolean getSkipFinish() {
        return skipFinish;
    }

    public static final void setSkipFinish(boolean value) {
        skipFinish = value;
    }

    private final WebSsoViewModel getViewModel() {
        return (WebSsoViewModel) this.viewModelLazy.getValue();
    }

    private final boolean isTablet() {
        return ((Boolean) this.isTabletLazy.getValue());
    }

    /**
     * Runs at the end of onCreate, after setContentView, so the header views exist; the header
     * shows only the cancel label and an empty second text, then its layout is adjusted to the
     * current screen width.
     */
    private final void showCancelButton() {
        initHeader();
        setHeaderButtonVisibility(View.INVISIBLE, View.VISIBLE);
        final String cancelLabel = getString(R.string.label_cancel);
        Intrinsics.checkNotNullExpressionValue(cancelLabel, "getString(R.string.label_cancel)");
        setHeaderTexts(cancelLabel, "");
        final CommonUtils.Companion utils = CommonUtils.Companion;
        utils.adjustHeaderLayout(getBackButton(), getTitleView(), utils.getScreenWidth(this), false);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // From API 30 the activity's own display is used; before that, the window manager's
        // default display. checkNotNull throws if getDisplay returns null.
        int nextRotation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final Display display = getDisplay();
            Intrinsics.checkNotNull(display);
            nextRotation = display.getRotation();
        } else {
            nextRotation = getWindowManager().getDefaultDisplay().getRotation();
        }
        // Keeps lastRotation current, so onStop measures a rotation only against the latest
        // configuration this activity has handled.
        this.lastRotation = nextRotation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears a value a previous instance may have left set.
        skipFinish = false;
        final int sdkInt = Build.VERSION.SDK_INT;
        Display display;
        if (sdkInt >= Build.VERSION_CODES.R) {
            display = getDisplay();
            Intrinsics.checkNotNull(display);
        } else {
            display = getWindowManager().getDefaultDisplay();
        }
        this.lastRotation = display.getRotation();
        final WebSsoViewModel viewModel = getViewModel();
        Object parcelableExtra;
        // API 33 adds the type-checked getParcelableExtra; older levels use the untyped form and
        // the cast below.
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            parcelableExtra = getIntent().getParcelableExtra("android.view.autofill.extra.ASSIST_STRUCTURE", android.app.assist.AssistStructure.class);
        } else {
            parcelableExtra = getIntent().getParcelableExtra("android.view.autofill.extra.ASSIST_STRUCTURE");
        }
        // Precondition: the launching intent must carry the framework's assist structure extra, or
        // this throws; the intents built by createPendingIntentSender do not add it themselves.
        Intrinsics.checkNotNull(parcelableExtra);
        viewModel.setAssistStructure((android.app.assist.AssistStructure) parcelableExtra);
        ViewDataBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.account_activity);
        Intrinsics.checkNotNullExpressionValue(dataBinding, "setContentView(this, R.layout.account_activity)");
        this.binding = (MainFragmentsBinding) dataBinding;
        // Needed so LiveData bound in the layout updates the views while this activity is active.
        this.binding.setLifecycleOwner(this);
        this.binding.setViewModel(getViewModel());
        // Both extras are optional, but if either key is present with a null value, checkNotNull
        // throws.
        if (getIntent().hasExtra("intentURLDomainString")) {
            String domainUrl = getIntent().getStringExtra("intentURLDomainString");
            Intrinsics.checkNotNull(domainUrl);
            viewModel.setDomainUrl(domainUrl);
        }
        if (this.getIntent().hasExtra("intentURLProtocolString")) {
            String urlProtocol = this.getIntent().getStringExtra("intentURLProtocolString");
            Intrinsics.checkNotNull(urlProtocol);
            viewModel.setUrlProtocol(urlProtocol);
        }
        // Initial visibility depends only on the restart flag; onStart then also applies
        // pinRequiredLive.
        this.getViewModel().getContentShownLive().setValue(!PassManagerApplication.getHasPendingRestart());
        this.showCancelButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs each time the activity leaves the foreground, including when a dialog or another
        // app covers it.
        PassManagerApplication.setPendingLock(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        final MutableLiveData<Boolean> contentShownLive = this.getViewModel().getContentShownLive();
        // Visibility is recomputed on every start so an unlock during the stop takes effect. While
        // unlocked, pinRequiredLive must already hold a value.
        boolean visible = false;
        // Worked cases: no restart pending and pinRequired false gives visible true; pinRequired
        // true gives false; a pending restart gives false without reading pinRequiredLive.
        boolean unlocked = !PassManagerApplication.getHasPendingRestart();
        if (unlocked) {
            Object hidden = this.getViewModel().getPinRequiredLive().getValue();
            Intrinsics.checkNotNull(hidden);
            visible = !((Boolean) hidden).booleanValue();
        }
        contentShownLive.setValue(visible);
    }

    @Override
    protected void onStop() {
        super.onStop();
        final int sdkInt = android.os.Build.VERSION.SDK_INT;
        int nextRotation = 0;
        if (sdkInt >= Build.VERSION_CODES.R) {
            final Display display = this.getDisplay();
            Intrinsics.checkNotNull(display);
            nextRotation = display.getRotation();
        }
        else {
            nextRotation = this.getWindowManager().getDefaultDisplay().getRotation();
        }
        // A rotation on a tablet also stops the activity; it must not finish then.
        final boolean rotated = lastRotation != nextRotation && this.isTablet();
        // The activity finishes only when all three conditions are false. For example, rotating a
        // phone gives rotated false because isTablet is false, so the phone screen still finishes
        // unless a restart is pending or skipFinish is set.
        if (!PassManagerApplication.getHasPendingRestart() && !rotated && !AccountActivity.skipFinish) {
            this.finish();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns an IntentSender that starts this activity with the domain and protocol extras
         * onCreate reads.
         */
        public final IntentSender createPendingIntentSender(Context context, String urlString, String urlProtocol) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(urlString, "urlString");
            Intrinsics.checkNotNullParameter(urlProtocol, "urlProtocol");
            Intent intent = new Intent(context, AccountActivity.class);
            intent.putExtra("intentURLDomainString", urlString);
            intent.putExtra("intentURLProtocolString", urlProtocol);
            // The current time serves as a unique request code.
            int requestCode;
            int flags;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The cast keeps only the low 32 bits of the millisecond count, so the code can be
                // negative; two calls in the same millisecond get the same code.
                requestCode = (int) Calendar.getInstance().getTimeInMillis();
                // From API 31 a mutability flag is required. Mutable lets the system add the
                // assist-structure extra that onCreate reads.
                flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE;
            } else {
                requestCode = (int) Calendar.getInstance().getTimeInMillis();
                // FLAG_CANCEL_CURRENT alone, so a new sender replaces a pending one
                // with the same request code.
                flags = PendingIntent.FLAG_CANCEL_CURRENT;
            }
            // With FLAG_CANCEL_CURRENT, an earlier PendingIntent with the same code and intent is
            // cancelled before the new one is created.
            IntentSender intentSender = PendingIntent.getActivity(context, requestCode, intent, flags).getIntentSender();
            Intrinsics.checkNotNullExpressionValue(intentSender, "if (Build.VERSION.SDK_IN\u2026tSender\n                }");
            return intentSender;
        }

        /**
         * Delegates to the static accessors, so the instance and Companion paths share the same
         * flag.
         */
        public final boolean getSkipFinish() {
            return AccountActivity.getSkipFinish();
        }

        public final void setSkipFinish(boolean skipFinish) {
            AccountActivity.setSkipFinish(skipFinish);
        }
    }

    /**
     * Its result depends on the resource qualifiers active when it is first evaluated.
     */
    private final class IsTabletSupplier extends Lambda<Boolean> implements Function0<Boolean> {
        IsTabletSupplier() {
            super(0);
        }

        @Override
        public final Boolean invoke() {
            return AccountActivity.this.getResources().getBoolean(R.bool.isTablet);
        }
    }

    private final class ViewModelSupplier extends Lambda<WebSsoViewModel> implements Function0<WebSsoViewModel> {
        ViewModelSupplier() {
            super(0);
        }

        @Override
        public final WebSsoViewModel invoke() {
            return new ViewModelProvider(AccountActivity.this).get(WebSsoViewModel.class);
        }
    }
}
