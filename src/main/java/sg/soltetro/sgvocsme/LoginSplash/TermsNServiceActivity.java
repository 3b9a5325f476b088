/*
 * Shows the company terms of service and records the user's acceptance. init reads the
 * company-info JSON stored under "companyOther", parses it with the inherited gson, and loads the
 * terms HTML into a JavaScript-enabled WebView. Tapping the agree button stores the "TNC" flag as
 * true and replaces this screen with the dashboard.
 */
package sg.soltetro.sgvocsme.LoginSplash;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import sg.soltetro.sgvocsme.BaseActivity;
import sg.soltetro.sgvocsme.Dashboard.MainActivity;
import sg.soltetro.sgvocsme.LoginSplash.Beans.CompanyOtherInfo;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AppPref;

public class TermsNServiceActivity extends BaseActivity {

    Button btnAgreed;
    WebView wvTnC;
    CompanyOtherInfo companyOtherInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tnc);
        init();
    }

    private void init() {
        btnAgreed = findViewById(R.id.btnAgreed);
        wvTnC = findViewById(R.id.wvTnC);
        String companyOtherInfoStr = AppPref.getString(this,"companyOther");
        // When nothing usable is stored, the parsed object can be null; the TOS expression below
        // covers that case.
        companyOtherInfo = gson.fromJson(companyOtherInfoStr,CompanyOtherInfo.class);
        wvTnC.getSettings().setJavaScriptEnabled(true);
        wvTnC.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("something","phishy");
            }
        });


        // Removes every "color:#222222" declaration from the HTML, so that text takes the
        // WebView's default colour. A null object or null terms renders an empty page.
        String TOS = companyOtherInfo!=null && companyOtherInfo.getTermofservice()!=null
                ? companyOtherInfo.getTermofservice().replaceAll("color:#222222","") : "";
        wvTnC.loadDataWithBaseURL(null, TOS, "text/html", "UTF-8", null);
        btnAgreed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before navigation. startDashboard then finishes this
                // activity, so Back does not return to the terms.
                AppPref.setBoolean(TermsNServiceActivity.this,"TNC",true);
                startDashboard();
            }
        });
    }

    private void startDashboard() {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }
}
