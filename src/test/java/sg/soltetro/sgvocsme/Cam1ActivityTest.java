/*
 * Drives Cam1Activity under Robolectric through its permission request, camera binding and capture
 * countdown, and through a refused permission. The granted case registers a back camera with the
 * shadow CameraManager, grants the permissions and calls the result callback by hand, then waits
 * for the capture button to get its listener before tapping it. Each test shuts down the
 * process-wide CameraX provider afterwards.
 */
package sg.soltetro.sgvocsme;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Cam1ActivityTest extends AppTestBase {
    /**
     * The order matters: assertArrayEquals checks that the activity asks for exactly these, in
     * this order.
     */
    private static final String[] ASKED = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * ProcessCameraProvider outlives the test's Application, so it is shut down after each test
     * and the wait covers its asynchronous shutdown before the next test starts.
     */
    @After
    public void shutDownCameraX() {
        waitFor(ProcessCameraProvider.shutdown()::isDone);
    }

    /** The camera, as far as Robolectric goes: ask, bind a fake back camera, count 3-2-1, capture into images/ (no picture comes). */
    @Test
    public void grantedBindsBackCameraAndCountsDownToCapture() {
        // The characteristics carry the lens facing, hardware level, sensor orientation and output
        // sizes that binding the back camera in this test depends on.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(back);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (int format : new int[]{0x21, 0x22, 0x23}) { // JPEG, preview (PRIVATE), YUV as the HAL names them
            // Each of the three formats gets the same single 320x470 output size.
            sizes.addOutputSize(format, new Size(320, 470));
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        // The camera is registered under id "0" before the activity launches, so it is present
        // when the activity binds.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);

        Cam1Activity camera = launch(Cam1Activity.class, new Intent(app, Cam1Activity.class));
        // Launching alone must trigger the request; no permission is granted yet at this point.
        assertArrayEquals(ASKED, shadowOf(camera).getLastRequestedPermission().requestedPermissions);
        // Granting in the shadow makes later permission checks pass; the callback below is then
        // invoked directly with all three results granted.
        shadowOf(app).grantPermissions(ASKED);
        camera.onRequestPermissionsResult(123, ASKED, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        View capture = camera.findViewById(R.id.captureImg);
        waitFor(() -> shadowOf(capture).getOnClickListener() != null); // set once bindToLifecycle passed

        TextView counter = camera.findViewById(R.id.tvCounter);
        List<String> shown = new ArrayList<>();
        // A watcher records every text the counter takes, since after the countdown only its last
        // value would remain visible.
        counter.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        capture.performClick();
        // Each step advances the main looper's clock by 10 ms, up to 1000 steps or 10 seconds of
        // looper time, stopping as soon as the counter is hidden.
        for (int i = 0; i < 1000 && counter.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The counter must show exactly 3, 2 and 1 once each, in that order.
        assertEquals(List.of("3", "2", "1"), shown);
        assertEquals(View.GONE, counter.getVisibility());
        // The images folder under the app's external files directory must exist even though no
        // picture is delivered.
        assertTrue(new File(app.getExternalFilesDir(null), "images").isDirectory());
    }

    /** A refused permission gives the failure toast. */
    @Test
    public void deniedShowsFailureToast() {
        Cam1Activity camera = launch(Cam1Activity.class, new Intent(app, Cam1Activity.class));
        // One denied result among three is enough for the failure toast; nothing is granted in the
        // shadow here.
        camera.onRequestPermissionsResult(123, ASKED, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals("request permission failed", ShadowToast.getTextOfLatestToast());
    }
}
