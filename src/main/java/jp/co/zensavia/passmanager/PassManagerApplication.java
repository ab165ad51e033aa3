/*
 * Application entry that logs the app name and version at start, then watches process foreground
 * and background transitions and every activity's lifecycle to decide when the PIN lock screen
 * must be shown. Static flags shared by all activities hold the lock state: going to the
 * background sets pendingLock and, when a passcode exists, needsUnlock; resuming any activity
 * clears pendingLock; starting an activity while needsUnlock is set and pinVerified is not opens
 * the PIN keyboard. Activity creation also applies the secure-window flag in release and beta
 * builds, restarts from the splash screen when the display language changes, and sets orientation
 * from R.bool.isTablet. Other classes reach the flags through the Companion instance.
 */
package jp.co.zensavia.passmanager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.autofill.CommonUtils;
import app.logging.DailyLogFile;
import app.login.SessionStore;

import java.util.Locale;

import jp.co.zensavia.passmanager.activities.AccountActivity;
import jp.co.zensavia.passmanager.activities.MainActivity;
import jp.co.zensavia.passmanager.activities.SplashActivity;
import jp.co.zensavia.passmanager.activities.WelcomeActivity;
import jp.co.zensavia.passmanager.pinkeyboard.view.PinKeyboardActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PassManagerApplication extends Application
    implements LifecycleObserver
{
    /**
     * Set in onCreate, which runs before any activity is created; onActivityCreated uses it to
     * start the splash screen, and it is null before onCreate.
     */
    private static Context appContext;
    private static boolean hasPendingRestart;
    private static boolean needsUnlock;
    /**
     * Starts true so the first launch counts as coming from the background; onResignActive sets it
     * again and any activity resume clears it.
     */
    private static boolean pendingLock = true;
    /**
     * When true, onActivityStarted skips the lock; onActivityCreated sets it before restarting
     * after a language change.
     */
    private static boolean pinVerified;

    public static final Companion companion = new Companion();
    /**
     * Each flag compares the build-type string with a fixed name, ignoring case; with the value
     * "release" shown, releaseOrBeta is true and debugBuild and traceBuild are false.
     */
    private static final boolean debugBuild = StringsKt.equals("release", "debug", false);
    private static final boolean releaseOrBeta = StringsKt.equals("release", "release", false) || StringsKt.equals("release", "beta", false);
    private static final boolean traceBuild = StringsKt.equals("release", "trace", false);

    /**
     * Display language captured when the application object is constructed; onActivityCreated
     * compares it with the current one to detect a change.
     */
    private String language = Locale.getDefault().getDisplayLanguage();

    /**
     * The only instance lives in the companion field; every method forwards to the matching static
     * accessor, so both routes read and write the same static flags.
     */
    public static final class Companion
    {
        private Companion()
        {
        }

        public final Context getContext()
        {
            return PassManagerApplication.getAppContext();
        }

        public final boolean isReleaseOrBeta()
        {
            return PassManagerApplication.getReleaseOrBeta();
        }

        public final boolean isNeedsUnlock()
        {
            return PassManagerApplication.getNeedsUnlock();
        }

        public final boolean isDebugBuild()
        {
            return PassManagerApplication.getDebugBuild();
        }

        public final boolean isTraceBuild()
        {
            return PassManagerApplication.getTraceBuild();
        }

        public final boolean isPendingLock()
        {
            return PassManagerApplication.getPendingLock();
        }

        public final boolean isPinVerified()
        {
            return PassManagerApplication.getPinVerified();
        }

        public final boolean isHasPendingRestart()
        {
            return PassManagerApplication.getHasPendingRestart();
        }

        public final void setPendingLock(boolean pendingLock)
        {
            PassManagerApplication.setPendingLock(pendingLock);
        }

        public final void setNeedsUnlock(boolean needsUnlock)
        {
            PassManagerApplication.setNeedsUnlock(needsUnlock);
        }

        public final void setPinVerified(boolean pinVerified)
        {
            PassManagerApplication.setPinVerified(pinVerified);
        }

        public final void setHasPendingRestart(boolean hasPendingRestart)
        {
            PassManagerApplication.setHasPendingRestart(hasPendingRestart);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Context ctx = getApplicationContext();
        // Stored first so getAppContext returns it for the activity callbacks registered at the
        // end of this method.
        appContext = ctx;

        StringBuilder sb = new StringBuilder();

        // The logged name is the full app name, a space, the main version name resource, a space,
        // a fixed build version and a suffix: d for debug, t for trace, nothing otherwise, which
        // with the "release" value shown means no suffix.
        String name = ((appContext.getResources().getString(R.string.app_name_full))
                + ' ') + appContext.getResources().getString(R.string.main_version_name);

        sb.append(name + " " + "1.10.2.4");
        String buildSuffix="";

        if (StringsKt.equals("release", "debug", false)) {
            buildSuffix="d";
        } else if (StringsKt.equals("release", "trace", false)) {
            buildSuffix="t";
        }

        sb.append(buildSuffix);
        name = sb.toString();

        DailyLogFile.companion.getOrCreate().info("Application: " + name);

        // onStop forwards to handleResignActive and onStart to handleBecomeActive; each calls the
        // default implementation first.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStop(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
                handleResignActive(PassManagerApplication.this);
            }

            @Override
            public void onStart(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStart(owner);
                handleBecomeActive(PassManagerApplication.this);
            }
        });
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Registered after appContext is set, since onActivityCreated reads it when restarting
        // from the splash screen.
        registerLifecycleCallbacks();
    }

    /**
     * Runs when the whole process moves to the background, not when a single activity stops. A
     * null or empty passcode leaves needsUnlock as it was, so a lock is only demanded when a
     * passcode is stored, while pendingLock is set every time.
     */
    private final void onResignActive()
    {
        DailyLogFile.companion.getOrCreate().info("Application: App will resign active");

        CharSequence passCode = SessionStore.Companion.getInstance().getPassCode();
        boolean empty = (passCode == null || passCode.length() == 0);

        if(!empty)
        {
            needsUnlock = true;
        }
        pendingLock = true;
    }

    private final void onBecomeActive()
    {
        DailyLogFile.companion.getOrCreate().info("Application: App did become active");
    }

    /**
     * Starts the PIN keyboard in its lock phase, telling it through the isAccountActivity extra
     * whether the caller was an AccountActivity.
     */
    private final void showPinKeyboard(Activity activity)
    {
        Intent intent = new Intent(this, PinKeyboardActivity.class);

        boolean isAccountActivity = true;
        boolean reorderToFront;

        // An existing keyboard is brought to the front unless the caller is itself a
        // PinKeyboardActivity in a phase other than lock; in that case the intent carries no flag.
        if(!(activity instanceof PinKeyboardActivity) || ((PinKeyboardActivity)activity).getPhase() == PinKeyboardActivity.Phase.LOCK_PHASE)
        {
            reorderToFront = true;
        }
        else
        {
            reorderToFront = false;
        }

        if(reorderToFront)
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        PinKeyboardActivity.Phase lockPhase = PinKeyboardActivity.Phase.LOCK_PHASE;
        // The lock phase name serves as both the extra key and its value.
        intent.putExtra(lockPhase.toString(), lockPhase.toString());
        if(activity instanceof AccountActivity)
        {
            isAccountActivity = true;
        }
        else
        {
            isAccountActivity = false;
        }
        intent.putExtra("isAccountActivity", isAccountActivity);
        activity.startActivity(intent);
    }

    public static final boolean getReleaseOrBeta()
    {
        return releaseOrBeta;
    }

    public static final boolean getNeedsUnlock()
    {
        return needsUnlock;
    }

    public static final boolean getDebugBuild()
    {
        return debugBuild;
    }

    public static final boolean getTraceBuild()
    {
        return traceBuild;
    }

    public static final boolean getPendingLock()
    {
        return pendingLock;
    }

    public static final boolean getPinVerified()
    {
        return pinVerified;
    }

    public static final boolean getHasPendingRestart()
    {
        return hasPendingRestart;
    }

    public static final void setPendingLock(boolean value)
    {
        pendingLock = value;
    }

    public static final void setNeedsUnlock(boolean value)
    {
        needsUnlock = value;
    }

    public static final void setPinVerified(boolean value)
    {
        pinVerified = value;
    }

    public static final void setHasPendingRestart(boolean value)
    {
        hasPendingRestart = value;
    }

    public static final Context getAppContext()
    {
        return appContext;
    }

    /**
     * These static bridges route to the private instance members of the given application; the
     * observers and callbacks in this class pass PassManagerApplication.this.
     */
    public static final void handleResignActive(PassManagerApplication app)
    {
        app.onResignActive();
    }

    public static final void handleBecomeActive(PassManagerApplication app)
    {
        app.onBecomeActive();
    }

    public static final String getLanguage(PassManagerApplication app)
    {
        return app.language;
    }

    public static final void setLanguage(PassManagerApplication app, String language)
    {
        app.language = language;
    }

    public static final void openPinKeyboard(PassManagerApplication app, Activity activity)
    {
        app.showPinKeyboard(activity);
    }

    public static final void launchWelcome(PassManagerApplication app, Activity activity)
    {
        app.startWelcome(activity);
    }

    /**
     * Opens the welcome screen as the root of a new task with every existing activity cleared,
     * finishes the caller and marks MainActivity as not in the foreground.
     */
    private final void startWelcome(Activity activity)
    {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        activity.startActivity(intent);
        activity.finish();
        MainActivity.Companion.setForeground(false);
    }

    private final void registerLifecycleCallbacks()
    {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle){
                // Read fresh for every created activity and compared below with the language
                // stored at the last recorded change.
                String currentLanguage = Locale.getDefault().getDisplayLanguage();

                // No screenshots in release and beta builds
                if(PassManagerApplication.companion.isReleaseOrBeta())
                {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }

                boolean isSplash = activity instanceof SplashActivity;

                // Creating the splash screen or an AccountActivity re-arms the lock whenever a
                // passcode exists, so the next non-splash activity start opens the PIN keyboard
                // unless pinVerified is set.
                if(isSplash || (activity instanceof AccountActivity))
                {
                    CharSequence pinCode = SessionStore.Companion.getInstance().getPassCode();

                    if(!((pinCode == null)
                            || (pinCode.length() == 0)))
                    {
                        PassManagerApplication.companion.setNeedsUnlock(true);
                    }
                }

                if(!Intrinsics.areEqual(PassManagerApplication.getLanguage(PassManagerApplication.this), currentLanguage))
                {
                    // An AccountActivity only records the new language and returns, which also
                    // skips the orientation setting below.
                    if(activity instanceof AccountActivity)
                    {
                        PassManagerApplication.setLanguage(PassManagerApplication.this, currentLanguage);
                        return;
                    }
                    // The display language changed: restart from the splash screen
                    if(!isSplash)
                    {
                        // pinVerified is set first so the restarted activities are not locked by
                        // onActivityStarted; a SplashActivity created after a change leaves the
                        // stored language untouched.
                        PassManagerApplication.companion.setPinVerified(true);
                        Intent activityIntent = new Intent(PassManagerApplication.this.getApplicationContext(), SplashActivity.class);
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Context ctx = PassManagerApplication.getAppContext();
                        ctx.startActivity(activityIntent);
                        PassManagerApplication.setLanguage(PassManagerApplication.this, currentLanguage);
                    }
                }
                else
                {
                    // Tablets follow the sensor, phones stay in portrait
                    activity.setRequestedOrientation(PassManagerApplication.this.getResources().getBoolean(R.bool.isTablet) ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
                // Destroying an AccountActivity clears the pending-restart flag that
                // onActivityStarted sets for it.
                if (activity instanceof AccountActivity)
                {
                    PassManagerApplication.companion.setHasPendingRestart(false);
                }
            }

            @Override
            public void onActivityPaused(Activity activity)
            {
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
                // Any resumed activity clears pendingLock, so it stays true only between going to
                // the background and the next resume.
                PassManagerApplication.companion.setPendingLock(false);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
            {
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
                // Outside AccountActivity, a foreground MainActivity with no stored credentials
                // sends the user to the welcome screen instead of checking the lock.
                boolean isAccountActivity = activity instanceof AccountActivity;

                if(!isAccountActivity && MainActivity.Companion.isForegroundState() && !SessionStore.Companion.getInstance().hasUserCredentials())
                    {
                        launchWelcome(PassManagerApplication.this, activity);
                    } else {

                    boolean isSplash = activity instanceof SplashActivity;

                    boolean shouldLock;

                    // The lock applies only when the screen is on, an unlock is owed, the activity
                    // is not the splash screen and the PIN was not already verified. For example,
                    // returning to MainActivity with the screen on after a background trip with a
                    // stored passcode gives needsUnlock true and pinVerified false, so shouldLock
                    // is true and the PIN keyboard opens.
                    if(!CommonUtils.Companion.isScreenOn() || !PassManagerApplication.companion.isNeedsUnlock() || isSplash || PassManagerApplication.companion.isPinVerified()) {
                        shouldLock = false;
                    } else {
                        shouldLock = true;
                    }

                    if (shouldLock) {
                        // When the started activity is already the PIN keyboard in lock phase, the
                        // lock counts as shown: needsUnlock is cleared and the method returns
                        // without touching hasPendingRestart.
                        if ((activity instanceof PinKeyboardActivity)
                                && ((PinKeyboardActivity) activity).getPhase() == PinKeyboardActivity.Phase.LOCK_PHASE) {
                            PassManagerApplication.companion.setNeedsUnlock(false);
                            return;
                        } else {
                            openPinKeyboard(PassManagerApplication.this, activity);
                        }
                    }

                    // For an AccountActivity, hasPendingRestart records whether this start
                    // demanded a lock.
                    if (isAccountActivity) {
                        PassManagerApplication.companion.setHasPendingRestart(shouldLock);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
            }
        });
    }
}
