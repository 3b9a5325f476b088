/*
 * Shows one notification passed in by the launching intent: the subject in the title, the detail
 * and message bodies as HTML in two WebViews, and the date and time joined by a space. The back
 * icon just finishes the activity.
 */
package sg.soltetro.sgvocsme.Dashboard;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import sg.soltetro.sgvocsme.BaseActivity;
import sg.soltetro.sgvocsme.Dashboard.Beans.NotificationBean;
import sg.soltetro.sgvocsme.R;

public class NotificationDetailsActivity extends BaseActivity {

    ImageView ivBack;
    TextView tvTitle, tvTime;
    NotificationBean notificationBean;
    WebView wvMessage, wvDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationdetail);
        init();
    }

    private void init() {
        // The launching intent must carry a serialized NotificationBean under "data", because
        // every field read below dereferences it.
        notificationBean = (NotificationBean) getIntent().getSerializableExtra("data");
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(notificationBean.getSubject());
        wvMessage = findViewById(R.id.wvMessage);
        wvDetails = findViewById(R.id.wvDetails);
        tvTime = findViewById(R.id.tvTime);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wvDetails.getSettings().setJavaScriptEnabled(true);
        // Each body is loaded as an HTML string with JavaScript enabled and no base URL, so
        // relative links or resources inside it have no base to resolve against.
        wvDetails.loadDataWithBaseURL(null, notificationBean.getDetail(), "text/html", "UTF-8", null);
        wvMessage.getSettings().setJavaScriptEnabled(true);
        wvMessage.loadDataWithBaseURL(null, notificationBean.getMessage(), "text/html", "UTF-8", null);
        tvTime.setText(notificationBean.getNotificationdate() + " " + notificationBean.getNotificationtime());
    }


}
