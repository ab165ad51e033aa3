package app.viewmodel2;

/**
 * Callback that MainViewModel.navigateBack runs through onFinish.
 */
public interface FinishListener {
    void onFinish();
}
