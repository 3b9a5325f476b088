package androidx.camera.extensions;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;

/**
 * Stand-in for a device vendor's HDR camera extension, which no served CameraX release carries
 * and this host's cameras lack: it reports the extension unavailable, so captures stay plain.
 */
public class HdrImageCaptureExtender {

    private HdrImageCaptureExtender() {
    }

    public static HdrImageCaptureExtender create(ImageCapture.Builder builder) {
        return new HdrImageCaptureExtender();
    }

    public boolean isExtensionAvailable(CameraSelector cameraSelector) {
        return false;
    }

    public void enableExtension(CameraSelector cameraSelector) {
    }
}
