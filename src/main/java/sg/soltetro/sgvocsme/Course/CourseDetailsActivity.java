/*
 * Shows a course's web content in a WebView, loading the URL passed in the "data" extra and
 * switching to landscape when a "Content" extra is present. The on-screen back arrow and the
 * hardware back key follow the same rule: step back through the WebView's history if it has any,
 * otherwise close the activity. AppWebViewClients shows the progress dialog when it is built and
 * hides it when a page finishes loading. It also sends every link the page follows through
 * proceedUrl. The activity's pause, resume and destroy callbacks are passed on to the WebView.
 */
package sg.soltetro.sgvocsme.Course;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import sg.soltetro.sgvocsme.BaseActivity;
import sg.soltetro.sgvocsme.Dashboard.Beans.CourseBean;
import sg.soltetro.sgvocsme.R;

public class CourseDetailsActivity extends BaseActivity {
    ImageView ivBack;
    WebView wvCourses;
    String launchUrl;
    CourseBean courseBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("Content")) {
            // Only the presence of the "Content" extra is checked, so any value triggers
            // landscape.
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.activity_coursedetails);
        init();
    }

    private void init() {
        launchUrl = getIntent().getStringExtra("data");
        ivBack = findViewById(R.id.ivBack);
        wvCourses = findViewById(R.id.wvCourses);
        wvCourses.setVerticalScrollBarEnabled(true);
        wvCourses.setHorizontalScrollBarEnabled(true);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wvCourses.canGoBack()){
                    wvCourses.goBack();
                }else {
                    finish();
                }
            }
        });
        wvCourses.getSettings().setJavaScriptEnabled(true);
        wvCourses.getSettings().setAllowFileAccess(true);
        wvCourses.getSettings().setAllowContentAccess(true);
        wvCourses.getSettings().setDomStorageEnabled(true);
        // The constructor shows the progress dialog from getpDialog, so it is already visible when
        // loadUrl starts below.
        wvCourses.setWebViewClient(new AppWebViewClients(getpDialog()));
        wvCourses.loadUrl(launchUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wvCourses.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wvCourses.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wvCourses.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Returning true consumes the key, so the default back handling does not also run
            // after goBack or finish.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (wvCourses.canGoBack()) {
                    wvCourses.goBack();
                } else {
                    finish();
                }
                return true;
            }
        }
        // Other keys, and key events that are not ACTION_DOWN, get the default handling.
        return super.onKeyDown(keyCode, event);
    }


    public class AppWebViewClients extends WebViewClient {
        private ProgressDialog progressBar;

        public AppWebViewClients(ProgressDialog progressBar) {
            this.progressBar = progressBar;
            progressBar.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView that the app handles this navigation itself;
            // proceedUrl then either starts an external app or loads the URL into the same view.
            proceedUrl(view, Uri.parse(url));
            return true;
        }

        /**
         * On API 24 and above the WebView calls this request-based variant, and on older versions
         * it calls the string variant above; both end in proceedUrl.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            proceedUrl(view, request.getUrl());
            return true;
        }

        // Mail and phone links go to external apps; everything else stays in the WebView.
        private void proceedUrl(WebView view, Uri url) {
            if (url.toString().startsWith("mailto:")) {
                Intent urlIntent = new Intent(android.content.Intent.ACTION_SENDTO, url);
                startActivity(urlIntent);
            } else if (url.toString().startsWith("tel:")) {
                Intent urlIntent = new Intent(Intent.ACTION_DIAL, url);
                startActivity(urlIntent);
            } else {
                view.loadUrl(url.toString());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The dialog is hidden after every finished page, and nothing in this class shows it
            // again, because show is called only in the constructor.
            progressBar.hide();
        }
    }
}
