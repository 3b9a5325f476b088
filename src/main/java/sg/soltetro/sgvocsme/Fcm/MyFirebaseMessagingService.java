/*
 * Receives Firebase Cloud Messaging callbacks for the app. Each incoming message is logged and
 * passed with the application context to Utils.sendNotification. Each refreshed registration token
 * is saved under the "device_token" preference before submitDeviceToken is called. The login
 * request reads that same key, and the splash screen also writes it.
 */
package sg.soltetro.sgvocsme.Fcm;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import sg.soltetro.sgvocsme.Utils.AppPref;
import sg.soltetro.sgvocsme.Utils.Utils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("Task", "Removed");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Task", "Created");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("Push Received ", "" + remoteMessage.toString());
        Log.e("FCM DATA", "" + remoteMessage.getData().toString());

        Utils.sendNotification(getApplicationContext(), remoteMessage);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("FirebaseToken", "Refreshed token");
        AppPref.setString(this, "device_token", s);
        submitDeviceToken(s);
    }

    private void submitDeviceToken(String token) {
    }
}
