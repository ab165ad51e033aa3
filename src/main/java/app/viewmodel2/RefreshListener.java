package app.viewmodel2;

/**
 * Callback that MainViewModel.notifyRefresh runs on whichever listener is set.
 */
public interface RefreshListener {
    void onRefresh();
}
