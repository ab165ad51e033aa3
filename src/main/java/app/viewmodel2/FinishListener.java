package app.viewmodel2;

/**
 * Callback that MainViewModel.onSyncClick runs through onFinish.
 */
public interface FinishListener {
    void onFinish();
}
