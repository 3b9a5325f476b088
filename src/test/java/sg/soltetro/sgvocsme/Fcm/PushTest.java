/*
 * Feeds messages straight to MyFirebaseMessagingService and checks their effects. The first test
 * sends one notification message and one data message, reads the posted notifications from the
 * shadow NotificationManager, and follows the last tap intent through SplashActivity into
 * MainActivity on its Share fragment. The second test checks that a refreshed token is stored
 * under device_token and that the server receives it for the next sign-in.
 */
package sg.soltetro.sgvocsme.Fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import sg.soltetro.sgvocsme.AppTestBase;
import sg.soltetro.sgvocsme.Dashboard.Fragment.ShareFragment;
import sg.soltetro.sgvocsme.Dashboard.MainActivity;
import sg.soltetro.sgvocsme.LoginSplash.SplashActivity;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AppPref;

public class PushTest extends AppTestBase {

    /** A push (notification or data message) becomes a notification whose tap runs splash, then dashboard. */
    @Test
    public void messageBecomesNotificationThatOpensTheDashboard() {
        signIn("anna@example.com", "anna123");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle message = new Bundle();
        // With gcm.n.e set, RemoteMessage treats the gcm.n.title and gcm.n.body keys as its
        // notification; the second bundle carries title and body as data only.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "New course");
        message.putString("gcm.n.body", "Fire Safety is online");
        service.onMessageReceived(new RemoteMessage(message));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // ids are the clock's milliseconds
        message = new Bundle();
        message.putString("title", "Reminder");
        message.putString("body", "Session at 10:00");
        service.onMessageReceived(new RemoteMessage(message));

        Map<String, String> shown = new HashMap<>();
        Intent tap = null;
        // Each posted notification must tap into SplashActivity flagged from_notification; tap
        // keeps the last one for the launch below.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            shown.put(n.extras.getString(Notification.EXTRA_TITLE), n.extras.getString(Notification.EXTRA_TEXT));
            tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
            assertTrue(tap.getBooleanExtra("from_notification", false));
        }
        // Map.of compares both title and text pairs regardless of the order the notifications were
        // posted.
        assertEquals(Map.of("New course", "Fire Safety is online", "Reminder", "Session at 10:00"), shown);

        launch(SplashActivity.class, tap);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the logo animation
        Intent dashboard = waitForStartedActivity();
        assertEquals(MainActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(dashboard.getBooleanExtra("from_notification", false));
        MainActivity main = launch(MainActivity.class, dashboard); // opens its action_notification tab: Share
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof ShareFragment);
    }

    /** A new token is kept under device_token and sent by the next login. */
    @Test
    public void newTokenIsSentWithTheNextLogin() {
        // The token arrives before sign-in, so the login request can pick it up from the stored
        // preference; lastDeviceToken reads what the server received for that account.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-refreshed");
        assertEquals("token-refreshed", AppPref.getString(app, "device_token"));
        signIn("anna@example.com", "anna123");
        assertEquals("token-refreshed", server.lastDeviceToken("anna@example.com"));
    }
}
