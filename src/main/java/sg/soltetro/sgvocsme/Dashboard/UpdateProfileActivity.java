/*
 * Lets the user edit first name, last name, email and phone, prefilled from the profileBean held
 * by the base activity. Saving runs valid, then updateUserProfile, and on a success status a
 * second call fetches the profile again. Only that fetch stores the returned profile as JSON in
 * preferences, returns RESULT_OK and closes the screen. Any failure along the chain hides progress
 * and shows a message, leaving the screen open for another try.
 */
package sg.soltetro.sgvocsme.Dashboard;

import android.content.Intent;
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
import sg.soltetro.sgvocsme.Dashboard.Beans.ProfileResp;
import sg.soltetro.sgvocsme.Dashboard.Beans.StatusBean;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AppPref;

public class UpdateProfileActivity extends BaseActivity {
    EditText etFirstName, etLastName, etEmail, etPhone;
    Button btnUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateprofile);
        init();
    }

    private void init() {
        backInit();
        etFirstName = findViewById(R.id.etFirstName);
        etLastName = findViewById(R.id.etLastName);
        etEmail = findViewById(R.id.etEmail);
        etPhone = findViewById(R.id.etPhone);

        // profileBean must already be set when onCreate runs, since the fields are filled from it
        // straight away.
        etFirstName.setText(profileBean.getFname());
        etLastName.setText(profileBean.getLname());
        etEmail.setText(profileBean.getEmail());
        etPhone.setText(profileBean.getPhone());

        btnUpdate = findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valid())
                    updateProfile();
            }
        });
    }

    private boolean valid() {
        // Checks stop at the first empty field, so only one error shows at a time: with first name
        // filled and last name blank, last name gets the error and email and phone are not
        // checked.
        if (isEmpty(etFirstName.getText().toString())) {
            etFirstName.setError(getString(R.string.firstname_error));
            return false;
        } else if (isEmpty(etLastName.getText().toString())) {
            etLastName.setError(getString(R.string.lastname_error));
            return false;
        } else if (isEmpty(etEmail.getText().toString())) {
            etEmail.setError(getString(R.string.email_error));
            return false;
        } else if (isEmpty(etPhone.getText().toString())) {
            etPhone.setError(getString(R.string.phoneno_error));
            return false;
        }
        return true;
    }

    private void updateProfile() {
        showProgress();
        // Both requests identify the user by the security key from loginResp, so a logged-in
        // session must exist before this screen opens.
        Map<String, String> m = new HashMap<>();
        m.put("userSecurityKey", loginResp.getUdata().getUsersecuritykey());
        m.put("apiKey", "YOUR_API_KEY");
        m.put("fname", etFirstName.getText().toString());
        m.put("lname", etLastName.getText().toString());
        m.put("email", etEmail.getText().toString());
        m.put("phone", etPhone.getText().toString());
        // Keys this form does not edit are still sent, each with no text.
        m.put("address", "");
        m.put("currentpassword", "");
        m.put("newpassword", "");
        m.put("base64ProfileImg", "");
        m.put("ProfileImgName", "");
        ApiClient.getClient().create(ApiInterface.class).updateUserProfile(m).enqueue(new Callback<StatusBean>() {
            @Override
            public void onResponse(Call<StatusBean> call, Response<StatusBean> response) {
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("Success")) {

                    // Progress stays on here because getUserInfo continues the same save; it is
                    // hidden only in that call's callbacks.
                    getUserInfo();
                } else {
                    hideProgress();
                    showServerError(getString(R.string.some_issue));
                }
            }

            @Override
            public void onFailure(Call<StatusBean> call, Throwable t) {
                hideProgress();
                Log.e("something", "" + t.getMessage());
                Toast.makeText(UpdateProfileActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getUserInfo() {
        showProgress();
        Map<String, String> m = new HashMap<>();
        m.put("userSecurityKey", loginResp.getUdata().getUsersecuritykey());
        m.put("apiKey", "YOUR_API_KEY");

        ApiClient.getClient().create(ApiInterface.class).getUserProfile(m).enqueue(new Callback<ProfileResp>() {
            @Override
            public void onResponse(Call<ProfileResp> call, Response<ProfileResp> response) {
                hideProgress();
                // Here the status is read from getAppstatus(), unlike the flat getStatus() of the
                // update response.
                if (response.isSuccessful() && response.body().getAppstatus().getStatus().equalsIgnoreCase("Success")) {
                    showServerError(getString(R.string.profile_updated_successfully));
                    // The fresh profile is stored under "profile_resp", then RESULT_OK goes back
                    // to the screen that started this one.
                    AppPref.setString(UpdateProfileActivity.this, "profile_resp", gson.toJson(response.body().getUserprofile()));
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showServerError(getString(R.string.some_issue));
                }
            }

            @Override
            public void onFailure(Call<ProfileResp> call, Throwable t) {
                hideProgress();
                Log.e("something", "" + t.getMessage());
                Toast.makeText(UpdateProfileActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
