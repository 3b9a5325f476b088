package sg.soltetro.sgvocsme.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Picking a profile image from the device's images.
 */
public class ImageUtils {

    public static Intent getPickImageIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /**
     * The picked image, or null when nothing was picked.
     */
    public static Uri getImageUri(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getData();
    }
}
