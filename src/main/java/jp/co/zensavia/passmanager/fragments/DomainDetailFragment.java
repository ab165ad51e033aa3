package jp.co.zensavia.passmanager.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.binding.DomainDetailFragmentBinding;
import app.viewmodel2.WebSsoViewModel;

/**
 * Fragment that shows the domain icon of the shared account view model.
 */
public final class DomainDetailFragment extends Fragment {

    /** View model supplying the domain icon. */
    private WebSsoViewModel accountViewModel;

    /** Data binding instance used to expose views to the UI. */
    private DomainDetailFragmentBinding viewDataBinding;

    /**
     * Inflate the layout and bind the account view model.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Scoping to requireActivity() shares one WebSsoViewModel with the host activity and its
        // other fragments; it throws if the fragment is not attached.
        accountViewModel = new ViewModelProvider(requireActivity()).get(WebSsoViewModel.class);

        viewDataBinding = DomainDetailFragmentBinding.inflate(inflater, container, false);
        viewDataBinding.setViewModel(accountViewModel);
        viewDataBinding.setLifecycleOwner(getViewLifecycleOwner());
        observeIcon();

        return viewDataBinding.getRoot();
    }

    /**
     * Observe the domain icon live data and update the ImageView when the bitmap changes.
     */
    private void observeIcon() {
        // Observing with the view lifecycle owner stops updates once the view is destroyed; a null
        // bitmap is skipped, so the last icon stays shown.
        accountViewModel.getIconLive().observe(getViewLifecycleOwner(), (bitmap) -> {
            if (bitmap != null) {
                viewDataBinding.domainIcon.setImageBitmap((Bitmap) bitmap);
            }
        });
    }
}
