/*
 * Exercises the Profile tab of a signed-in MainActivity end to end: the shown fields and the three
 * company WebView pages, the rows hidden for a shared account, language switching, log out,
 * profile editing with validation and an HTTP failure, and picking, cropping and uploading a
 * profile image. openProfile is the common entry, and every test goes through it. Results are read
 * from the UI, from the stored profile_resp JSON via savedProfile, and from intents recorded by
 * Robolectric shadows. The tests hand those intents back with receiveResult, standing in for the
 * other activities' replies.
 */
package sg.soltetro.sgvocsme.Dashboard.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import sg.soltetro.sgvocsme.AppTestBase;
import sg.soltetro.sgvocsme.Dashboard.Beans.ProfileBean;
import sg.soltetro.sgvocsme.Dashboard.MainActivity;
import sg.soltetro.sgvocsme.Dashboard.UpdateProfileActivity;
import sg.soltetro.sgvocsme.Dashboard.WebViewActivity;
import sg.soltetro.sgvocsme.LoginSplash.LoginActivity;
import sg.soltetro.sgvocsme.LoginSplash.SplashActivity;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AppPref;
import sg.soltetro.sgvocsme.Utils.CropingActivity;
import sg.soltetro.sgvocsme.VocApp;

/**
 * The Profile tab of MainActivity, signed in against the stand-in: details, company pages,
 * language, log out, update profile (ben) and profile image (anna).
 */
public class ProfileFragmentTest extends AppTestBase {

