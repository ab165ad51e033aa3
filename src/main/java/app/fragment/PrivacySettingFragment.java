/*
 * Settings screen with a passcode (privacy screen) switch and a biometric unlock switch, both
 * backed by SessionStore and mirrored into the activity's MainViewModel LiveData.
 * onActivityCreated fetches the session store and attaches the listeners. onStart reloads both
 * switches from stored state every time the fragment starts, then republishes whether a PIN is set
 * and whether biometrics may be offered. Turning the passcode switch on hands off to the
 * AccountStatus listener. Turning it off clears both the passcode and the biometric flag.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.autofill.BiometricUtils;
import app.autofill.ViewUtils;
import app.binding.PrivacySettingFragmentBinding;
import app.login.SessionStore;
import app.logging.DailyLogFile;
import app.viewmodel2.MainViewModel;

import jp.co.zensavia.passmanager.PassManagerApplication;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PrivacySettingFragment extends Fragment {
    private final Lazy viewModel = LazyKt.lazy(new PrivacyViewModelInitializer());
    private AccountStatus listener;
    private SessionStore userSession;
    private PrivacySettingFragmentBinding binding;

    private MainViewModel getViewModel() {
        return (MainViewModel) viewModel.getValue();
    }

    private void bindPrivacyState() {
        // Re-enabled here because turning the passcode switch on disables clicks until the next
        // onStart.
        binding.swPrivacyScreen.setClickable(true);

        // A null or empty pass code both mean no PIN. The toggle listener is detached while
        // the stored state is shown, so showing it asks for no new passcode.
        binding.swPrivacyScreen.setOnCheckedChangeListener(null);
        CharSequence passCode = userSession.getPassCode();
        if (passCode == null || passCode.length() == 0) {
            binding.swPrivacyScreen.setChecked(false);
        } else {
            binding.swPrivacyScreen.setChecked(true);
        }
        setPasswordToggleListener();

        // The biometric listener stays attached, so if the stored value differs from the switch,
        // this fires it, which writes the same value back and logs it.
        binding.swBiometricUnlock.setChecked(userSession.getUseBiometricAuth());

        updateBiometricState();
        updatePasswordState();
    }

    private void setBiometricListener() {
        binding.swBiometricUnlock.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    userSession.setUseBiometricAuth(isChecked);
                    DailyLogFile.companion.getOrCreate().info(isChecked
                            ? "PrivacySetting: Use Biometrics Authentication"
                            : "PrivacySetting: Not use Biometrics Authentication");
                }
        );
    }

    private void setChangePasswordListener() {
        // Dereferences listener, so setListener must have been called before the row can be
        // tapped.
        ViewUtils.setThrottledClickListener(binding.layoutChangePass, view -> listener.onChangePasscode());
    }

    private void setPasswordToggleListener() {
        binding.swPrivacyScreen.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Blocks further toggles during the 200 ms delay and afterwards. The pass code is
                // not stored here, so on the next start the switch is reset from whatever pass
                // code was actually saved.
                binding.swPrivacyScreen.setClickable(false);
                new Handler(Looper.myLooper())
                        .postDelayed(() -> listener.onChangePasscode(), 200);
            } else {
                // An empty string is how "no PIN" is stored. Biometric unlock goes with it because
                // it is only offered while a pass code exists.
                userSession.setPassCode("");
                userSession.setUseBiometricAuth(false);
                updateBiometricState();
                updatePasswordState();
            }
        });
    }

    /**
     * Publishes whether biometric unlock is available: biometrics are supported and a pass code is set.
     * Otherwise, the biometric flag is cleared.
     */
    private void updateBiometricState() {
        if (BiometricUtils.Companion.isBiometricAvailable(PassManagerApplication.companion.getContext())) {
            CharSequence passCode = userSession.getPassCode();
            if (passCode != null && passCode.length() != 0) {
                getViewModel().getBiometric().setValue(true);
                return;
            }
        }
        // Either no biometrics or no key leaves biometric unlock unavailable, and any stored
        // biometric flag is cleared.
        getViewModel().getBiometric().setValue(false);
        if (userSession.getUseBiometricAuth()) {
            userSession.setUseBiometricAuth(false);
        }
    }

    private void updatePasswordState() {
        CharSequence passCode = userSession.getPassCode();
        // A PIN is required exactly when the pass code is non-empty.
        getViewModel().getPrivacyScreen().setValue(!(passCode == null || passCode.length() == 0));
    }

    @Override
    public void onStart() {
        super.onStart();
        bindPrivacyState();
    }

    /**
     * Both the change-passcode row and the passcode switch call this listener directly.
     */
    public final void setListener(AccountStatus listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be assigned before any listener fires and before onStart binds the state.
        userSession = SessionStore.Companion.getInstance();

        // Attached here for the first time. bindPrivacyState later detaches and reattaches it
        // around showing the stored state.
        setPasswordToggleListener();
        setChangePasswordListener();
        setBiometricListener();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PrivacySettingFragmentBinding.inflate(inflater, container, false);

        binding.setViewModel(getViewModel());
        // Lets LiveData-backed binding expressions update for as long as the fragment's view
        // lives.
        binding.setLifecycleOwner(getViewLifecycleOwner());

        return binding.getRoot();
    }

    // Given this fragment's View Model.
    final class PrivacyViewModelInitializer extends Lambda implements Function0 {
        PrivacyViewModelInitializer() {
            super(0);
        }

        @Override
        public final MainViewModel invoke() {
            FragmentActivity activity = PrivacySettingFragment.this.requireActivity();
            // Default factory with the activity as owner, so this is the same MainViewModel
            // instance other fragments of the activity obtain for that class.
            return new ViewModelProvider(activity).get(MainViewModel.class);
        }
    }
}
