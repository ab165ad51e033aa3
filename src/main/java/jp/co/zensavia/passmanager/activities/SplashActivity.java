/*
 * Entry screen with no UI of its own. It drops a launcher intent that would stack on an existing
 * task. It clears a stored session that has credentials but no personal session, and then opens
 * MainActivity if credentials remain or WelcomeActivity if they do not.
 */
package jp.co.zensavia.passmanager.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import app.lazy.AppPrefs;
import app.login.SessionStore;

import jp.co.zensavia.passmanager.PassManagerApplication;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint({"CustomSplashScreen"})
public final class SplashActivity extends androidx.appcompat.app.AppCompatActivity {

    // Credentials with no personal session count as a stale login, so the session is cleared and
    // the last logged-in host is reset to null.
    private void clearSessionIfNeeded() {
        final SessionStore instance = SessionStore.Companion.getInstance();
        if (instance.hasUserCredentials() &&
            instance.getPersonalSession() == null) {
                instance.clearSession();
                AppPrefs.Companion.resolve(PassManagerApplication.companion.getContext()).setLastLoggedInHost(null);
        }
    }

    // hasUserCredentials is read again here, after clearSessionIfNeeded, so the choice reflects
    // any clearing. NEW_TASK with CLEAR_TOP starts the chosen screen, and finish removes this
    // splash from the back stack.
    private void launchNextScreen() {
        final Intent intent = SessionStore.Companion.getInstance()
                .hasUserCredentials() ? new Intent(this, MainActivity.class)
                : new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        PassManagerApplication.companion.setNeedsUnlock(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When another activity already sits below this one and this is a plain launcher start,
        // the splash only closes, which leaves the user on the existing task.
        if (!isTaskRoot() &&
            getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) &&
            getIntent().getAction() != null &&
            Intrinsics.areEqual(getIntent().getAction(), Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        this.clearSessionIfNeeded();
        this.launchNextScreen();
    }
}
