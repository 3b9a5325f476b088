/*
 * Opens the meeting URL from the "data" extra through androidbrowserhelper's LauncherActivity,
 * which takes the address from getLaunchingUrl. Each launch appends a random "my_parameter" value
 * from 0 to 999.
 */
package sg.soltetro.sgvocsme.Sessions;

import android.net.Uri;
import android.os.Bundle;

import com.google.androidbrowserhelper.trusted.LauncherActivity;

public class SessionStartActivity extends LauncherActivity {


    String urlToCall;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate starts the launch and reads getLaunchingUrl, so urlToCall must be set
        // before it.
        urlToCall = getIntent().getStringExtra("data");
        super.onCreate(savedInstanceState);


    }

    private String getDynamicParameterValue() {
        return String.valueOf((int) (Math.random() * 1000));
    }

    @Override
    protected Uri getLaunchingUrl() {
        // A missing "data" extra leaves urlToCall null, and Uri.parse then throws
        // NullPointerException.
        Uri uri = Uri.parse(urlToCall);

        String dynamicParameterValue = getDynamicParameterValue();

        // Adding query parameter code
        return uri.buildUpon()
                .appendQueryParameter("my_parameter", dynamicParameterValue)
                .build();
    }

}
