package sg.soltetro.sgvocsme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command (see README), not a test: starts the server stand-in, then the app as a phone
 * would (VocApp from the manifest, then the manifest's launcher activity), follows every screen
 * it opens until one stays for three seconds, and writes that screen to target/screenshot.png where
 * the pom's profiles give it native graphics (on other machines it says that no picture is taken).
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        long quietSince = System.currentTimeMillis();
        while (intent != null || System.currentTimeMillis() - quietSince < 3000) {
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, intent).setup().get();
                System.out.println("screen: " + type.getSimpleName());
                quietSince = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            intent = nextStartedActivity();
        }
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("no picture on this machine: Robolectric's native graphics has no library for it");
            return;
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot of " + screen.getClass().getSimpleName() + ": target/screenshot.png");
    }
}
