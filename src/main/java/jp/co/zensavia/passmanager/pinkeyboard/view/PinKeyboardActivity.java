/*
 * Drives a four-digit PIN keypad through three flows held in phase: enter a new PIN and confirm
 * it, or unlock by matching the PIN kept in SessionStore. onCreate inflates the binding with one
 * MenuViewModel, builds two grids that share it, reads the intent to pick the lock flow, observes
 * the view model's item lists and then loads them, and wires key and back handling. Each accepted
 * key goes first to inputAdapter and then to handleKey; a full entry moves the phase on, returns
 * the PIN, or clears the entry through startCooldown. The lifecycle callbacks read and set
 * application-wide unlock, restart and lock flags, and use rotateScreen and rotation to tell a
 * rotation apart from leaving the screen.
 */
package jp.co.zensavia.passmanager.pinkeyboard.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.autofill.BackHandlerUtils;
import app.autofill.BiometricUtils;
import app.autofill.CommonUtils;
import app.binding.PinLockBaseBinding;
import app.login.SessionStore;
import app.logging.DailyLogFile;
import app.viewmodel.MenuViewModel;

import keys.ResourcesProvider;
import model.AccountItem;

import sollario.AccountAdapter;
import sollario.InputAdapter;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import jp.co.zensavia.passmanager.PassManagerApplication;
import jp.co.zensavia.passmanager.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Activity that mimics a mobile keypad for PIN setup, confirmation, and unlock screens.
 * The class manages the recycler adapters, background lock logic, and state transitions.
 */
public final class PinKeyboardActivity extends FragmentActivity {
    /**
     * Defines the supported PIN flows (entry, confirm, or unlock).
     */
    public enum Phase {
        INPUT_PHASE, CONFIRM_PHASE, LOCK_PHASE
    }

    /**
     * Only checkUnlockIntent sets LOCK_PHASE, and only onPinComplete moves INPUT_PHASE to
     * CONFIRM_PHASE; no shown path goes back to INPUT_PHASE.
     */
    private Phase phase = Phase.INPUT_PHASE;

    private PinLockBaseBinding binding;
    private AccountAdapter keyAdapter;
    private InputAdapter inputAdapter;
    /**
     * firstPassCode keeps the first setup entry until the confirm entry is compared; passCode
     * keeps the latest full entry and is what returnResult hands on.
     */
    private String firstPassCode = "";
    private String passCode = "";

    /**
     * True from startCooldown until endCooldown runs 200 ms later; key clicks are ignored while it
     * is set.
     */
    private boolean inputBlocked;
    /**
     * Kept so showPassNotMatchToast can cancel the previous toast before showing a new one.
     */
    private Toast toast;

