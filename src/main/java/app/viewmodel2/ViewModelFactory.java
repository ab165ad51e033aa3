/*
 * Builds the three view models of this package, giving each the activity or context it needs from
 * the values held since construction.
 */
package app.viewmodel2;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    private FragmentActivity activity;
    private Context context;

    public ViewModelFactory(FragmentActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public ViewModel create(Class modelClass) {
        // Checks run in this order, so a request for the base ViewModel class matches this first
        // test and gets a NavigationViewModel; a class matching none of the three throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(NavigationViewModel.class)) {
            return new NavigationViewModel(this.context);
        }
        if (modelClass.isAssignableFrom(PrivacySetupViewModel.class)) {
            return new PrivacySetupViewModel(this.activity, this.context);
        }
        if (!modelClass.isAssignableFrom(MainViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return new MainViewModel(this.context);
    }
}
