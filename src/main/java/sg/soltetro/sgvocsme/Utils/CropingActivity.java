/*
 * Runs as a short-lived screen with no layout: onCreate does the whole job and then finishes. The
 * caller gets RESULT_OK with the path only when every step succeeded, and the default canceled
 * result otherwise.
 */
package sg.soltetro.sgvocsme.Utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sg.soltetro.sgvocsme.BaseActivity;
import sg.soltetro.sgvocsme.R;

/**
 * Crops the image whose Uri comes as the "data" extra to its centred square, saves it as a JPEG
 * file and returns that file's path as "data".
 */
public class CropingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = Uri.parse(getIntent().getStringExtra("data"));
        // Uses the same cache file name every time, so each crop overwrites the previous one.
        File target = new File(getCacheDir(), "profile_crop.jpg");
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            // For a 1200x800 image, side is 800 and the square starts at x 200, y 0.
            int side = Math.min(image.getWidth(), image.getHeight());
            Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - side) / 2,
                    (image.getHeight() - side) / 2, side, side);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("data", target.getAbsolutePath()));
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
        // Runs on both paths, so the caller always gets control back.
        finish();
    }
}
