package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (scripts/start.sh), not a test: launches the app from its manifest (its
 * Application and LAUNCHER activity) against the server at -Dclover.host, follows the screens it
 * opens by itself, prints the texts of the last one and saves it as target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = AppHarness.start(launch);
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                screen = AppHarness.start(next);
            }
        }
        System.out.println("== build " + cn.com.belterix.clover.manager.utils.Constants.SCHOOL_TYPE + ": " + screen.getClass().getName());
        for (String text : AppHarness.texts(screen.getWindow().getDecorView())) {
            System.out.println(text);
        }
        System.out.println("== saved " + AppHarness.saveScreen(screen, "start"));
    }
}
