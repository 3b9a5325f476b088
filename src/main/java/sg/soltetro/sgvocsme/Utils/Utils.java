/*
 * Checks email-shaped input and turns a Firebase push message into a system notification that
 * reopens the app. sendNotification picks the title and body, builds a PendingIntent to the splash
 * screen, makes sure the notification channel exists on Android O and later, and posts the
 * notification.
 */
package sg.soltetro.sgvocsme.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import sg.soltetro.sgvocsme.LoginSplash.SplashActivity;
import sg.soltetro.sgvocsme.R;

public class Utils {
    /**
     * One channel id is shared by every notification, so all of them appear under the single
     * channel that sendNotification creates.
     */
    private static final String CHANNEL_ID = "voc_notifications";

    /**
     * Empty or null input is refused before the pattern runs, so "" gives false.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Shows a push message as a notification whose tap opens the app from the splash screen with
     * from_notification=true. Title and body come from the message's notification part, or else
     * from its "title" and "body" data.
     */
    public static void sendNotification(Context context, RemoteMessage remoteMessage) {
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");
        // The notification part wins: when it exists, its title and body replace the data values
        // even if those were set.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("from_notification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT makes a later notification refresh the extras of an earlier matching
        // PendingIntent instead of reusing the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second channel, so this runs
        // on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notifications), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.img_placeholder)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The id is the current time in milliseconds cut to an int, so messages a second apart get
        // different ids and do not replace each other.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
