/*
 * Robolectric tests that drive the login screen through its views: they type into the fields,
 * click buttons, then read the results back from AppPref, the started activity, field errors,
 * dialogs and toasts. Sign-in answers arrive asynchronously, so the base class's waitFor helpers
 * await them. The language test keeps an ActivityController so it can follow the screen after each
 * recreation.
 */
package sg.soltetro.sgvocsme.LoginSplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sg.soltetro.sgvocsme.AppTestBase;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AppPref;

public class LoginActivityTest extends AppTestBase {

    /**
     * Casts the found view to TextView, so an id of another view type throws ClassCastException,
     * and an id not on the screen throws NullPointerException.
     */
    private static String text(LoginActivity login, int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    /**
     * A successful sign-in stores the account fields from the server's answer, fetches the company
     * texts and moves on to the terms screen, finishing the login screen.
     */
    @Test
    public void signInSavesTheUserFetchesCompanyTextsAndOpensTerms() {
        // The device token is saved before launch so the sign-in request can carry it; the last
        // assertion reads it back from the server's record for the typed account.
        AppPref.setString(app, "device_token", "token-anna");
        LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        assertEquals("V1.0", text(login, R.id.tvVersionCode)); // the manifest's versionName
        type(login, R.id.etUserId, "anna@example.com");
        type(login, R.id.etPassword, "anna123");
        login.findViewById(R.id.btnLogin).performClick();

        // The stored userid differs from the typed email, so these values come from the server's
        // answer, which is handled off the test thread and therefore awaited.
        assertEquals(TermsNServiceActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("anna01", AppPref.getString(app, "userid"));
        assertEquals("5101", AppPref.getString(app, "id"));
        assertEquals("71", AppPref.getString(app, "companyid"));
        // The value stored under this key must also appear inside the saved raw answer checked
        // next.
        assertEquals("sk-anna-7f3c2a91", AppPref.getString(app, "8E13F659-821B-4721-A477-CCF6F472C2BF-3"));
        assertTrue(AppPref.getString(app, "loginResp").contains("sk-anna-7f3c2a91"));
        // companyOther holds the company texts fetched after sign-in; only the terms heading is
        // checked here.
        assertTrue(AppPref.getString(app, "companyOther").contains("Terms of Use"));
        assertEquals("token-anna", server.lastDeviceToken("anna@example.com"));
    }

    /**
     * The cases share one screen and run in order: each leaves its typed values for the next, and
     * the network is removed and then restored between them.
     */
    @Test
    public void eyeTogglesMaskingBadInputAndNoNetworkSendNothingAndAWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        EditText user = login.findViewById(R.id.etUserId);
        EditText password = login.findViewById(R.id.etPassword);
        // The password starts masked; each eye click flips it, and a null transformation means
        // plain text.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.ivOPassword).performClick();
        assertNull(password.getTransformationMethod());
        login.findViewById(R.id.ivOPassword).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        user.setError(null); // left by the launch's own auto-login with "demo_user"

        // A user id that is not in email form fails the check before any request is sent.
        type(login, R.id.etUserId, "anna");
        type(login, R.id.etPassword, "anna123");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.username_error), user.getError().toString());
        assertFalse(login.getpDialog().isShowing()); // the sign-in shows it as it sends

        // The error is cleared first so that the null check below proves a valid email sets no new
        // error.
        user.setError(null);
        type(login, R.id.etUserId, "anna@example.com");
        type(login, R.id.etPassword, "");
        login.findViewById(R.id.btnLogin).performClick();
        assertNull(user.getError());
        assertEquals(login.getString(R.string.password_error), password.getError().toString());
        assertFalse(login.getpDialog().isShowing());

        // The active network is kept so it can be restored later; with none, the app shows the
        // no_internet alert instead of sending.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(login.getString(R.string.no_internet), alert.getText().toString());
        assertFalse(login.getpDialog().isShowing());

        // With the network back, the typed "wrong" password reaches the server, whose message is
        // toasted; the screen stays open and loginResp stays empty.
        shadowOf(cm).setActiveNetworkInfo(network);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", AppPref.getString(app, "loginResp"));

        // an HTTP error has no body the app reads: the status line's text shows
        everyCallAnswersNotFound();
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.getpDialog().isShowing());
    }

    /**
     * The screen is built through an ActivityController so that screen.get() returns the recreated
     * activity after each language change; idling the main looper runs that recreation.
     */
    @Test
    public void choosingALanguageSavesItAndRecreatesTheScreenInIt() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class)).setup();
        assertEquals("Log in", text(screen.get(), R.id.btnLogin));

        screen.get().findViewById(R.id.rbIndonese).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("in", AppPref.getLanguage(app));
        assertEquals("Masuk", text(screen.get(), R.id.btnLogin));
        assertTrue(((RadioButton) screen.get().findViewById(R.id.rbIndonese)).isChecked());

        screen.get().findViewById(R.id.rbChinese).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity chinese = screen.get();
        assertEquals("zh", AppPref.getLanguage(app));
        assertEquals("登录", text(chinese, R.id.btnLogin));
        assertTrue(((RadioButton) chinese.findViewById(R.id.rbChinese)).isChecked());

        // Choosing the language already in use recreates nothing, so the same activity instance
        // remains.
        chinese.findViewById(R.id.rbChinese).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(chinese, screen.get());
    }
}
