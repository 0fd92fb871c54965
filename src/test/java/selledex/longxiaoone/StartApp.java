/*
 * Runs the app end to end as a launch would. It starts the local server through TestSupport, opens
 * the launcher activity and follows each explicit activity the current screen starts. It then lets
 * the main looper and background replies settle, draws the last screen into a PNG and prints where
 * the file went. Native graphics mode makes the drawing produce real pixels, and the 360x640dp
 * qualifier fixes the size of the picture. The server is stopped even when a step throws.
 */
package selledex.longxiaoone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import labor.server.LaborServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import selledex.longxiaoone.bean.ConstantUrl;

/**
 * The start command (not a test; README: mvn test -Dtest=StartApp): starts the backend replacement on 127.0.0.1,
 * points the app at it, opens the app from its launcher activity as a device would (following the screens it opens)
 * and saves what the screen shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        LaborServer server = TestSupport.startServer();
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The launch intent names the activity that the manifest marks as the launcher.
            Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // Each opened activity is asked in turn what it started. Intents without a component,
            // such as ones aimed at other apps, are skipped, and the loop ends when the current
            // screen has started nothing more.
            for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null; next = shadowOf(screen).getNextStartedActivity()) {
                if (next.getComponent() != null) {
                    screen = open(next);
                }
            }
            // Twenty rounds of running queued main-thread work, each followed by a 50 ms sleep,
            // give about one second for replies from other threads to be posted and handled.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View root = screen.getWindow().getDecorView();
            // The decor view's size is the configured screen in pixels, so the picture covers the
            // whole window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The build.dir system property chooses the folder; without it the file goes to
            // target.
            File png = new File(System.getProperty("build.dir", "target"), "start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Server " + ConstantUrl.yuming + "; the screen shows "
                    + screen.getClass().getSimpleName() + ", saved to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Only explicit intents reach here. A class that is not an Activity throws
        // ClassCastException, and setup takes the activity through create, start, resume and
        // visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
