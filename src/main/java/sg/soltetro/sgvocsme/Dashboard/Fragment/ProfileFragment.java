/*
 * Shows the signed-in user's profile, app version and language choice, and links to the account,
 * password, help, privacy, terms and logout actions. onCreateView inflates the layout and runs
 * init to bind views, listeners and values, then hides or shows the personal rows depending on the
 * stored user id. Tapping the photo starts a chain: a permission request, the image picker
 * (GALINTENT), the crop screen (CROPINTENT), then the cropped file is Base64-encoded and uploaded.
 * A successful upload triggers a profile fetch that stores the new profile and redraws the values.
 * Picking a language in the spinner saves its code and notifies MainActivity.
 */
package sg.soltetro.sgvocsme.Dashboard.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sg.soltetro.sgvocsme.Api.ApiClient;
import sg.soltetro.sgvocsme.Api.ApiInterface;
import sg.soltetro.sgvocsme.BaseFragment;
import sg.soltetro.sgvocsme.Dashboard.Adapters.LanguageAdapter;
import sg.soltetro.sgvocsme.Dashboard.Beans.ProfileResp;
import sg.soltetro.sgvocsme.Dashboard.Beans.StatusBean;
import sg.soltetro.sgvocsme.Dashboard.ChangePassActivity;
import sg.soltetro.sgvocsme.Dashboard.MainActivity;
import sg.soltetro.sgvocsme.Dashboard.UpdateProfileActivity;
import sg.soltetro.sgvocsme.Dashboard.WebViewActivity;
import sg.soltetro.sgvocsme.LoginSplash.Beans.CompanyOtherInfo;
import sg.soltetro.sgvocsme.LoginSplash.Beans.LanguageBeans;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AppPref;
import sg.soltetro.sgvocsme.Utils.CropingActivity;
import sg.soltetro.sgvocsme.Utils.ImageUtils;
import sg.soltetro.sgvocsme.Utils.RequestPermissionHandler;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    View root;
    /**
     * Request code for the image picker; onActivityResult tells it apart from CROPINTENT and
     * UPDATE_PROFILE by value.
     */
    private static final int GALINTENT = 485;
    TextView tvName, tvEmail, tvPhone, tvTnC, tvPrivacyPolicy, tvHelp, tvAccount, tvLanguage, tvLogOut, tvChangePassword, tvUserId;
    ImageView ivProfile;
    private static final int CROPINTENT = 486;
    CompanyOtherInfo companyOtherInfo;
    Spinner spLanguage;
    final int UPDATE_PROFILE = 1432;
    public RequestPermissionHandler requestPermissionHandler;
    TextView tvVersionCode;
    /**
     * Counts spinner selection callbacks so that the one caused by setLanguageText's programmatic
     * setSelection is ignored; init resets it to 0 each time it runs.
     */
    int initialise = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_profile, container, false);

        // When the stored user id equals this fixed value, init still runs in full, but the user
        // id, account, name, email, phone, change-password and help rows are hidden afterwards.
        if (AppPref.getString(getContext(), "userid").equals("vocpublic01")) {
            init();
            idGone();
        } else {
            init();
            idVisible();
        }
        return root;
    }

    private void init() {
        tvName = root.findViewById(R.id.tvName);
        tvEmail = root.findViewById(R.id.tvEmail);
        tvPhone = root.findViewById(R.id.tvPhone);
        ivProfile = root.findViewById(R.id.ivProfile);
        tvAccount = root.findViewById(R.id.tvAccount);
        tvUserId = root.findViewById(R.id.tvUserId);
        // A new handler is created with each view; requestForPermissions uses it to ask for the
        // storage and camera permissions.
        requestPermissionHandler = new RequestPermissionHandler();
        tvChangePassword = root.findViewById(R.id.tvChangePassword);
        tvVersionCode = root.findViewById(R.id.tvVersionCode);

        tvTnC = root.findViewById(R.id.tvTnC);
        tvTnC.setOnClickListener(this);

        tvPrivacyPolicy = root.findViewById(R.id.tvPrivacyPolicy);
        tvPrivacyPolicy.setOnClickListener(this);

        tvHelp = root.findViewById(R.id.tvHelp);
        tvHelp.setOnClickListener(this);

        tvLogOut = root.findViewById(R.id.tvLogOut);
        tvLogOut.setOnClickListener(this);

        tvAccount.setOnClickListener(this);
        tvChangePassword.setOnClickListener(this);

        // setValues writes to tvName, tvEmail, tvPhone, tvUserId, tvVersionCode and ivProfile, all
        // bound above; calling it before those lookups would dereference null views.
        setValues();

        tvLanguage = root.findViewById(R.id.tvLanguage);
        spLanguage = root.findViewById(R.id.spLanguage);
        // Help, privacy and terms content come from this object, parsed with gson from the JSON
        // stored under "companyOther"; the three open methods read it on each tap.
        companyOtherInfo = gson.fromJson(AppPref.getString(mContext, "companyOther"), CompanyOtherInfo.class);
        initialise = 0;
        spLanguage.setAdapter(new LanguageAdapter(getContext()));
        tvLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the TextView opens the spinner's dropdown through performClick.
                spLanguage.performClick();
            }
        });
        // Runs after the adapter is set, so setSelection has items to select from.
        setLanguageText();

        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                initialise++;
                Log.e("Ini", position + "   " + initialise);
                // The first callback comes from the initial setSelection, not from the user
                if (initialise > 1) {
                    // Example: init leaves initialise at 0, the initial selection callback makes
                    // it 1 and is skipped, then the user's first choice makes it 2 and is applied,
                    // as is every later one.
                    LanguageBeans languageBeans = LanguageBeans.getSelectedBean(position);
                    tvLanguage.setText("" + languageBeans.getLanguangeName());
                    tvLanguage.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(languageBeans.getDrawableId()),
                            null,
                            getResources().getDrawable(R.drawable.icn_down),
                            null);
                    // The chosen code is saved before MainActivity.changed() is called, and the
                    // cast requires the host activity to be a MainActivity.
                    AppPref.saveLanguage(mContext, languageBeans.getLanguageCode());
                    ((MainActivity) getActivity()).changed();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image picker opens only after the permission handler reports success.
                requestForPermissions();
            }
        });
    }

    private void idGone() {
        tvUserId.setVisibility(View.GONE);
        tvAccount.setVisibility(View.GONE);
        tvName.setVisibility(View.GONE);
        tvEmail.setVisibility(View.GONE);
        tvPhone.setVisibility(View.GONE);
        tvChangePassword.setVisibility(View.GONE);
        tvHelp.setVisibility(View.GONE);
    }

    private void idVisible() {
        tvUserId.setVisibility(View.VISIBLE);
        tvAccount.setVisibility(View.VISIBLE);
        tvName.setVisibility(View.VISIBLE);
        tvEmail.setVisibility(View.VISIBLE);
        tvPhone.setVisibility(View.VISIBLE);
        tvChangePassword.setVisibility(View.VISIBLE);
        tvHelp.setVisibility(View.VISIBLE);
    }

    private void startImageSelection() {
        Intent pickImageIntent = ImageUtils.getPickImageIntent(mContext);
        startActivityForResult(pickImageIntent, GALINTENT);
    }

    /**
     * Mirrors the stored language into the label, with its name, its flag drawable on the left and
     * a down arrow on the right, and moves the spinner to the matching index from
     * getStoredLangBeanID.
     */
    private void setLanguageText() {
        String language = AppPref.getLanguage(mContext);
        LanguageBeans languageBeans = LanguageBeans.getStoredLangBean(language);
        tvLanguage.setText("" + languageBeans.getLanguangeName());
        tvLanguage.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(languageBeans.getDrawableId()),
                null,
                getResources().getDrawable(R.drawable.icn_down),
                null);
        spLanguage.setSelection(LanguageBeans.getStoredLangBeanID(language));
    }

    private void setValues() {
        // Each label is built by prefixing a string resource to the profileBean fields, so it
        // shows whatever profileBean holds at call time.
        tvName.setText(getString(R.string.name) + profileBean.getFname() + " " + profileBean.getLname());
        tvEmail.setText(getString(R.string.email) + profileBean.getEmail());
        tvPhone.setText(getString(R.string.phone) + profileBean.getPhone());
        tvUserId.setText("UserId: " + AppPref.getString(getContext(), "userid"));
        try {
            // The versionName of this app's own package is shown with a "v" prefix; on
            // NameNotFoundException the trace is printed and the label is left unchanged.
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            String version = pInfo.versionName;
            tvVersionCode.setText("v" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The stored photo is loaded as a circle only when the Base64 string is non-empty;
        // otherwise ivProfile keeps what it already shows.
        if (profileBean.getBase64ProfileImg() != null && profileBean.getBase64ProfileImg().length() > 0) {
            Glide.with(mContext).load(profileBean.getBase64ProfileImg()).apply(new RequestOptions().circleCrop()).into(ivProfile);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches the six rows that register this fragment as their click listener; the
        // language row and the photo use their own listeners.
        switch (view.getId()) {
            case R.id.tvAccount:
                openUpdateProfile();
                break;
            case R.id.tvChangePassword:
                openChangePassword();
                break;
            case R.id.tvHelp:
                openHelp();
                break;
            case R.id.tvLogOut:
                logout();
                break;
            case R.id.tvPrivacyPolicy:
                openPrivacyPolicy();
                break;
            case R.id.tvTnC:
                openTnC();
                break;
        }
    }

    private void openChangePassword() {
        startActivity(new Intent(mContext, ChangePassActivity.class));
    }

    private void openUpdateProfile() {
        Intent intent = new Intent(mContext, UpdateProfileActivity.class);
        // Started for a result so that a RESULT_OK return from UpdateProfileActivity redraws the
        // profile in onActivityResult.
        startActivityForResult(intent, UPDATE_PROFILE);
    }

    private void logout() {
        // Logout is handled wholly by AppPref.logoutUser; nothing else on this screen is reset
        // here.
        AppPref.logoutUser(mContext);
    }

    private void openHelp() {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        // Each of the three web screens gets its body from companyOtherInfo as "Content" and a
        // fixed English "Title".
        intent.putExtra("Content", companyOtherInfo.getHelp());
        intent.putExtra("Title", "Help");
        startActivity(intent);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("Content", companyOtherInfo.getPrivacypolicy());
        intent.putExtra("Title", "Privacy Policy");
        startActivity(intent);
    }

    private void openTnC() {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("Content", companyOtherInfo.getTermofservice());
        intent.putExtra("Title", "Terms of Use");
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATE_PROFILE && resultCode == Activity.RESULT_OK) {
            // initValues runs before setValues, which reads profileBean.
            initValues();
            setValues();
        } else if (requestCode == GALINTENT && resultCode == Activity.RESULT_OK) {
            // ImageUtils turns the picker's result into a Uri, which is passed to CropingActivity
            // as a string, so the image goes through the crop step before it is uploaded.
            Uri profileUri = ImageUtils.getImageUri(mContext, resultCode, data);
            Intent intent = new Intent(mContext, CropingActivity.class);
            intent.putExtra("data", profileUri.toString());
            startActivityForResult(intent, CROPINTENT);
        } else if (requestCode == CROPINTENT && resultCode == Activity.RESULT_OK) {
            // The crop result arrives as a string under "data"; it is loaded into ivProfile
            // straight away for display and is also decoded as a file path below.
            String profileUri = data.getStringExtra("data");
            Glide.with(mContext).load(profileUri).apply(RequestOptions.circleCropTransform()).into(ivProfile);
            Bitmap bm = BitmapFactory.decodeFile(profileUri);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG is written at the highest quality setting, and Base64.DEFAULT wraps the encoded
            // text into lines; the whole string is sent in one request field.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
            byte[] byteArrayImage = baos.toByteArray();
            String base64Image = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            updateProfileImage(base64Image);
        }
    }

    /**
     * Uploads the image with the security key, the API key and a file name built from the stored
     * user id plus ".png"; on success it starts getUserInfo, so the stored profile and the labels
     * pick up the new photo.
     */
    private void updateProfileImage(String base64Image) {
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("userSecurityKey", loginResp.getUdata().getUsersecuritykey());
        map.put("apiKey", "YOUR_API_KEY");
        map.put("base64ProfileImg", base64Image);
        map.put("ProfileImgName", AppPref.getString(getContext(), "userid") + ".png");
        Call<StatusBean> call = ApiClient.getClient().create(ApiInterface.class).updateUserProfile(map);
        call.enqueue(new Callback<StatusBean>() {
            @Override
            public void onResponse(Call<StatusBean> call, Response<StatusBean> response) {
                if (!isAdded()) return;
                hideProgress();
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("Success")) {
                    getUserInfo();
                } else {
                    // On failure the server's message is shown when a body exists, otherwise a
                    // generic string.
                    showServerError(response.body() != null
                            ? response.body().getMessage()
                            : getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<StatusBean> call, Throwable t) {
                if (!isAdded()) return;
                hideProgress();
                Log.e("something", "" + t.getMessage());
                // Network failures log the message and show a toast; hideProgress runs before
                // either.
                Toast.makeText(getContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the full profile; on success the profile part is serialised with gson and stored
     * under "profile_resp", then initValues and setValues redraw the labels.
     */
    private void getUserInfo() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("userSecurityKey", loginResp.getUdata().getUsersecuritykey());
        map.put("apiKey", "YOUR_API_KEY");
        Call<ProfileResp> call = ApiClient.getClient().create(ApiInterface.class).getUserProfile(map);
        call.enqueue(new Callback<ProfileResp>() {
            @Override
            public void onResponse(Call<ProfileResp> call, Response<ProfileResp> response) {
                if (!isAdded()) return;
                hideProgress();
                if (response.isSuccessful() && response.body().getAppstatus().getStatus().equalsIgnoreCase("Success")) {
                    AppPref.setString(getContext(), "profile_resp", gson.toJson(response.body().getUserprofile()));
                    initValues();
                    setValues();
                } else {
                    showServerError(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<ProfileResp> call, Throwable t) {
                if (!isAdded()) return;
                hideProgress();
                Log.e("something", "" + t.getMessage());
                Toast.makeText(getContext(), getString(R.string.some_issue), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestForPermissions() {
        // Storage and camera permissions are requested together; onSuccess is the only path that
        // leads to startImageSelection.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        int requestCode = 123;
        requestPermissionHandler.requestPermission(getActivity(), permissions, requestCode, new RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                startImageSelection();
            }

            @Override
            public void onFailed() {
                Toast.makeText(getContext(), "request permission failed", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
