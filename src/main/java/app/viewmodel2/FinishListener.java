package app.viewmodel2;

/**
 * Callback that MainViewModel.onReAuthenticateClick runs through onFinish.
 */
public interface FinishListener {
    void onFinish();
}
