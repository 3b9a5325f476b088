/*
 * Runs the sign-in screen. It binds the form, shows the app version, toggles password masking,
 * switches among English, Indonesian and Chinese, and links to ForgotPasswordActivity. Sign-in is
 * two chained Retrofit calls: login() validates the form and checks the network, then ApiCallLogIn
 * posts the credentials with the device token and stores the returned user fields in AppPref.
 * getCompanyOtherInfo then uses the security key to fetch company data before opening the terms
 * screen. The "loginResp" JSON saved along the way is what the splash screen checks to skip this
 * screen.
 */
package sg.soltetro.sgvocsme.LoginSplash;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sg.soltetro.sgvocsme.Api.ApiClient;
import sg.soltetro.sgvocsme.Api.ApiInterface;
import sg.soltetro.sgvocsme.BaseActivity;
import sg.soltetro.sgvocsme.LoginSplash.Beans.CompanyDataResp;
import sg.soltetro.sgvocsme.LoginSplash.Beans.LanguageBeans;
import sg.soltetro.sgvocsme.LoginSplash.Beans.loginBean;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AppPref;
import sg.soltetro.sgvocsme.Utils.Utils;
import sg.soltetro.sgvocsme.VocApp;

public class LoginActivity extends BaseActivity {

    Button btnLogin;
    TextView tvForgotPassword, tvVersionCode;
    EditText etUserId, etPassword;
    ImageView ivOPassword;
    RadioGroup rgLanguages;
    /**
     * True while the password is masked. It starts true, so the first tap on the eye icon reveals
     * the text.
     */
    Boolean oldVisibility = true;
    int initialise = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        try {
            // Only the exact value "auto_login_off" shows the form and waits. Any other stored
            // value, including null, takes the else branch, which fills in fixed credentials and
            // calls login at once.
            if ("auto_login_off".equals(AppPref.getString(this, "autoLogin"))) {
                init();
            } else {
                init();
                etUserId = findViewById(R.id.etUserId);
                etPassword = findViewById(R.id.etPassword);
                etUserId.setText("demo_user");
                etPassword.setText("PASSWORD_PLACEHOLDER");
                login();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void init() throws PackageManager.NameNotFoundException {
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                login();
            }
        });
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));

            }
        });

        etUserId = findViewById(R.id.etUserId);
        etPassword = findViewById(R.id.etPassword);
        tvVersionCode = findViewById(R.id.tvVersionCode);
        // Looks up this app's own package with no extra flags, only to read versionName; a
        // versionName of "1.2" shows as "V1.2".
        PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        String versionName = pInfo.versionName;
        tvVersionCode.setText("V" + versionName);
        ivOPassword = findViewById(R.id.ivOPassword);
        ivOPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Masked state: drop the transformation (null) to show plain text and set the flag
                // false. Plain state: restore PasswordTransformationMethod and set it true. Either
                // way the cursor is then moved to the end of the text.
                if (!oldVisibility) {
                    oldVisibility = true;
                    etPassword.setTransformationMethod(new PasswordTransformationMethod());
                    //getText() returns editable object
                    etPassword.setSelection(etPassword.getText().toString().length());
                } else {
                    oldVisibility = false;
                    etPassword.setTransformationMethod(null);
                    //getText() returns editable object
                    etPassword.setSelection(etPassword.getText().toString().length());
                }
            }
        });

        rgLanguages = findViewById(R.id.rgLanguages);
        // The stored language is checked before the listener is attached, so this programmatic
        // check does not reach setLangPref.
        setLanguageText();
        rgLanguages.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.e("check", "cchna");
                Log.e("in", "guh");
                // Maps each radio button to the code saved for it: "en", "in" or "zh". Any other
                // id is ignored.
                switch (checkedId) {
                    case R.id.rbEnglish:
                        Log.e("set", "English");

                        setLangPref("en");
                        break;
                    case R.id.rbIndonese:
                        Log.e("set", "Indonesian");

                        setLangPref("in");
                        break;
                    case R.id.rbChinese:
                        Log.e("set", "Chinese");

                        setLangPref("zh");
                        break;
                }
            }
        });
    }

    private void setLanguageText() {
        LanguageBeans bean = LanguageBeans.getStoredLangBean(AppPref.getLanguage(this));
        // A stored code other than en, zh or in leaves every button in the group unchecked.
        if (bean.getLanguageCode().equalsIgnoreCase("en")) {
            rgLanguages.check(R.id.rbEnglish);
        } else if (bean.getLanguageCode().equalsIgnoreCase("zh")) {
            rgLanguages.check(R.id.rbChinese);
        } else if (bean.getLanguageCode().equalsIgnoreCase("in")) {
            rgLanguages.check(R.id.rbIndonese);
        }
    }

    private void setLangPref(String code) {
        // Saves and recreates only when the code changes, so tapping the current language does
        // nothing. recreate runs onCreate again, so the auto-login branch there repeats unless
        // autoLogin is "auto_login_off".
        if (!AppPref.getLanguage(this).equalsIgnoreCase(code)) {
            Log.e("set", "code::" + code);
            AppPref.saveLanguage(this, code);
            recreate();
        }
    }

    /**
     * login validation and call api
     */
    private void login() {
        // Validation runs before the network check, so field errors appear even when offline.
        if (isValid()) {
            if (VocApp.networkConnectivity.isNetworkAvailable()){
                ApiCallLogIn();
            }else{
                showNetworkAlert();
            }
        }
    }

    /**
     * check formatting of login email and password
     *
     * @return true if valid false else
     */
    private boolean isValid() {
        // Stops at the first failing field, marks it and moves focus there. The user id must pass
        // Utils.isValidEmail, and the password only has to be non-empty.
        if (!Utils.isValidEmail(etUserId.getText().toString())) {
            etUserId.setError(getString(R.string.username_error));
            etUserId.requestFocus();
            return false;
        } else if (etPassword.getText().toString().isEmpty()) {
            etPassword.setError(getString(R.string.password_error));
            etPassword.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * call login api with user credential
     */
    private void ApiCallLogIn() {
        showProgress();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("username", etUserId.getText().toString());
        map.put("Password", etPassword.getText().toString());
        map.put("apiKey", "API_KEY_PLACEHOLDER");

        map.put("devicetype", "Android");
        // This is the token stored by the messaging service or the splash screen.
        map.put("devicetoken", AppPref.getString(this, "device_token"));
        map.put("deviceId","");

        Call<loginBean> call = apiService.userLogin(map);
        call.enqueue(new Callback<loginBean>() {
            @Override
            public void onResponse(Call<loginBean> call, Response<loginBean> response) {
                // isSuccessful is tested first, so a non-2xx reply, whose body is null, goes to
                // the else branch, which falls back to the HTTP status message. The progress
                // indicator stays up on success because getCompanyOtherInfo takes over.
                if (response.isSuccessful() && response.body().getStatus().getStatus().equalsIgnoreCase("Success")) {
                    loginBean bean = response.body();
                    // The security key is kept under this fixed key and each other user field
                    // under its own name. The whole bean is saved as JSON under "loginResp" a few
                    // lines below.
                    AppPref.setString(LoginActivity.this, "8E13F659-821B-4721-A477-CCF6F472C2BF-3", bean.getUdata().getUsersecuritykey());
                    AppPref.setString(LoginActivity.this, "id", bean.getUdata().getId());
                    AppPref.setString(LoginActivity.this, "userid", bean.getUdata().getUserid());
                    AppPref.setString(LoginActivity.this, "name", bean.getUdata().getName());
                    AppPref.setString(LoginActivity.this, "firstname", bean.getUdata().getFirstname());
                    AppPref.setString(LoginActivity.this, "lastname", bean.getUdata().getLastname());
                    AppPref.setString(LoginActivity.this, "companyid", bean.getUdata().getCompanyid() + "");
                    AppPref.setString(LoginActivity.this, "companyname", bean.getUdata().getCompanyname());
                    AppPref.setBoolean(LoginActivity.this, "isdummy", bean.getUdata().getIsdummy());
                    AppPref.setString(LoginActivity.this, "rolename", bean.getUdata().getRolename());
                    AppPref.setString(LoginActivity.this, "crmid", bean.getUdata().getCrmid());
                    AppPref.setString(LoginActivity.this, "crmurl", bean.getUdata().getCrmurl());
                    AppPref.setString(LoginActivity.this, "triggeravailability", bean.getUdata().getTriggeravailability());
                    AppPref.setString(LoginActivity.this, "loginResp", gson.toJson(bean));
                    // getCompanyOtherInfo reads the security key from this field, so it has to be
                    // set before that call.
                    loginResp = bean;
                    getCompanyOtherInfo();
                } else {
                    hideProgress();
                    showServerError(""+(response.body()!=null ? response.body().getStatus().getMessage() : response.message()));
                }
            }

            @Override
            public void onFailure(Call<loginBean> call, Throwable t) {
                hideProgress();
                Log.e("something", "" + t.getMessage());
                Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startTermsOfService() {
        // finish removes the login screen, so Back from the terms screen does not return here.
        startActivity(new Intent(this, TermsNServiceActivity.class));
        finish();
    }

    /**
     * Runs only after a successful login. On success it stores the company info as JSON under
     * "companyOther" and opens the terms screen. On any other reply the user stays on this screen
     * with a server error, and the login data already saved to AppPref is kept.
     */
    private void getCompanyOtherInfo() {
        initProgressDialog();
        showProgress();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("userSecurityKey", loginResp.getUdata().getUsersecuritykey());
        map.put("apiKey", "API_KEY_PLACEHOLDER");
        Call<CompanyDataResp> call = apiService.getCompanyOtherInfo(map);
        call.enqueue(new Callback<CompanyDataResp>() {
            @Override
            public void onResponse(Call<CompanyDataResp> call, Response<CompanyDataResp> response) {
                hideProgress();
                if (response.isSuccessful() && response.body().getRstatus().getStatus().equalsIgnoreCase("Success")) {
                    AppPref.setString(LoginActivity.this, "companyOther", gson.toJson(response.body().getOntherinfo()));
                    startTermsOfService();
                } else {
                    showServerError("Some issue while contacting server");
                }
            }

            @Override
            public void onFailure(Call<CompanyDataResp> call, Throwable t) {
                hideProgress();
                Log.e("something", "" + t.getMessage());
                Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
