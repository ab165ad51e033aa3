/*
 * Declares the single logout request that the main screen's view model sends to its host.
 */
package app.viewmodel2;

/**
 * Callback that MainViewModel.onLogoutClick runs through onLogoutRequested: the main screen asks
 * to log out.
 */
public interface MainController {
    void onLogoutRequested();
}