    /**
     * Returns the controller rather than the activity, so the language test can read main.get()
     * again after the change. The wait on profile_resp ensures the profile request has finished
     * and its JSON is stored before the tab reads it.
     */
    private ActivityController<MainActivity> openProfile(String user, String password) {
        signIn(user, password);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        waitFor(() -> !AppPref.getString(app, "profile_resp").isEmpty());
        // Emptying the queue means later checks, such as the assertNull in the image test, see
        // only starts caused by the test itself.
        while (shadowOf(main.get()).getNextStartedActivityForResult() != null) {
            // drops the sign-in's starts (Terms)
        }
        // Tapping the bottom navigation item switches the container to the profile fragment;
        // idling afterwards lets the transaction and the field binding complete.
        main.get().findViewById(R.id.action_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Reads a TextView's text by id from the activity's whole view tree.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Parses the stored profile_resp JSON with Gson each call, so the image test can poll it until
     * the upload changes the stored image.
     */
    private ProfileBean savedProfile() {
        return new com.google.gson.Gson().fromJson(AppPref.getString(app, "profile_resp"), ProfileBean.class);
    }

    @Test
    public void showsTheUserAndOpensTheCompanyPages() {
        MainActivity main = openProfile("anna@example.com", "anna123").get();
        assertEquals("Name: Anna Tan", text(main, R.id.tvName));
        assertEquals("Email: anna@example.com", text(main, R.id.tvEmail));
        assertEquals("Phone: +65 6100 0001", text(main, R.id.tvPhone));
        assertEquals("UserId: anna01", text(main, R.id.tvUserId));
        assertEquals("v1.0", text(main, R.id.tvVersionCode));
        // rows and pages are parallel arrays: row i must open WebViewActivity titled pages[i][0],
        // with a body containing pages[i][1].
        int[] rows = {R.id.tvTnC, R.id.tvPrivacyPolicy, R.id.tvHelp};
        String[][] pages = {{"Terms of Use", "These sample terms"}, {"Privacy Policy", "We keep your name"}, {"Help", "Pick a course"}};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent intent = nextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            WebViewActivity page = launch(WebViewActivity.class, intent);
            assertEquals(pages[i][0], text(page, R.id.tvTitle));
            assertTrue(shadowOf((WebView) page.findViewById(R.id.wvContent)).getLastLoadDataWithBaseURL().data.contains(pages[i][1]));
        }
    }

    @Test
    public void sharedAccountHidesThePersonalRows() {
        MainActivity main = openProfile("public@example.com", "public123").get();
        // For the public account, all seven of these personal rows must be GONE, while terms and
        // log out below stay visible.
        for (int id : new int[]{R.id.tvUserId, R.id.tvName, R.id.tvEmail, R.id.tvPhone, R.id.tvAccount, R.id.tvChangePassword, R.id.tvHelp}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvTnC).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvLogOut).getVisibility());
    }

    @Test
    public void pickingALanguageComesBackOnTheProfileTabInThatLanguage() {
        ActivityController<MainActivity> main = openProfile("anna@example.com", "anna123");
        ((Spinner) main.get().findViewById(R.id.spLanguage)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("in", AppPref.getLanguage(app));
        MainActivity again = main.get();
        assertEquals("Profil", text(again, R.id.tvTitle));
        assertEquals("Keluar", text(again, R.id.tvLogOut));
        assertEquals("Nama: Anna Tan", text(again, R.id.tvName));
        assertEquals("Indonesia", text(again, R.id.tvLanguage));
    }

    @Test
    public void logOutForgetsTheLoginAndTheNextLaunchGoesToLogin() {
        MainActivity main = openProfile("anna@example.com", "anna123").get();
        main.findViewById(R.id.tvLogOut).performClick();
        // The second half checks that the cleared login persists: a fresh SplashActivity launch
        // must also route to LoginActivity.
        assertEquals("", AppPref.getString(app, "loginResp"));
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        Intent[] next = new Intent[1];
        // The splash starts its next screen after a delay, so each poll advances the main looper
        // clock by 100 ms and then checks for a start. The one-element array carries the found
        // intent out of the lambda, which may capture only effectively final locals.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = nextStartedActivity()) != null;
        });
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void updateProfileSavesOnTheServerAndTheTabShowsTheNewValues() {
        MainActivity main = openProfile("ben@example.com", "ben123").get();
        main.findViewById(R.id.tvAccount).performClick();
        // The started intent is kept so the update screen's result can be delivered back to
        // MainActivity at the end.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        UpdateProfileActivity update = launch(UpdateProfileActivity.class, started.intent);
        int[] fields = {R.id.etFirstName, R.id.etLastName, R.id.etEmail, R.id.etPhone};
        String[] before = {"Ben", "Lim", "ben@example.com", "+65 6100 0002"};
        String[] after = {"Benny", "Lee", "benny@example.com", "+65 6100 0099"};
        int[] errors = {R.string.firstname_error, R.string.lastname_error, R.string.email_error, R.string.phoneno_error};
        for (int i = 0; i < 4; i++) {
            assertEquals(before[i], text(update, fields[i]));
        }
        // Fields are blanked from last to first, pressing Update each time. The just-cleared field
        // is then always the earliest empty one: after phone, then email, are cleared, both are
        // empty, and the error is expected on email. This shows validation reports the first
        // invalid field in form order.
        for (int i = 3; i >= 0; i--) {
            type(update, fields[i], "");
            update.findViewById(R.id.btnUpdate).performClick();
            assertEquals(update.getString(errors[i]), ((EditText) update.findViewById(fields[i])).getError().toString());
        }
        for (int i = 0; i < 4; i++) {
            type(update, fields[i], after[i]);
        }
        // An HTTP error (here the stand-in's 404) is reported and leaves the form usable.
        Retrofit working = VocApp.retrofit;
        // The interceptor rewrites every request URL to the server's /gone path; the real Retrofit
        // is kept in working so it can be restored.
        VocApp.retrofit = working.newBuilder().client(new OkHttpClient.Builder().addInterceptor(chain ->
                chain.proceed(chain.request().newBuilder().url(server.baseUrl() + "/gone").build())).build()).build();
        update.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> update.getString(R.string.some_issue).equals(ShadowToast.getTextOfLatestToast()));
        // After the error the progress dialog must be dismissed, otherwise the form would stay
        // blocked.
        assertFalse(update.getpDialog().isShowing());
        // With the original Retrofit back, the same filled form must now succeed, and success
        // finishes the activity.
        VocApp.retrofit = working;
        update.findViewById(R.id.btnUpdate).performClick();
        waitFor(update::isFinishing);
        // Robolectric does not pass results between activities, so the update screen's result code
        // and intent are delivered to MainActivity by hand; idling then lets the tab show the new
        // values.
        shadowOf(main).receiveResult(started.intent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Name: Benny Lee", text(main, R.id.tvName));
        assertEquals("Email: benny@example.com", text(main, R.id.tvEmail));
        assertEquals("Phone: +65 6100 0099", text(main, R.id.tvPhone));
    }

    @Test
    public void profileImageNeedsThePermissionsThenIsCroppedAndUploaded() throws Exception {
        MainActivity main = openProfile("anna@example.com", "anna123").get();
        main.findViewById(R.id.ivProfile).performClick();
        // On a denied request the activity must only toast; no picker is started.
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        assertEquals("request permission failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        main.findViewById(R.id.ivProfile).performClick();
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // 60x40: a red, a green and a blue band; the centred square is the green 40x40
        BufferedImage png = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        // x 0 to 9 is red, 10 to 49 green, 50 to 59 blue; a centred 40x40 square is offset (60 -
        // 40) / 2 = 10, so it spans x 10 to 49, exactly the green band.
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                png.setRGB(x, y, x < 10 ? 0xff0000 : x < 50 ? 0x00ff00 : 0x0000ff);
            }
        }
        // Written to the app's cache dir so the file Uri returned as the picker's result points at
        // a file the app can read.
        File file = new File(app.getCacheDir(), "picked.png");
        ImageIO.write(png, "png", file);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // The crop screen is set up with the intent main requested, and its result code and intent
        // are then fed back to main as the crop's answer.
        CropingActivity cropping = Robolectric.buildActivity(CropingActivity.class, crop.intent).setup().get();
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropping).getResultCode(), shadowOf(cropping).getResultIntent());

        // The upload finishes asynchronously, and the stored image becomes a JPEG data URL when it
        // is done; everything after its first comma is the Base64 payload.
        waitFor(() -> savedProfile().getBase64ProfileImg().startsWith("data:image/jpeg;base64,"));
        String image = savedProfile().getBase64ProfileImg();
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT)));
        assertEquals(40, uploaded.getWidth());
        assertEquals(40, uploaded.getHeight());
        for (int[] p : new int[][]{{0, 0}, {39, 39}}) {
            int rgb = uploaded.getRGB(p[0], p[1]);
            // Corners (0,0) and (39,39) must be green: the green channel above 200, red and blue
            // below 60. The bounds are loose because JPEG compression shifts colours, and the hex
            // value serves as the failure message.
            assertTrue(Integer.toHexString(rgb), (rgb >> 8 & 0xff) > 200 && (rgb >> 16 & 0xff) < 60 && (rgb & 0xff) < 60);
        }
    }

    /**
     * Answers the permission dialog as the system does, through the activity's result dispatch.
     */
    private void answerPermissions(MainActivity main, int result) {
        // Robolectric records the permission request as an activity started for result; its extra
        // lists the requested names, which are reused so the reply covers exactly those
        // permissions.
        Intent dialog = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] names = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow application makes later permission checks agree with the
            // reply sent below.
            shadowOf(app).grantPermissions(names);
        }
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(main).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Runs the result handling the activity posted, so the caller sees its toast or started
        // picker.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
