/*
 * Declares the single callback through which the passcode screen asks its host to change the
 * passcode.
 */
package app.fragment;

/**
 * Listener of PrivacySettingFragment: the passcode is to be set or changed, which the host
 * activity does by opening the PIN keyboard.
 */
public interface AccountStatus {
    void onChangePasscode();
}
