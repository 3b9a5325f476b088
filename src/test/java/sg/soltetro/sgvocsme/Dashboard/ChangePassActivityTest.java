/*
 * Tests the change-password screen: reaching it from the Profile tab, toggling each password
 * field's visibility, the server accepting a new password, and the refusals for empty, mismatched
 * and wrong input and for an HTTP error. The accepted change is confirmed by clearing saved
 * preferences and signing in again with the new password against this class's own server.
 */
package sg.soltetro.sgvocsme.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sg.soltetro.sgvocsme.AppTestBase;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AppPref;

/**
 * Change password from the Profile tab, against the stand-in (ben's password changes for this
 * class's server only).
 */
public class ChangePassActivityTest extends AppTestBase {

    private static EditText field(ChangePassActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void theServerTakesTheNewPassword() {
        signIn("ben@example.com", "ben123");
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // The Profile tab is opened only after the profile reply has been saved.
        waitFor(() -> !AppPref.getString(app, "profile_resp").isEmpty());
        main.findViewById(R.id.action_profile).performClick();
        // Running the looper lets the tab switch's fragment appear before its link is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tvChangePassword).performClick();
        ChangePassActivity change = launch(ChangePassActivity.class, nextStartedActivity());

        int[] fields = {R.id.etOldPassword, R.id.etNewPassword, R.id.etConfirmPassword};
        int[] eyes = {R.id.ivOPassword, R.id.ivNPassword, R.id.ivCPassword};
        // fields and eyes are paired by index: each field starts masked, its eye shows plain text
        // (no transformation), and a second tap masks it again.
        for (int i = 0; i < 3; i++) {
            assertTrue(field(change, fields[i]).getTransformationMethod() instanceof PasswordTransformationMethod);
            change.findViewById(eyes[i]).performClick();
            assertNull(field(change, fields[i]).getTransformationMethod());
            change.findViewById(eyes[i]).performClick();
            assertTrue(field(change, fields[i]).getTransformationMethod() instanceof PasswordTransformationMethod);
        }

        type(change, R.id.etOldPassword, "ben123");
        type(change, R.id.etNewPassword, "ben456");
        type(change, R.id.etConfirmPassword, "ben456");
        change.findViewById(R.id.btnUpdate).performClick();
        // The screen finishes only after the server accepts the change.
        waitFor(change::isFinishing);
        assertEquals(change.getString(R.string.password_changed_success), ShadowToast.getTextOfLatestToast());

        // signIn waits for the company texts, which only a successful sign-in fetches
        app.getSharedPreferences("sgvocsme", 0).edit().clear().commit();
        // Signing in with the new password succeeds only if the server stored it.
        signIn("ben@example.com", "ben456");
    }

    @Test
    public void emptyMismatchedAndWrongPasswordsAreRefused() {
        signIn("anna@example.com", "anna123");
        ChangePassActivity change = launch(ChangePassActivity.class, new Intent(app, ChangePassActivity.class));
        String required = change.getString(R.string.password_error);
        // Each row holds the field to type into, its text, the field expected to show the error,
        // and the error. Typed text persists between rows: first the old password is empty; then
        // it is filled while the new one is still empty; then the confirmation is empty; then it
        // differs from the new password.
        Object[][] steps = {
                {R.id.etOldPassword, "", R.id.etOldPassword, required},
                {R.id.etOldPassword, "anna999", R.id.etNewPassword, required},
                {R.id.etNewPassword, "anna456", R.id.etConfirmPassword, required},
                {R.id.etConfirmPassword, "anna457", R.id.etConfirmPassword, change.getString(R.string.confirm_pass_error)}};
        for (Object[] step : steps) {
            type(change, (int) step[0], (String) step[1]);
            change.findViewById(R.id.btnUpdate).performClick();
            assertEquals(step[3], field(change, (int) step[2]).getError().toString());
        }

        // With matching passwords and a wrong old one, the server's refusal text is shown as a
        // toast and the screen stays.
        type(change, R.id.etConfirmPassword, "anna456");
        change.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> "Current password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        // An HTTP error (here the stand-in's 404) has no parsed body: its status text is shown.
        everyCallAnswersNotFound();
        // The same valid input now meets a 404 from every call.
        change.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
    }
}
