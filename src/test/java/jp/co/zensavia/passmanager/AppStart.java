/*
 * Walks the app's real start path and records it. launch resolves the manifest's launcher intent,
 * builds that activity with the intent, drains the main looper and saves a screenshot. It then
 * follows whatever activity was started next, until none is. start picks between a fresh install
 * and a session signed in first through SignIn, as the start.session system property says; it
 * prints and saves, asserting nothing.
 */
package jp.co.zensavia.passmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.keystore.AndroidKeyStoreStandIn;
import standin.server.StandInServer;
import testsupport.SignIn;

/**
 * The start: Robolectric, the host here, launches the launcher activity that the manifest names, follows
 * each activity it starts, prints their names and saves a screenshot of each screen under target/screens.
 * On a fresh install the launch goes splash, then welcome; with -Dstart.session=USER:PASSWORD, a session
 * saved first against the server stand-in (see SignIn), splash, then main.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void device() {
        // Installed once for the class, before any activity is built.
        AndroidKeyStoreStandIn.install();
    }

    static List<String> launch(String name) throws Exception {
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        List<String> reached = new ArrayList<>();
        // The cap of 10 ends the walk if activities keep starting one another.
        while (next != null && reached.size() < 10) {
            // asSubclass throws if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Draining the looper runs work the activity posted during setup. That way its screen
            // is drawn and its next start is recorded before either is read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("started " + type.getName());
            reached.add(type.getSimpleName());
            // Files are numbered from 1, after the add, e.g. fresh-1-SplashActivity.png, then
            // fresh-2-WelcomeActivity.png.
            screenshot(activity.getWindow().getDecorView(), new File(dir, name + "-" + reached.size() + "-" + type.getSimpleName() + ".png"));
            // This is null when the activity started nothing, which ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
        return reached;
    }

    static void screenshot(View view, File file) throws Exception {
        // A zero width means the view was never laid out. It is then measured and laid out at
        // exactly 1080 by 1920 pixels before the bitmap is sized from it.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // With the NATIVE graphics mode the canvas draws real pixels, so the PNG shows the screen.
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        // Unset means a fresh install. Otherwise the value is USER:PASSWORD, split on the colon
        // into the two SignIn arguments.
        String session = System.getProperty("start.session");
        if (session == null) {
            launch("fresh");
            return;
        }
        StandInServer server = SignIn.unlicensedServer();
        try {
            SignIn.as(server, session.split(":")[0], session.split(":")[1]);
            launch("session");
        } finally {
            // Stopped in finally, so the port is freed even if a launch throws.
            server.stop();
        }
    }
}
