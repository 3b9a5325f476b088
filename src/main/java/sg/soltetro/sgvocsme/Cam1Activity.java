/*
 * Shows a back-camera preview and saves a JPEG after an on-screen 3, 2, 1 countdown each time the
 * capture image is tapped. On create it asks for camera and storage permissions through
 * RequestPermissionHandler, and only when they are granted does it fetch the CameraX provider and
 * bind preview, analysis and capture use cases to this activity's lifecycle. The countdown runs as
 * three chained scale animations, and the end of the last one triggers the capture. The image is
 * written on a single background executor into an images folder under the app's external files
 * directory, and the result is shown in a dialog posted back to the main thread.
 */
package sg.soltetro.sgvocsme;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.extensions.HdrImageCaptureExtender;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sg.soltetro.sgvocsme.Utils.RequestPermissionHandler;

public class Cam1Activity extends BaseActivity {
    TextView tvCounter;
    PreviewView mPreviewView;
    ImageView captureImage;
    public RequestPermissionHandler requestPermissionHandler;
    /**
     * Runs the takePicture save callbacks off the main thread; it is shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private int REQUEST_CODE_PERMISSIONS = 1001;
    private final String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);
        tvCounter = findViewById(R.id.tvCounter);
        mPreviewView = findViewById(R.id.previewView);
        captureImage = findViewById(R.id.captureImg);
        //Initializing the request permission handler
        requestPermissionHandler = new RequestPermissionHandler();
        //Calling the request permissions method
        requestForPermissions();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown still runs a save callback that is already queued but accepts no new tasks.
        executor.shutdown();
    }

    private void startCamera() {

        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);




        // The listener runs on the main executor, which bindPreview needs because it touches views
        // and binds to the activity lifecycle.
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {

                try {

                    // get does not block here, because the listener fires only after the future
                    // has completed.
                    ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

                    bindPreview(cameraProvider);
                } catch (ExecutionException | InterruptedException e) {
                    // No errors need to be handled for this Future.
                }
            }
        }, ContextCompat.getMainExecutor(this));

    }
    /**
     * Builds the use cases, applies HDR to the capture builder when the back lens supports it,
     * binds everything to the activity lifecycle and then wires the capture button, so the button
     * only works once binding has happened.
     */
    void bindPreview(ProcessCameraProvider cameraProvider) {
        log("bind preview");
        Preview preview = new Preview.Builder()
                .build();

        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();
        ImageAnalysis imageAnalysis =
                new ImageAnalysis.Builder()
                        .build();


        ImageCapture.Builder builder = new ImageCapture.Builder();

        // Create a Extender object which can be used to apply extension configurations.
        HdrImageCaptureExtender hdrImageCaptureExtender =
                HdrImageCaptureExtender.create(builder);






        // Query if extension is available (optional).
        if (hdrImageCaptureExtender.isExtensionAvailable(cameraSelector)) {
            // Enable the extension if available.
            hdrImageCaptureExtender.enableExtension(cameraSelector);
        }

        // The HDR configuration has to reach the builder before build, and the rotation is taken
        // from the display at bind time, which sets the orientation of the saved JPEG.
        ImageCapture imageCapture =
                builder
                        .setTargetRotation(getWindowManager().getDefaultDisplay().getRotation())
                        .build();





        preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());
        // Binding to this activity makes CameraX open and close the camera as the activity starts
        // and stops.
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis, imageCapture);


        // A tap does not capture at once; it starts the countdown, whose last animation performs
        // the capture.
        captureImage.setOnClickListener((View view) -> {
            startCounter(imageCapture);

        });
    }



    /**
     * Chains three separate scale_down animations, each with its own listener: the first shows 3
     * and, when it ends, sets 2 and starts the second; the second sets 1 and starts the third; the
     * third hides the counter and captures. Separate Animation instances are needed because each
     * one carries a different end listener.
     */
    private void  startCounter(ImageCapture imageCapture){
        tvCounter.setText("3");
        tvCounter.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(Cam1Activity.this, R.anim.scale_down);
        Animation animation2 = AnimationUtils.loadAnimation(Cam1Activity.this, R.anim.scale_down);
        Animation animation3 = AnimationUtils.loadAnimation(Cam1Activity.this, R.anim.scale_down);

        tvCounter.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {



                // The text is set to 3 before this animation starts, so on its end this branch
                // moves the counter to 2.
                if(tvCounter.getText().toString().equalsIgnoreCase("3")){

                    tvCounter.setText("2");
                    // Clearing the finished animation before starting the next keeps the two from
                    // overlapping on the same view.
                    tvCounter.clearAnimation();
                    tvCounter.startAnimation(animation2);

                }else if(tvCounter.getText().toString().equalsIgnoreCase("2")){

                }else if(tvCounter.getText().toString().equalsIgnoreCase("1")){

                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvCounter.setText("1");
                tvCounter.clearAnimation();
                tvCounter.startAnimation(animation3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The counter is hidden before capturing, so it disappears as the shot is taken.
                tvCounter.setVisibility(View.GONE);

                startCapture(imageCapture);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Names the file by local time to the second in yyyyMMddHHmmss form, so two captures in the
     * same second get the same file name.
     */
    private void startCapture(ImageCapture imageCapture){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        File file = new File(getBatchDirectoryName(),dateFormat.format(new Date()) + ".jpg");
        ImageCapture.OutputFileOptions mOutputFileOptions = new ImageCapture.OutputFileOptions.Builder(file).build();
        // Both callbacks run on the single-thread executor, not the main thread, so each posts to
        // the main Looper before touching the UI.
        imageCapture.takePicture(mOutputFileOptions, executor, new ImageCapture.OnImageSavedCallback () {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {

                // showMessageDialog updates the UI, so it is posted to the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showMessageDialog("Success","Image Saved Successfully");
                    }
                });



            }
            @Override
            public void onError(@NonNull ImageCaptureException error) {
                error.printStackTrace();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // String concatenation turns a null message into the word null rather than
                        // passing null to the dialog.
                        showMessageDialog("Error",""+error.getLocalizedMessage());
                    }
                });
            }
        });
    }
    /**
     * Returns the images subfolder of the app-specific external files directory, creating it when
     * it is missing; the path is returned whether or not mkdirs succeeds.
     */
    public String getBatchDirectoryName() {

        String app_folder_path = getExternalFilesDir(null).toString() + "/images";
        File dir = new File(app_folder_path);
        if (!dir.exists() && !dir.mkdirs()) {
        }

        return app_folder_path;
    }

    /**
     * The camera starts only from onSuccess; on failure the user sees a toast and no preview is
     * bound.
     */
    private void requestForPermissions(){

        //Checking for storage and camera permissions.
        String [] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
        };

        requestPermissionHandler.requestPermission(this, PERMISSIONS, 123, new RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                //This method will be called when the permission is granted successfully
                startCamera();
            }
            @Override
            public void onFailed() {
                //This method will be called when the permission is failed to grant

                Toast.makeText(getApplicationContext(), "request permission failed", Toast.LENGTH_SHORT).show();
            }
        });





    }


    /**
     * Logs at error level under the tag Camera, so these messages show even when lower log levels
     * are filtered out.
     */
    public void log(String message) {
        Log.e("Camera", message);
    }
}
