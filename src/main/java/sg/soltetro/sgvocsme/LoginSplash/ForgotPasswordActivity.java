/*
 * Shows a password-recovery form with username and email fields. The recover button runs valid(),
 * and only when it passes does forgotPasswordApi post both values with the API key through
 * Retrofit. The plain-string reply has its "Success:" prefix stripped and is shown through
 * showServerError, after which the screen closes. A network failure or an unreadable reply shows a
 * generic toast and leaves the form open.
 */
package sg.soltetro.sgvocsme.LoginSplash;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sg.soltetro.sgvocsme.Api.ApiClient;
import sg.soltetro.sgvocsme.Api.ApiInterface;
import sg.soltetro.sgvocsme.BaseActivity;
import sg.soltetro.sgvocsme.R;

public class ForgotPasswordActivity extends BaseActivity {

    Button btnRecover;
    EditText etUsername,etEmail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);
        init();

    }

    private void init() {
        backInit();
        etUsername = findViewById(R.id.etUsername);
        etEmail = findViewById(R.id.etEmail);
        btnRecover = findViewById(R.id.btnRecover);
        btnRecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (valid()){
                    forgotPasswordApi();
                }
            }
        });

    }

    /**
     * Username is tested before email, so a tap marks at most one field with an error.
     */
    private boolean valid() {
        if (isEmpty(etUsername.getText().toString())) {
            etUsername.setError(getString(R.string.username_error));
            return false;
        }else if(isEmpty(etEmail.getText().toString())){
            etEmail.setError(getString(R.string.email_error));
            return false;
        }else{
            return true;
        }
    }

    private void forgotPasswordApi() {
        // Both callbacks call hideProgress first, so the indicator clears whether the call
        // succeeds or fails.
        showProgress();
        Map<String,String> map=new HashMap<>();
        map.put("apiKey","API_KEY_PLACEHOLDER");
        map.put("email",""+etEmail.getText().toString());
        map.put("username",""+etUsername.getText().toString());
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<String> call = apiService.forgotPassword(map);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                hideProgress();
                try {
                    // replace strips every "Success:" occurrence, so a body of "Success: Mail
                    // sent" is shown as "Mail sent" after trim, and a body without the prefix is
                    // shown unchanged. A non-2xx reply has a null body, which throws here and
                    // falls into the catch below.
                    String s = response.body().replace("Success:", "");
                    showServerError(""+s.trim());
                    // finish follows the message directly, so the screen closes whatever text the
                    // server sent back.
                    finish();
                }catch (Exception e){
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideProgress();
                Log.e("something", "" + t.getMessage());
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
