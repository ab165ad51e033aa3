/*
 * Fills the account detail screen with four values: the device name from system global settings,
 * the last authentication time formatted by DateUtils, the last logged-in host from AppPrefs shown
 * as the tenant code, and the username of the view model session's personal profile. The
 * MainViewModel is created lazily and scoped to the host activity. bindAccountDetails runs once in
 * onCreateView, so the screen shows a snapshot taken when the view is created and does not track
 * later changes.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.autofill.DateUtils;
import app.binding.LoginInfoBinding;
import app.lazy.AppPrefs;
import app.login.UserProfile;
import app.viewmodel2.MainViewModel;
import app.viewmodel2.ViewModelFactory;

import jp.co.zensavia.passmanager.PassManagerApplication;
import jp.co.zensavia.passmanager.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AccountDetailFragment extends Fragment {
    /**
     * Created on the first getValue call. The initializer calls requireActivity, so that first
     * call must happen while the fragment is attached.
     */
    private final Lazy viewModel = LazyKt.lazy(new AccountViewModelInitializer());

    private LoginInfoBinding binding;

    private MainViewModel getViewModel() {
        return (MainViewModel) viewModel.getValue();
    }

    private void bindAccountDetails() {
        // Obtain PassManagerApplication.
        Context appContext = PassManagerApplication.companion.getContext();
        AppPrefs prefs = AppPrefs.Companion.resolve(appContext);

        // Bind it to the layout.
        binding.deviceNameText.setText(
                Settings.Global.getString(requireContext().getContentResolver(), Settings.Global.DEVICE_NAME));
        binding.lastTimeLoginText.setText(
                DateUtils.INSTANCE.formatTimestamp(prefs.getLastTimeAuthentication())
        );
        binding.tenantCodeText.setText(prefs.getLastLoggedInHost());
        UserProfile profile = getViewModel().getSession().getPersonalSession();
        // With no personal session the name is set to null, which leaves the field blank.
        binding.loginNameText.setText(profile != null ? profile.getUsername() : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate this data binding layout.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_account_detail, container, false);
        // Bind UI with user information.
        bindAccountDetails();
        // Return binding's root.
        return binding.getRoot();
    }

    // Given this fragment's View Model.
    final class AccountViewModelInitializer extends Lambda implements Function0 {
        AccountViewModelInitializer() {
            super(0);
        }

        @Override
        public final MainViewModel invoke() {
            FragmentActivity owner = AccountDetailFragment.this.requireActivity();
            FragmentActivity activity = AccountDetailFragment.this.requireActivity();
            Context context = AccountDetailFragment.this.requireContext();
            ViewModelFactory factory = new ViewModelFactory(activity, context);
            // Both the owner and the factory come from the host activity, so the model lives as
            // long as the activity. The factory is only consulted when no MainViewModel exists yet
            // for that owner.
            return new ViewModelProvider(owner, factory).get(MainViewModel.class);
        }
    }
}