    /**
     * The resource is read on the first isTablet call, which happens in onStop, after the activity
     * has its resources.
     */
    private final Lazy<Boolean> isTabletLazy = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public final Boolean invoke() {
            return getResources().getBoolean(R.bool.isTablet);
        }
    });

    /**
     * Starts at construction time, so a press within 100 ms of creation is also dropped by the key
     * listener.
     */
    private long lastKeyTime = System.currentTimeMillis();

    /**
     * rotation is taken in onCreate and compared in onStop; rotateScreen is true only in an
     * instance recreated from saved state and is cleared in onResume.
     */
    private int rotation;
    private boolean rotateScreen;

    private void showConfirmPrompt() {
        binding.tvDescription.setText(getString(R.string.confirm_passcode));
    }

    private void showInvalidPrompt() {
        binding.tvDescription.setText(getString(R.string.pass_invalid));
        binding.tvDescription.setTextColor(getResources().getColor(R.color.light_red, null));
    }

    private void showEnterPrompt() {
        binding.tvDescription.setText(getString(R.string.enter_pass));
        binding.tvDescription.setTextColor(getResources().getColor(R.color.default_text_color, null));
    }

    private void returnResult() {
        // Only the extra's presence is checked, not its value; with it the PIN goes back to the
        // caller as passCodeResult with RESULT_OK, without it the PIN is stored straight in
        // SessionStore.
        if (getIntent().hasExtra("isSetupPassCodeLogin")) {
            Intent intent = new Intent();
            intent.putExtra("passCodeResult", passCode);
            setResult(RESULT_OK, intent);
        } else {
            SessionStore.Companion.getInstance().setPassCode(passCode);
        }
    }

    private void finishWithDelay() {
        // The finish is posted 150 ms later on the current thread's looper instead of running at
        // once.
        Looper looper = Looper.myLooper();
        PinKeyboardActivity activity = this;
        (new Handler(looper)).postDelayed(() -> {
            finishDelayed(activity);
        }, 150L);
    }

    private static final void finishDelayed(PinKeyboardActivity activity) {
        activity.finish();
    }

    private void checkUnlockIntent() {
        // The extra's key and its expected value are both LOCK_PHASE's name, compared ignoring
        // case; a missing extra gives null, which does not match.
        String phaseKey = getIntent().getStringExtra(Phase.LOCK_PHASE.toString());
        if (StringsKt.equals(phaseKey, Phase.LOCK_PHASE.toString(), true)) {
            PassManagerApplication.Companion appCompanion = PassManagerApplication.companion;
            boolean unlockRequired = appCompanion.isNeedsUnlock();
            // finish() only requests closing; the lines after it still run, so phase becomes
            // LOCK_PHASE, the unlock flag is cleared and onCreate completes its setup.
            if (!unlockRequired && !rotateScreen) {
                finish();

            }

            phase = Phase.LOCK_PHASE;
            appCompanion.setNeedsUnlock(false);
        }
    }

    private void onPinComplete() {
        // Haptic feedback fires for every type-0 key, even when the entry is still short.
        getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        // Any length other than 4 leaves the entry as it is so more keys can be added.
        if (inputAdapter.getPin().length() != 4) {
            return;
        }

        switch (phase) {
            // The first entry is kept and the break reaches startCooldown below, which clears the
            // keypad for the confirm entry.
            case INPUT_PHASE:
                firstPassCode = inputAdapter.getPin();
                phase = Phase.CONFIRM_PHASE;
                showConfirmPrompt();
                break;
            case CONFIRM_PHASE:
                passCode = inputAdapter.getPin();
                // A match returns the PIN and finishes after the delay; a mismatch clears the
                // entry and shows a toast while phase stays CONFIRM_PHASE, so the next entry is
                // compared with the same firstPassCode. Both branches return before the trailing
                // startCooldown.
                if (Objects.equals(passCode, firstPassCode)) {
                    returnResult();
                    finishWithDelay();
                    return;
                } else {
                    startCooldown();
                    showPassNotMatchToast();
                    return;
                }
            case LOCK_PHASE:
                // On failure the prompt turns red, the normal prompt comes back 1300 ms later, and
                // the break reaches startCooldown, which clears the wrong PIN after 200 ms.
                passCode = inputAdapter.getPin();
                SessionStore userSession = SessionStore.Companion.getInstance();
                // Unlock compares against the session key held by SessionStore.
                if (Objects.equals(passCode, userSession.getPassCode())) {
                    DailyLogFile.companion.getOrCreate().info("PinKeyboard: Unlock success");
                    PassManagerApplication.companion.setHasPendingRestart(false);
                    finishWithDelay();
                    return;
                }
                DailyLogFile.companion.getOrCreate().error("PinKeyboard: Unlock failed");
                showInvalidPrompt();
                Looper looper = Looper.myLooper();
                PinKeyboardActivity activity = this;
                (new Handler(looper)).postDelayed(() -> {
                    showEnterPromptDelayed(activity);
                }, 1300L);
                break;
            default:
                return;
        }

        startCooldown();
    }

    private static final void showEnterPromptDelayed(PinKeyboardActivity activity) {
        activity.showEnterPrompt();
    }

    /**
     * Only builds the prompt through BiometricUtils with a main-thread executor; onResume shows it
     * with a separate authenticate() call, so this must run first. Errors and failed attempts are
     * only logged and the keypad stays usable; success clears the pending restart and finishes at
     * once, without the PIN path's delay.
     */
    private void startBiometric() {
        BiometricUtils.Companion biometric = BiometricUtils.Companion;
        Executor executor = ContextCompat.getMainExecutor(this);
        biometric.createBiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                DailyLogFile.companion.getOrCreate().error("PinKeyboard: Authentication error=" + errString + ", errorCode=" + errorCode);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                DailyLogFile.companion.getOrCreate().error("PinKeyboard: Authentication failed");
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                DailyLogFile.companion.getOrCreate().info("PinKeyboard: Authentication succeeded");
                PassManagerApplication.companion.setHasPendingRestart(false);
                finish();
            }
        });
    }

    private void setupRecyclers() {
        // Both adapters get the single MenuViewModel set in inflateBinding, so inflateBinding must
        // run before this.
        MenuViewModel keyVM = binding.getViewModel();
        keyAdapter = new AccountAdapter(keyVM);
        MenuViewModel inputVM = binding.getViewModel();
        inputAdapter = new InputAdapter(inputVM);


        RecyclerView.LayoutManager inputLayoutManager;
        RecyclerView inputRecyclerView = binding.rvKeyboard;

        // rvKeyboard shows inputAdapter in 4 columns, one cell per PIN digit slot, while rvPin
        // below shows keyAdapter in a 3-column grid.
        inputLayoutManager = new GridLayoutManager(inputRecyclerView.getContext(), 4, RecyclerView.VERTICAL, false);
        inputRecyclerView.setLayoutManager(inputLayoutManager);

        inputRecyclerView.setAdapter(inputAdapter);

        RecyclerView keyboardRecyclerView = binding.rvPin;
        RecyclerView.LayoutManager keyboardLayoutManager = new GridLayoutManager(keyboardRecyclerView.getContext(), 3, RecyclerView.VERTICAL, false);
        keyboardRecyclerView.setLayoutManager(keyboardLayoutManager);
        keyboardRecyclerView.setAdapter(keyAdapter);
    }

    private boolean isTablet() {
        return isTabletLazy.getValue();
    }

    private void observeLiveData() {
        // Observers are attached before bindViewModel loads the lists in onCreate, and each later
        // reload from endCooldown reaches the adapters through them while the activity lifecycle
        // is active.
        MenuViewModel inputVM = binding.getViewModel();
        if (inputVM != null) {
            LiveData data = inputVM.getInputItems();
            if (data != null) {

                // Casts each emitted value to List for setItems; a value that is not a List would
                // throw ClassCastException.
                Function1<Object, Unit> inputObserver = new Function1<Object, Unit>() {
                    public final void applyItems(List it) {
                        inputAdapter.setItems(it);
                    }

                    @Override
                    public Unit invoke(Object it) {
                        applyItems((List) it);
                        return Unit.INSTANCE;
                    }
                };

                // Input items feed inputAdapter and key items feed keyAdapter; both observers
                // follow the activity lifecycle.
                data.observe(this, value -> {invokeInputCallback(inputObserver, value);});
            }
        }

        MenuViewModel keyVM = binding.getViewModel();
        if (keyVM != null) {
            LiveData data = keyVM.getKeyItems();
            if (data != null) {

               Function1<Object, Unit> keyObserver = new Function1<Object, Unit>() {
                    public final void applyItems(List it) {
                        keyAdapter.setItems(it);
                    }

                    @Override
                    public Unit invoke(Object it) {
                        applyItems((List) it);
                        return Unit.INSTANCE;
                    }
                };

                // keyAdapter.setItems is called with each new key list, the same way the input
                // list reaches inputAdapter.
                data.observe(this, value -> {invokeKeyCallback(keyObserver, value);});
            }
        }

    }

    private static final void invokeInputCallback(Function1<Object, Unit> callback, Object value) {
        callback.invoke(value);
    }

    private static final void invokeKeyCallback(Function1<Object, Unit> callback, Object value) {
        callback.invoke(value);
    }

    private void startCooldown() {
        // Set at once so no key is taken while the entry is being reset.
        inputBlocked = true;
        // Block key input briefly, then reset the entered PIN
        Looper looper = Looper.myLooper();
        PinKeyboardActivity activity = this;
        (new Handler(looper)).postDelayed(() -> {
            endCooldown(activity);
        }, 200L);
    }

    private static final void endCooldown(PinKeyboardActivity activity) {
        // Reloads both item lists from the view model, puts the input cursor back at 0 and redraws
        // the whole input grid before unblocking keys.
        activity.bindViewModel();
        activity.inputAdapter.setPosition(0);

        activity.inputAdapter.notifyDataSetChanged();
        activity.inputBlocked = false;

    }

    private void setupKeyListener() {
        keyAdapter.setOnKeyClickListener(new AccountAdapter.OnKeyClickListener() {
            @Override
            public void onKeyClick(AccountItem key) {
                // Keys are also dropped during the 200 ms cooldown after a full entry.
                if (inputBlocked) {
                    return;
                }

                long currentTime = System.currentTimeMillis();
                // Drops presses within 100 ms of the last accepted one; with an accepted press at
                // 1000 ms, a press at 1080 is dropped (80 is not above 100) and one at 1101 is
                // taken. Only accepted presses move lastKeyTime.
                if (currentTime - lastKeyTime > 100L) {
                    // inputAdapter records the key before handleKey, so the fourth digit is
                    // already in getPin() when onPinComplete checks the length.
                    inputAdapter.onKeyInput(key);
                    handleKey(key);
                    lastKeyTime = currentTime;
                }
            }
        });
    }

    private void bindViewModel() {
        // Runs after checkUnlockIntent in onCreate, so phase is already final; cancel is hidden in
        // the lock flow unless the caller set isAccountActivity to true.
        if (phase == Phase.LOCK_PHASE && !getIntent().getBooleanExtra("isAccountActivity", false)) {
            MenuViewModel lockViewModel = binding.getViewModel();
            if (lockViewModel != null) {
                lockViewModel.setHideCancel(true);
            }
        }
        // A new ResourcesProvider is built on every call, including each reset from endCooldown.
        ResourcesProvider resourcesProvider = new ResourcesProvider(this);

        MenuViewModel menuViewModel = binding.getViewModel();

        if (menuViewModel != null) {
            menuViewModel.loadInputItems(resourcesProvider);
        }

        MenuViewModel menuVM = binding.getViewModel();
        if (menuVM != null) {
            menuVM.loadKeyItems(resourcesProvider);
        }
    }

    private void setupBackHandler() {
        // The handler object is created here and registered through BackHandlerUtils.
        BackAction backAction = new BackAction();
        BackHandlerUtils.addBackCallback(this, true, backAction);
    }

    private final class BackAction implements Function0<Unit> {

        private void navigateBack() {
            // In the lock flow the task goes to the back only when no restart is pending, and
            // finishAffinity runs either way; other phases just finish this activity.
            if (getPhase() == Phase.LOCK_PHASE) {
                if (!PassManagerApplication.companion.isHasPendingRestart()) {
                    moveTaskToBack(true);
                }
                finishAffinity();
            } else {
                finish();
            }

        }

        @Override
        public Unit invoke() {
            navigateBack();
            return Unit.INSTANCE;
        }
    }

    private void inflateBinding() {
        ViewDataBinding contentBinding = DataBindingUtil.setContentView(this, R.layout.activity_pin_keyboard);

        binding = (PinLockBaseBinding) contentBinding;
        binding.setViewModel(new MenuViewModel());
        binding.setLifecycleOwner(this);
    }

    private void showPassNotMatchToast() {
        // Cancelling the last toast keeps repeated mismatches from queuing messages.
        Toast t = toast;
        if (t != null) {
            t.cancel();
        }

        t = Toast.makeText(this, getString(R.string.pass_not_match), Toast.LENGTH_SHORT);
        toast = t;
        if (t != null) {
            t.show();
        }

    }

    private void handleKey(AccountItem key) {
        // Type 0 keys go to onPinComplete, which checks the length itself; type 1 closes the
        // screen, going through the back dispatcher in the lock flow so BackAction's handling
        // runs; other types need nothing here beyond inputAdapter.
        int keyType = key.getType();
        if (keyType != 0) {
            if (keyType == 1) {
                if (phase == Phase.LOCK_PHASE) {
                    getOnBackPressedDispatcher().onBackPressed();
                } else {
                    finish();
                }
            }
        } else {
            onPinComplete();
        }
    }

    public final Phase getPhase() {
        return this.phase;
    }

    public final long getLastKeyTime() {
        return this.lastKeyTime;
    }

    public final void setLastKeyTime(long lastKeyTime) {
        this.lastKeyTime = lastKeyTime;
    }

    /**
     * Sets up the keypad and decides from the intent whether the unlock phase is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // onSaveInstanceState always stores true, so any restored instance counts as a
            // rotation.
            rotateScreen = savedInstanceState.getBoolean("isRotateScreen", false);
        }

        Display display;
        // getDisplay() exists on the activity from API 30; older versions use the window manager's
        // default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display = getDisplay();
        } else {
            display = getWindowManager().getDefaultDisplay();
        }

        rotation = display.getRotation();
        // Order matters: the binding must exist before the recyclers, checkUnlockIntent must set
        // phase before bindViewModel and the lock-prompt check, and observers must exist before
        // bindViewModel loads data.
        inflateBinding();
        setupRecyclers();
        checkUnlockIntent();
        observeLiveData();
        bindViewModel();
        setupKeyListener();
        setupBackHandler();
        if (phase == Phase.LOCK_PHASE) {
            DailyLogFile.companion.getOrCreate().info("PinKeyboard: Unlock start");
            showEnterPrompt();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        PassManagerApplication.Companion app = PassManagerApplication.companion;
        // Sets the pending-lock flag only when a restart is pending and this is the lock flow.
        if (app.isHasPendingRestart()) {
            if (phase != Phase.LOCK_PHASE) {
                return;
            }
            // only in the lock phase
            app.setPendingLock(true);
        }

    }

    /**
     * Resume = The screen is visible and ready for interaction
     */
    @Override
    protected void onResume() {
        super.onResume();
        // rotateScreen is read only by checkUnlockIntent during onCreate, so once the screen is
        // visible it no longer applies.
        rotateScreen = false;

        if (phase != Phase.LOCK_PHASE) {
            return;
        }

        Boolean useBiometric = SessionStore.Companion.getInstance().getUseBiometricAuth();
        // The biometric prompt is built and shown only when biometric unlock is chosen; the PIN
        // keypad works either way.
        if (useBiometric) {
            DailyLogFile.companion.getOrCreate().info("PinKeyboard: Unlock resume");
            startBiometric();
            BiometricUtils.Companion.authenticate();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the next instance as a recreation so checkUnlockIntent does not finish it when no
        // unlock is needed.
        outState.putBoolean("isRotateScreen", true);
    }

    @Override
    protected void onStart() {
        // Lock screens skip CommonUtils.checkSessionExpiry; it runs before super.onStart().
        if (phase != Phase.LOCK_PHASE) {
            CommonUtils.Companion.checkSessionExpiry(this);
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Display display;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display = getDisplay();
        } else {
            display = getWindowManager().getDefaultDisplay();
        }

        int changedRotation = display.getRotation();
        // True only on a tablet whose rotation differs from the one taken in onCreate, e.g.
        // recorded 0 and now 1.
        boolean rotatedTablet = rotation != changedRotation && isTablet();

        PassManagerApplication.Companion app = PassManagerApplication.companion;
        boolean restart = app.isHasPendingRestart();
        // With no pending restart, or after a tablet rotation, the activity stays and the lock
        // flow clears its entry; only a pending restart without such a rotation closes the whole
        // task through finishAffinity.
        if (!restart || rotatedTablet) {
            if (phase == Phase.LOCK_PHASE) {
                DailyLogFile.companion.getOrCreate().info("PinKeyboard: Unlock stop");
                startCooldown();
            }
            return;
        }
        finishAffinity();
    }
}
