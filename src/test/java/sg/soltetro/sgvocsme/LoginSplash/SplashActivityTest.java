package sg.soltetro.sgvocsme.LoginSplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import sg.soltetro.sgvocsme.AppTestBase;
import sg.soltetro.sgvocsme.Utils.AppPref;

public class SplashActivityTest extends AppTestBase {

    /**
     * Starts the app from its launcher (with the extras given), plays the splash animation and
     * answers the screen it opens.
     */
    static Intent launchFromLauncher(Application app, String extra) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extra != null) {
            intent.putExtra(extra, true);
        }
        launch(SplashActivity.class, intent);
        // the logo animation runs on the looper clock, the growing circle on a real-time Timer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // the circle's Timer ticks queued before its cancel route no second time
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        return started[0];
    }

    @Test
    public void opensLoginWithNothingSavedAndTermsWhenNotAgreed() {
        AppPref.setString(app, "device_token", "saved-token");
        assertEquals(LoginActivity.class.getName(), launchFromLauncher(app, null).getComponent().getClassName());
        // no Google Play services here: the token request fails, is logged without a crash, the token stays
        waitFor(() -> ShadowLog.getLogsForTag("Token").stream().anyMatch(l -> l.msg.equals("getInstanceId failed")));
        assertEquals("saved-token", AppPref.getString(app, "device_token"));

        AppPref.setString(app, "loginResp", "{}");
        assertEquals(TermsNServiceActivity.class.getName(), launchFromLauncher(app, null).getComponent().getClassName());
    }
}
