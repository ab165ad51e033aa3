/*
 * Checks with Robolectric that both variants of the welcome layout inflate to their own binding
 * class and that the button opens the login screen. check builds and sets up WelcomeActivity,
 * confirms the root tag of the inflated layout, and fetches the binding from the content's first
 * child. It compares the binding's class and views with those of the activity, then clicks the
 * button, drains the main looper and reads the next started activity. Each test passes the
 * expected tag and class, and the tablet test runs under the sw600dp qualifier and also needs the
 * logo image.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.zensavia.passmanager.R;
import jp.co.zensavia.passmanager.activities.LoginActivity;
import jp.co.zensavia.passmanager.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * activity_welcome through the data-binding stand-in: WelcomeActivity's DataBindingUtil.setContentView gives
 * the binding class that the layout's root tag names, with its views, and the button's click reaches
 * NavigationViewModel.openLogin, which starts LoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeBindingTest {

    private static WelcomeBinding check(String rootTag, Class<?> bindingClass) {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Inflates a separate copy without a parent only to read its root tag, so the resource
        // qualifier in force decides which tag appears.
        assertEquals(rootTag, LayoutInflater.from(activity).inflate(R.layout.activity_welcome, null).getTag());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is the root that setContentView installed, so the binding
        // found there is the activity's.
        ViewDataBinding binding = DataBindingUtil.getBinding(content.getChildAt(0));
        assertSame(bindingClass, binding.getClass());
        WelcomeBinding welcome = (WelcomeBinding) binding;
        assertSame(content.getChildAt(0), welcome.getRoot());
        assertSame(activity.findViewById(R.id.layout_welcome), welcome.welcomeLayout);
        assertSame(activity.findViewById(R.id.txtWelcome), welcome.welcomeText);
        assertNotNull(welcome.actionButton);
        // No pending bindings shows that setContentView already ran the first binding pass.
        assertFalse(welcome.hasPendingBindings());

        welcome.actionButton.performClick();
        // The click may post work to the main looper; idling runs that work before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        return welcome;
    }

    @Test
    public void defaultLayoutBindsAndOpensLogin() {
        check("layout/activity_welcome_0", WelcomeBindingImpl.class);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletLayoutBindsAndOpensLogin() {
        // logoImage is checked only here, on the tablet binding.
        assertNotNull(check("layout-sw600dp/activity_welcome_0", WelcomeVariantBindingImpl.class).logoImage);
    }
}
