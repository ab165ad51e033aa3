/*
 * Tests autofill for a login page inside a WebView. A small activity hosts a WebView subclass
 * whose virtual structure reports a web domain and two inputs, each with a virtual id and HTML
 * type information. The test signs in, snapshots that structure and sends a fill request through
 * the helpers in AutofillFillTest. It opens the picker from the response's authentication and
 * checks the site details and the filtered account list. Picking the only row must return a
 * dataset for both virtual inputs, and a web log row naming the site must reach the server.
 */
package jp.co.zensavia.passmanager.autofill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.assist.AssistStructure;
import android.content.Context;
import android.os.Bundle;
import android.service.autofill.Dataset;
import android.service.autofill.FillResponse;
import android.view.View;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillManager;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.autofill.CommonUtils;
import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.AccountActivity;
import standin.server.StandInServer;
import testsupport.SignIn;

/**
 * A sign-in page in a WebView: the service answers its fill request with a response whose authentication
 * opens AccountActivity for the page's domain, which shows the site and only the web accounts whose URL
 * matches it (here through the wildcard host of alice's wiki entry); picking one fills the page's inputs.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPickerTest {

    /** An app showing https://docs.wiki.example.org/login in a WebView. */
    public static class WebLoginPage extends Activity {
        /**
         * Kept so that the test can build the expected virtual autofill ids from the WebView's own
         * id.
         */
        Page page;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            page = new Page(this);
            setContentView(page);
        }
    }

    /** The page's structure as the WebView engine gives it for autofill: its address and its two inputs. */
    static class Page extends WebView {
        Page(Context context) {
            super(context);
        }

        @Override
        public void onProvideAutofillVirtualStructure(ViewStructure structure, int flags) {
            // The domain that the service matches the stored accounts against; here it sits under
            // a wildcard host entry.
            structure.setWebDomain("https://docs.wiki.example.org/login");
            structure.setChildCount(2);
            input(structure.newChild(0), 1, "text", "username");
            input(structure.newChild(1), 2, "password", "password");
        }

        private void input(ViewStructure child, int virtualId, String type, String name) {
            // Virtual ids 1 and 2 sit under the WebView's autofill id; the dataset is later
            // expected to hold exactly AutofillId(pageId, 1) and AutofillId(pageId, 2).
            child.setAutofillId(getAutofillId(), virtualId);
            child.setAutofillType(View.AUTOFILL_TYPE_TEXT);
            // The type attribute is what marks the second input as the password field, since both
            // report the same autofill type.
            child.setHtmlInfo(child.newHtmlInfoBuilder("input").addAttribute("type", type)
                    .addAttribute("name", name).build());
        }
    }

    @Test
    public void showsTheSiteAndItsAccountsAndFillsThePage() throws Exception {
        StandInServer server = SignIn.server();
        try {
            SignIn.as(server, "alice", "alice-pass");
            WebLoginPage page = Robolectric.buildActivity(WebLoginPage.class).setup().get();
            AssistStructure structure = AutofillFillTest.structureOf(page);

            FillResponse response = AutofillFillTest.request(structure);
            // Two authentication ids means both virtual inputs were recognised.
            assertEquals(2, response.getAuthenticationIds().length);
            AccountActivity picker = AutofillFillTest.openPicker(response, structure).get();

            View detail = picker.findViewById(R.id.fr_domain_detail);
            assertTrue(AutofillFillTest.contains(detail, "Example Wiki"));
            assertTrue(AutofillFillTest.contains(detail, "docs.wiki.example.org"));
            RecyclerView list = picker.findViewById(R.id.rv_list_account);
            // row() also fails the test if the matching row is not visible on screen.
            View asato = AutofillFillTest.row(picker, "asato");
            // Only one account matches the page's domain, so the adapter holds exactly one item.
            assertEquals(1, list.getAdapter().getItemCount());
            assertFalse(AutofillFillTest.contains(list, "alice@mail.example.com"));
            // A domain that only resembles the wildcard host does not match it
            assertFalse(CommonUtils.Companion.isWebUrlMatchSsoUrl("https", "docs.wikixexample.org", "https://*.wiki.example.org/"));

            // Picking it fills the page's two inputs; the log row names the site
            asato.performClick();
            // The picked dataset comes back in the picker's result intent under the
            // authentication-result key, as the framework expects.
            Dataset dataset = shadowOf(picker).getResultIntent()
                    .getParcelableExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT, Dataset.class);
            AutofillId pageId = page.page.getAutofillId();
            // The order is user name first, then password, matching the virtual ids 1 and 2.
            assertEquals(List.of(new AutofillId(pageId, 1), new AutofillId(pageId, 2)), dataset.getFieldIds());
            assertEquals("asato", dataset.getFieldValues().get(0).getTextValue().toString());
            assertEquals("wiki-secret", dataset.getFieldValues().get(1).getTextValue().toString());
            // The log upload runs off the main thread, so the server's received rows are polled
            // for up to about ten seconds.
            AutofillFillTest.await(() -> server.getReceivedLogRows("alice").size() == 1);
            JSONObject row = server.getReceivedLogRows("alice").get(0);
            assertEquals("web", row.getString("autofill_type"));
            // The logged URL is the bare host, without the scheme or the /login path that the page
            // reported.
            assertEquals("docs.wiki.example.org", row.getString("autofill_url"));
            assertEquals("Example Wiki", row.getString("autofill_name"));
        } finally {
            server.stop();
        }
    }
}
