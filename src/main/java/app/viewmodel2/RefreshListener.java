package app.viewmodel2;

/**
 * Callback that MainViewModel.onSyncClick runs on whichever listener is set.
 */
public interface RefreshListener {
    void onRefresh();
}
