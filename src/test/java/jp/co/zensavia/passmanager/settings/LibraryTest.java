/*
 * Opens SettingActivity under Robolectric and walks its header navigation to the libraries screen
 * and back. Clicking btnLibrary adds txtLibrary, whose text must equal assets/library_info.txt,
 * and sets the header title. The header's back removes that view and restores the title, and a
 * second back finishes the activity. The looper is moved a second after each screen change before
 * anything is checked.
 */
package jp.co.zensavia.passmanager.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.keystore.AndroidKeyStoreStandIn;

/**
 * The libraries screen: the libraries row of the product information opens the text of
 * assets/library_info.txt; the header's back returns to the product information, and back again closes the
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void librariesShownAndBackReturnsToProductInformation() throws Exception {
        AndroidKeyStoreStandIn.install();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The same title view serves both screens, so it is looked up once and read again later.
        TextView title = activity.findViewById(R.id.txtTitleHeader);
        // This view is not in the layout until the libraries screen opens.
        assertNull(activity.findViewById(R.id.txtLibrary));

        activity.findViewById(R.id.btnLibrary).performClick();
        // A second of looper time lets the screen change finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView library = activity.findViewById(R.id.txtLibrary);
        assertNotNull(library);
        String text;
        // Reads the asset as UTF-8 for the comparison.
        try (InputStream in = activity.getAssets().open("library_info.txt")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The shown text is compared with LF line ends, so CRLF line ends in the asset do not fail
        // the check.
        assertEquals(text.replace("\r\n", "\n"), library.getText().toString());
        assertEquals(activity.getString(R.string.label_library), title.getText().toString());

        activity.findViewById(R.id.txtBackHeader).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.findViewById(R.id.txtLibrary));
        assertEquals(activity.getString(R.string.label_product_information), title.getText().toString());
        // The first back only leaves the libraries screen.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.txtBackHeader).performClick();
        // No looper step is needed here, since the click finishes the activity at once.
        assertTrue(activity.isFinishing());
    }
}
