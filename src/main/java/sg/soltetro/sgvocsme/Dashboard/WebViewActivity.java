/*
 * Shows HTML passed in the "Content" extra in a WebView, under a title from the "Title" extra;
 * when no content is passed, a fixed "Available Shortly" notice is shown instead.
 */
package sg.soltetro.sgvocsme.Dashboard;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import sg.soltetro.sgvocsme.BaseActivity;
import sg.soltetro.sgvocsme.R;

public class WebViewActivity extends BaseActivity {
    TextView tvTitle;
    WebView wvContent;
    String noData = "<h4>Available Shortly<h4>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        init();
    }

    private void init() {
        backInit();
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("Title"));
        String content = getIntent().getStringExtra("Content");
        wvContent = findViewById(R.id.wvContent);

        // Settings are applied before any load so the first page already runs with them.
        wvContent.getSettings().setAllowFileAccess(true);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setAllowContentAccess(true);
        wvContent.getSettings().setDomStorageEnabled(true);
        if (content != null) {
            // Removes the inline colour declarations, e.g. style="color:#222222;font-size:12px"
            // becomes style=";font-size:12px"; replaceAll reads these texts as regex patterns,
            // though neither holds a special character.
            content = content.replaceAll("color:#222222", "");
            content = content.replaceAll("color:#4a4a4a", "");
            // With a null base URL, relative links in the markup have no base to resolve against.
            wvContent.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        } else
            wvContent.loadData(noData, "text/html", "UTF-8");
    }
}
