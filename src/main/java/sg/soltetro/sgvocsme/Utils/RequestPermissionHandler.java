/*
 * requestPermission checks each permission and calls onSuccess at once when none is missing.
 * Otherwise it stores itself in the static pending field, with the request code and listener,
 * before asking the system. The static onRequestPermissionsResult matches the code, clears pending
 * and reports one outcome. Only one request can be pending at a time: a second request replaces
 * the first, and the first listener is then never called.
 */
package sg.soltetro.sgvocsme.Utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions that are not granted yet and tells the listener the outcome:
 * onSuccess once all are granted, onFailed otherwise. BaseActivity hands every permission result
 * to onRequestPermissionsResult.
 */
public class RequestPermissionHandler {
    /**
     * Static, so the result can reach it through BaseActivity without any reference to the
     * handler.
     */
    private static RequestPermissionHandler pending;
    private int requestCode;
    private RequestPermissionListener listener;

    public void requestPermission(Activity activity, String[] permissions, int requestCode, RequestPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onSuccess();
            return;
        }
        this.requestCode = requestCode;
        this.listener = listener;
        pending = this;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        RequestPermissionHandler handler = pending;
        // Results for other codes, or arriving when nothing is pending, are ignored.
        if (handler == null || handler.requestCode != requestCode) {
            return;
        }
        // Cleared before the listener runs, so the listener can start a new request.
        pending = null;
        // An empty array, which the system gives when the request is interrupted, counts as
        // refused; [GRANTED, DENIED] also ends false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            handler.listener.onSuccess();
        } else {
            handler.listener.onFailed();
        }
    }

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }
}
