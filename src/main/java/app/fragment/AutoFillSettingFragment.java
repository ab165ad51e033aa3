package app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accounts.AutoFillSettingAdapter;
import app.autofill.CommonUtils;
import app.binding.AutofillSettingFragmentBinding;
import app.dialogs.DialogMessage;
import app.viewmodel2.MainViewModel;

/**
 * Fragment for displaying and managing autofill settings for the user.
 */
public final class AutoFillSettingFragment extends Fragment {
    private AutofillSettingFragmentBinding binding;
    private MainViewModel viewModel;
    private AutoFillSettingAdapter adapter;

    /**
     * Callback for when a setting item is clicked.
     * Triggers the open autofill settings method to handle user interaction.
     */
    public static final void onSettingItemClick(AutoFillSettingFragment fragment) {
        fragment.openAutoFillSettings();
    }

    /**
     * Opens the autofill settings screen to allow the user to configure autofill options.
     * It checks the autofill service state and launches the appropriate settings activity if needed.
     */
    private void openAutoFillSettings() {
        // When autofill is already enabled, a click does nothing; the system request screen opens
        // only while it is off.
        boolean isAutofillServiceOn = CommonUtils.Companion.isAutofillServiceEnabled();
        if (isAutofillServiceOn) {
            return;
        }

        // The "package:" URI names this app as the autofill service the system should offer to
        // select.
        String uriString = "package:" + requireActivity().getPackageName();
        Intent intent = new Intent("android.settings.REQUEST_SET_AUTOFILL_SERVICE");
        intent.setData(Uri.parse(uriString));
        requireActivity().startActivity(intent);
    }

    private void setupRecyclerView() {
        // Each call builds a new adapter and reattaches the click listener, so the recycler view
        // always holds an adapter with the listener. The binding must already be set by
        // onCreateView.
        this.adapter = new AutoFillSettingAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.requireActivity(), LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = this.binding.recyclerView;
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(this.adapter);
        this.setAdapterListener();
    }

    /**
     * Clicking on a setting item leads to the system autofill service settings.
     */
    private void setAdapterListener() {
        this.adapter.setOnItemClickListener(new AutoFillSettingAdapter.AutoFillSettingListener() {
            @Override
            public void onItemClick(DialogMessage itemAutoFillSetting, boolean isCancel) {
                // The clicked item and the cancel flag are ignored, so every item leads to the
                // same settings request.
                AutoFillSettingFragment.onSettingItemClick(AutoFillSettingFragment.this);
            }
        });
    }

    /**
     * Sets up the recycler view for displaying autofill settings.
     */
    @Override
    public void onResume() {
        // Runs setupRecyclerView again, which replaces the adapter.
        super.onResume();
        this.setupRecyclerView();
    }

    /**
     * Initializes the recycler view for autofill settings.
     *
     * @param savedInstanceState A Bundle containing saved state data.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setupRecyclerView();
    }

    /**
     * Creates and initializes the view for the autofill settings screen.
     * Binds the necessary data and sets up the user interface components.
     *
     * @param inflater           The layout inflater to inflate the fragment's layout.
     * @param container          The parent view to attach the fragment to.
     * @param savedInstanceState Bundle for restoring previous instance state.
     * @return The root view of the fragment's layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = this.requireActivity();
        // With the activity as owner, this gets the same MainViewModel instance that other
        // fragments of the activity get for that class.
        this.viewModel = new ViewModelProvider(activity).get(MainViewModel.class);
        this.binding = AutofillSettingFragmentBinding.inflate(inflater, container, false);
        this.binding.setViewModel(this.viewModel);
        return this.binding.getRoot();
    }
}
