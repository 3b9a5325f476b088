/*
 * Hosts the main dashboard. A bottom navigation bar swaps fragments into one container and sets
 * the toolbar title, and a meetings entry opens a popup that launches external meeting apps or
 * shows the sessions fragment. On start it fetches the user profile and caches it as JSON in
 * preferences. A QR icon starts a ZXing scan; the result comes back through onActivityResult,
 * which trims the scanned text and asks the server for a course URL before opening the course
 * details screen. changed() sets a preference flag and recreates the activity so that init()
 * reopens the profile tab.
 */
package sg.soltetro.sgvocsme.Dashboard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sg.soltetro.sgvocsme.Api.ApiClient;
import sg.soltetro.sgvocsme.Api.ApiInterface;
import sg.soltetro.sgvocsme.BaseActivity;
import sg.soltetro.sgvocsme.Course.CourseDetailsActivity;
import sg.soltetro.sgvocsme.Dashboard.Beans.ProfileResp;
import sg.soltetro.sgvocsme.Dashboard.Beans.QrCourseBean;
import sg.soltetro.sgvocsme.Dashboard.Fragment.CalendarFragment;
import sg.soltetro.sgvocsme.Dashboard.Fragment.HomeFragment;
import sg.soltetro.sgvocsme.Dashboard.Fragment.OfflineFragment;
import sg.soltetro.sgvocsme.Dashboard.Fragment.ProfileFragment;
import sg.soltetro.sgvocsme.Dashboard.Fragment.ShareFragment;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Sessions.Fragment.SessionMainFragment;
import sg.soltetro.sgvocsme.Utils.AppPref;
import sg.soltetro.sgvocsme.VocApp;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    TextView tvTitle;
    ImageView ivMenu, ivQrCode;
    /**
     * These fragments are built once in init() and reused on every tab switch, so each tab shows
     * the same instance for as long as the activity lives.
     */
    HomeFragment homeFragment;
    SessionMainFragment sessionMainFragment;
    ProfileFragment profileFragment;
    OfflineFragment offlineFragment;
    CalendarFragment calendarFragment;
    ShareFragment shareFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The bottom-nav listener must be registered before init(), because init() may simulate a
        // tap on a nav item, and that tap needs the listener already in place to swap the
        // fragment.
        initToolbarAndMenu();
        init();
    }

    private void init() {

        // The profile request is only attempted with a network connection; without one an alert is
        // shown and the cached profile is left unchanged.
        if (VocApp.networkConnectivity.isNetworkAvailable()) {
            getUserInfo();
        } else {
            showNetworkAlert();
        }
        ivQrCode = findViewById(R.id.ivQrCode);

        ivQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IntentIntegrator starts the scanner for a result, and the scan comes back
                // through onActivityResult below.
                IntentIntegrator scanIntegrator = new IntentIntegrator(MainActivity.this);
                scanIntegrator.initiateScan();
            }
        });
        homeFragment = new HomeFragment();
        sessionMainFragment = new SessionMainFragment();
        profileFragment = new ProfileFragment();
        offlineFragment = new OfflineFragment();
        shareFragment = new ShareFragment();

        // The home fragment is committed first on every start, and the checks below may then
        // replace it with another tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, homeFragment).commit();
        // A notification launch sets this extra and opens the share tab. Otherwise the ToProfile
        // flag, set by changed() before recreate(), opens the profile tab.
        if (getIntent().getBooleanExtra("from_notification", false)) {
            findViewById(R.id.action_notification).performClick();
        } else if (AppPref.getBoolean(MainActivity.this, AppPref.ToProfile)) {
            findViewById(R.id.action_profile).performClick();
            // The flag is cleared right after use so that only the recreate that set it lands on
            // the profile tab, and later starts go to home.
            AppPref.setBoolean(MainActivity.this, AppPref.ToProfile, false);
        }
    }

    private void initToolbarAndMenu() {

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setElevation(0);
        tvTitle = findViewById(R.id.tvTitle);

        // Every branch returns false, which tells BottomNavigationView not to mark the item
        // itself. Each tab case therefore calls item.setChecked(true), and the meetings case
        // leaves the selection as it was unless sessions is picked.
        BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
                = new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_home:
                        tvTitle.setVisibility(View.VISIBLE);
                        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, homeFragment).commit();
                        item.setChecked(true);
                        tvTitle.setText(getString(R.string.home));
                        break;
                    case R.id.action_notification:
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(getString(R.string.share));
                        // Fragments are replaced under string tags; the home fragment is added
                        // without one.
                        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, shareFragment, "Share").commit();
                        item.setChecked(true);
                        break;
                    case R.id.action_offline:
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(getString(R.string.offline));
                        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, offlineFragment, "Offline").commit();
                        item.setChecked(true);
                        break;
                    case R.id.action_profile:
                        // The profile tab hides the title with INVISIBLE, so the toolbar keeps its
                        // layout space while the fragment shows its own header.
                        tvTitle.setVisibility(View.INVISIBLE);
                        tvTitle.setText(getString(R.string.profile));
                        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, profileFragment, "Profile").commit();
                        item.setChecked(true);
                        break;
                    case R.id.action_meetings:
                        // The popup is anchored to the meetings item's view in the bottom bar.
                        PopupMenu popup = new PopupMenu(MainActivity.this, findViewById(R.id.action_meetings));
                        popup.getMenuInflater().inflate(R.menu.popup_share_menu, popup.getMenu());

                        popup.setOnMenuItemClickListener(item1 -> {
                            switch (item1.getItemId()) {
                                case R.id.nav_zoom:
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("zoomus://"));
                                    PackageManager packageManager = getPackageManager();
                                    // resolveActivity returns null when no installed app handles
                                    // this URI scheme. In that case nothing is launched, so
                                    // startActivity never throws for an unhandled intent.
                                    if (i.resolveActivity(packageManager) != null) {
                                        startActivity(i);
                                    }
                                    break;
                                case R.id.nav_wbx:
                                    if (appInstalledOrNot("com.cisco.webex.meetings")) {
                                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.cisco.webex.meetings");
                                        startActivity(launchIntent);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cisco.webex.meetings"));
                                        startActivity(intent);
                                    }
                                    break;
                                case R.id.nav_gmeet:
                                    if (appInstalledOrNot("com.google.android.apps.meetings")) {
                                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.google.android.apps.meetings");
                                        startActivity(launchIntent);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.meetings"));
                                        startActivity(intent);
                                    }
                                    break;
                                case R.id.nav_msteam:
                                    if (appInstalledOrNot("com.microsoft.teams")) {
                                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.microsoft.teams");
                                        startActivity(launchIntent);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.microsoft.teams"));
                                        startActivity(intent);
                                    }
                                    break;
                                case R.id.nav_sessions:
                                    tvTitle.setVisibility(View.VISIBLE);
                                    tvTitle.setText(getString(R.string.sessions));
                                    getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, sessionMainFragment, "Sessions").commit();
                                    // item here is the outer meetings menu item, captured by the
                                    // lambda, so the meetings tab becomes checked while the
                                    // sessions fragment is shown.
                                    item.setChecked(true);
                                    break;
                            }
                            // Returning false from the popup listener leaves click handling to the
                            // default behaviour after the action above has run.
                            return false;
                        });

                        // setForceShowIcon exists only from API 29 (Q), so on older devices the
                        // popup shows without icons.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            popup.setForceShowIcon(true);
                        }

                        popup.show();
                        break;
                }

                return false;
            }
        };

        BottomNavigationView navView = findViewById(R.id.bottom_navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }


    /**
     * The parameter holds a package name. getPackageInfo throws NameNotFoundException when the
     * package is not installed, so the method returns true only when the lookup succeeds.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * This is the entry point for other screens to rebuild the dashboard. The flag set here makes
     * the recreated activity's init() open the profile tab.
     */
    public void changed() {
        AppPref.setBoolean(MainActivity.this, AppPref.ToProfile, true);
        recreate();

    }

    private void getUserInfo() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("userSecurityKey", loginResp.getUdata().getUsersecuritykey());
        map.put("apiKey", "YOUR_API_KEY");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ProfileResp> call = apiInterface.getUserProfile(map);
        call.enqueue(new Callback<ProfileResp>() {
            @Override
            public void onResponse(Call<ProfileResp> call, Response<ProfileResp> response) {
                hideProgress();
                // Only the userprofile part of the body is serialized with the base activity's
                // Gson and stored under "profile_resp", replacing any earlier cached copy. Other
                // screens can read it back from preferences.
                if (response.isSuccessful() && response.body().getAppstatus().getStatus().equalsIgnoreCase("Success")) {
                    AppPref.setString(MainActivity.this, "profile_resp", gson.toJson(response.body().getUserprofile()));
                } else {
                    showServerError(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<ProfileResp> call, Throwable t) {
                hideProgress();
                Log.e("something", "" + t.getMessage());
                Toast.makeText(MainActivity.this, getString(R.string.some_issue), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that do not belong to the scanner, so
        // those results are passed on to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Contents are null when the scan is cancelled, and then nothing further happens.
            if (result.getContents() != null) {
                String scanContent = result.getContents();
                Log.e("SCAN", "" + scanContent);
                // Keeps everything after the first '='. Example: "id=ABC12" becomes "ABC12",
                // "a=b=c" becomes "b=c", and text with no '=' gives indexOf -1, start 0, and is
                // kept whole.
                scanContent = scanContent.substring(scanContent.indexOf("=") + 1, scanContent.length());
                Log.e("SCAN1", "" + scanContent);
                if (VocApp.networkConnectivity.isNetworkAvailable()) {
                    getQrCodeUrl(scanContent);
                } else {
                    showNetworkAlert();
                }
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    //Qr code
    private void getQrCodeUrl(String qrcode) {
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("userSecurityKey", loginResp.getUdata().getUsersecuritykey());
        map.put("apiKey", "YOUR_API_KEY");
        map.put("qrcode", qrcode);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<QrCourseBean> call = apiInterface.getCourseQrCode(map);
        call.enqueue(new Callback<QrCourseBean>() {
            @Override
            public void onResponse(Call<QrCourseBean> call, Response<QrCourseBean> response) {
                hideProgress();
                // On success the returned course URL goes to CourseDetailsActivity as "data".
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("Success")) {
                    Intent intent = new Intent(MainActivity.this, CourseDetailsActivity.class);
                    intent.putExtra("data", response.body().getUrl());
                    // The "Content" extra is set to "L" only when the orientation is non-empty and
                    // equals "L" ignoring case; any other value adds no extra.
                    if (response.body().getOrientation() != null && response.body().getOrientation().length() > 0) {
                        if (response.body().getOrientation().equalsIgnoreCase("L")) {
                            intent.putExtra("Content", "L");
                        }
                    }
                    startActivity(intent);
                } else {
                    showServerError(getString(R.string.some_issue));
                }
            }

            @Override
            public void onFailure(Call<QrCourseBean> call, Throwable t) {
                hideProgress();
                Log.e("something", "" + t.getMessage());
                Toast.makeText(MainActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Drawer-style navigation callback required by the implemented interface. It handles no items
     * and always returns false, since tab handling lives in the bottom-nav listener.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        return false;
    }
}
