/*
 * Opens the login or settings screen by building an explicit Intent for that activity class and
 * starting it through the Context passed at construction; nothing else is stored or observed.
 */
package app.viewmodel2;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ViewModel;

import jp.co.zensavia.passmanager.activities.LoginActivity;
import jp.co.zensavia.passmanager.activities.SettingActivity;

public final class NavigationViewModel extends ViewModel {
    private final Context context;

    public NavigationViewModel(Context context) {
        super();
        this.context = context;
    }

    public final void openLogin() {
        Intent intent = new Intent(this.context, LoginActivity.class);
        this.context.startActivity(intent);
    }

    public final void openSettings() {
        Intent intent = new Intent(this.context, SettingActivity.class);
        this.context.startActivity(intent);
    }
}
