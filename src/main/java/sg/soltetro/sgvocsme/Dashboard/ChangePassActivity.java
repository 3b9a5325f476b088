/*
 * Lets a signed-in user change their password: three password fields are checked locally, then the
 * old and new values are posted through the profile-update API call. Each field has an eye icon
 * that flips its own flag to reveal or mask the text. The update button runs valid() first and
 * calls updateProfile() only when every check passes. On a successful reply the screen shows a
 * message and closes; otherwise it reports the server's message.
 */
package sg.soltetro.sgvocsme.Dashboard;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sg.soltetro.sgvocsme.Api.ApiClient;
import sg.soltetro.sgvocsme.Api.ApiInterface;
import sg.soltetro.sgvocsme.BaseActivity;
import sg.soltetro.sgvocsme.Dashboard.Beans.StatusBean;
import sg.soltetro.sgvocsme.R;

public class ChangePassActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivOPassword, ivNPassword, ivCPassword;
    EditText etOldPassword, etNewPassword, etConfirmPassword;
    Button btnUpdate;
    /**
     * Each flag is true while its field is treated as masked. The first tap on an icon takes the
     * else branch, clears the transformation and reveals the text, and the next tap masks it
     * again.
     */
    Boolean oldPassVisibility = true;
    Boolean newPassVisibility = true;
    Boolean confirmPassVisibility = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        init();
    }

    /**
     * Registers this activity as the single click listener for the three eye icons and the update
     * button, so onClick() dispatches all of them by view id.
     */
    private void init() {
        backInit();
        etOldPassword = findViewById(R.id.etOldPassword);

        etNewPassword = findViewById(R.id.etNewPassword);

        etConfirmPassword = findViewById(R.id.etConfirmPassword);

        ivOPassword = findViewById(R.id.ivOPassword);

        ivNPassword = findViewById(R.id.ivNPassword);

        ivCPassword = findViewById(R.id.ivCPassword);

        btnUpdate = findViewById(R.id.btnUpdate);

        ivCPassword.setOnClickListener(this);
        ivNPassword.setOnClickListener(this);
        ivOPassword.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivOPassword:
                if (!oldPassVisibility) {
                    oldPassVisibility = true;
                    etOldPassword.setTransformationMethod(new PasswordTransformationMethod());
                    // Swapping the transformation method changes how the text is drawn, so the
                    // cursor is put back at the end of the existing text and typing continues
                    // where it was.
                    etOldPassword.setSelection(etOldPassword.getText().toString().length());
                } else {
                    oldPassVisibility = false;
                    etOldPassword.setTransformationMethod(null);
                    etOldPassword.setSelection(etOldPassword.getText().toString().length());
                }
                break;
            case R.id.ivNPassword:
                if (!newPassVisibility) {
                    newPassVisibility = true;
                    etNewPassword.setTransformationMethod(new PasswordTransformationMethod());
                    etNewPassword.setSelection(etNewPassword.getText().toString().length());
                } else {
                    newPassVisibility = false;
                    etNewPassword.setTransformationMethod(null);
                    etNewPassword.setSelection(etNewPassword.getText().toString().length());
                }
                break;
            case R.id.ivCPassword:
                if (!confirmPassVisibility) {
                    confirmPassVisibility = true;
                    etConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
                    etConfirmPassword.setSelection(etConfirmPassword.getText().toString().length());
                } else {
                    confirmPassVisibility = false;
                    etConfirmPassword.setTransformationMethod(null);
                    etConfirmPassword.setSelection(etConfirmPassword.getText().toString().length());
                }
                break;
            case R.id.btnUpdate:
                // Nothing is sent unless valid() passes. A failing check leaves its error on the
                // field and returns without a network call.
                if (valid()) {
                    updateProfile();
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one field shows an error
     * at a time. Example: old "a", new "abc", confirm "abd" passes the three emptiness checks and
     * fails the equality check, which puts the mismatch error on the confirm field.
     */
    private boolean valid() {
        if (isEmpty(etOldPassword.getText().toString())) {
            etOldPassword.setError(getString(R.string.password_error));
            return false;
        } else if (isEmpty(etNewPassword.getText().toString())) {
            etNewPassword.setError(getString(R.string.password_error));
            return false;
        } else if (isEmpty(etConfirmPassword.getText().toString())) {
            etConfirmPassword.setError(getString(R.string.password_error));
            return false;
        } else if (!etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            etConfirmPassword.setError(getString(R.string.confirm_pass_error));
            return false;
        }
        return true;
    }

    private void updateProfile() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        // The security key comes from the login response held by the base activity, so this screen
        // needs an existing login.
        map.put("userSecurityKey", loginResp.getUdata().getUsersecuritykey());
        map.put("apiKey", "YOUR_API_KEY");
        // The profile and image entries are sent as empty strings, so only the two password
        // entries carry values in this request.
        map.put("fname", "");
        map.put("lname", "");
        map.put("email", "");
        map.put("phone", "");
        map.put("address", "");
        map.put("currentpassword", etOldPassword.getText().toString());
        map.put("newpassword", etNewPassword.getText().toString());
        map.put("base64ProfileImg", "");
        map.put("ProfileImgName", "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<StatusBean> call = apiInterface.updateUserProfile(map);
        call.enqueue(new Callback<StatusBean>() {
            @Override
            public void onResponse(Call<StatusBean> call, Response<StatusBean> response) {
                hideProgress();
                // Success needs both an HTTP success code and a body status equal to "Success"
                // ignoring case. The activity then finishes and returns to the previous screen.
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("Success")) {
                    showServerError(getString(R.string.password_changed_success));
                    finish();
                } else {
                    // error responses carry no parsed body
                    showServerError("" + (response.body() != null ? response.body().getMessage() : response.message()));
                }
            }

            @Override
            public void onFailure(Call<StatusBean> call, Throwable t) {
                // Transport or conversion failures only log the throwable's message and show a
                // generic toast, and the screen stays open for another try.
                hideProgress();
                Log.e("something", "" + t.getMessage());
                Toast.makeText(ChangePassActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
