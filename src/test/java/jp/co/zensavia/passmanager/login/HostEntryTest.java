/*
 * One activity checks the host field from prefill to submission. Connect is enabled or disabled
 * for each sample text, the keyboard action is tried once while the text is invalid and once while
 * it is valid, and the chosen host is read from the activity's PrivacySetupViewModel. No server is
 * started; the test checks only the host that would be used and that the web view screen opens.
 */
package jp.co.zensavia.passmanager.login;

import static jp.co.zensavia.passmanager.login.Screens.screen;
import static jp.co.zensavia.passmanager.login.Screens.typeHost;
import static jp.co.zensavia.passmanager.login.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.fragment.InputHostFragment;
import app.lazy.AppPrefs;
import app.viewmodel2.PrivacySetupViewModel;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.LoginActivity;
import saml.webview.SamlLoginFragment;
import standin.keystore.AndroidKeyStoreStandIn;
import standin.webview.ShadowLoadingWebView;

/**
 * The host screen: it shows the last tenant; Connect follows the live validation of what is typed (a tenant
 * id, a host of a trusted domain, or host:NAME); the keyboard's action key submits as Connect does; a trusted
 * host is used as typed, a tenant id gets the service's domain, and either opens the sign-in web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoadingWebView.class)
public class HostEntryTest {

    @Test
    public void connectFollowsValidationAndOpensTheWebViewForTheHost() throws Exception {
        AndroidKeyStoreStandIn.install();
        // The saved host is the full tenant host; the field shows only acme, and on submit the
        // same host is rebuilt, as the last check shows.
        AppPrefs.Companion.resolve(RuntimeEnvironment.getApplication()).setLastLoggedInHost("acme.tenant.cloudservice.example");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.idle();
        // the last tenant, as it was typed
        assertEquals("acme", ((EditText) login.findViewById(R.id.input_host_field)).getText().toString());
        assertTrue(withText(login, R.string.connect).isEnabled());
        // Each sample breaks one rule: too short, a hyphen at the start or end, an uppercase
        // letter, an underscore, host: with nothing after it, or a trusted-domain host starting
        // with a hyphen.
        String[] invalid = {"ab", "-acme", "acme-", "Acme", "acme_1", "host:", "-acme.vendor-one.example"};
        for (String text : invalid) {
            typeHost(login, text);
            // Passing text as the message names the sample that failed.
            assertFalse(text, withText(login, R.string.connect).isEnabled());
        }
        // the keyboard's action key, as the field asks the keyboard for it, does nothing while the text is invalid
        EditText field = login.findViewById(R.id.input_host_field);
        // Masking imeOptions with IME_MASK_ACTION gives the action id the field asks the keyboard
        // to show, so this presses the same key a user would.
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        Screens.idle();
        assertTrue(screen(login) instanceof InputHostFragment);
        // These cover a hyphen inside a short id, host: with an address and port, and a host of a
        // trusted domain.
        String[] valid = {"acme", "a-1", "host:10.0.0.1:8443", "acme.vendor-one.example"};
        for (String text : valid) {
            typeHost(login, text);
            assertTrue(text, withText(login, R.string.connect).isEnabled());
        }
        // With the activity as owner, the provider returns the activity's own view model, so the
        // test reads the host the activity set.
        PrivacySetupViewModel viewModel = new ViewModelProvider(login).get(PrivacySetupViewModel.class);

        // with a valid text it submits
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        Screens.idle();
        // The last valid text typed was a trusted-domain host, and it is used exactly as typed.
        assertEquals("acme.vendor-one.example", viewModel.getHostName());
        assertTrue(screen(login) instanceof SamlLoginFragment);

        login.findViewById(R.id.txtBackHeader).performClick();
        Screens.idle();
        assertTrue(screen(login) instanceof InputHostFragment);
        typeHost(login, "acme");
        withText(login, R.string.connect).performClick();
        Screens.idle();
        // The tenant id acme gets the service's domain and becomes
        // acme.tenant.cloudservice.example, the host saved at the start.
        assertEquals("acme.tenant.cloudservice.example", viewModel.getHostName());
        assertTrue(screen(login) instanceof SamlLoginFragment);
    }
}
