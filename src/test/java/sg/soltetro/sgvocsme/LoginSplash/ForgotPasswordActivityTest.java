/*
 * Covers ForgotPasswordActivity: opening it from the login link, the local checks that both
 * username and email are filled, and the server's two outcomes. A matching pair has its message
 * toasted and the screen closes; a wrong pair has the server's error text toasted.
 */
package sg.soltetro.sgvocsme.LoginSplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sg.soltetro.sgvocsme.AppTestBase;
import sg.soltetro.sgvocsme.R;

public class ForgotPasswordActivityTest extends AppTestBase {

    /**
     * Checks that the login link starts this screen, then launches it with the recorded intent.
     */
    private ForgotPasswordActivity openFromLogin() {
        LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.findViewById(R.id.tvForgotPassword).performClick();
        Intent started = nextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), started.getComponent().getClassName());
        return launch(ForgotPasswordActivity.class, started);
    }

    @Test
    public void aMatchingPairShowsTheServersTextWithoutSuccessAndCloses() {
        ForgotPasswordActivity screen = openFromLogin();
        type(screen, R.id.etUsername, "anna@example.com");
        type(screen, R.id.etEmail, "anna@example.com");
        screen.findViewById(R.id.btnRecover).performClick();
        waitFor(screen::isFinishing);
        assertEquals("A password reset link has been sent to anna@example.com.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bothFieldsAreRequiredAndAWrongPairShowsTheServersError() {
        ForgotPasswordActivity screen = launch(ForgotPasswordActivity.class, new Intent(app, ForgotPasswordActivity.class));
        EditText username = screen.findViewById(R.id.etUsername);
        EditText email = screen.findViewById(R.id.etEmail);
        // With both fields empty, only username is flagged; email stays without an error until
        // username is filled.
        screen.findViewById(R.id.btnRecover).performClick();
        assertEquals(screen.getString(R.string.username_error), username.getError().toString());
        assertNull(email.getError());

        type(screen, R.id.etUsername, "anna@example.com");
        screen.findViewById(R.id.btnRecover).performClick();
        assertEquals(screen.getString(R.string.email_error), email.getError().toString());
        // Validation failed before any request, so the dialog must not be showing.
        assertFalse(screen.getpDialog().isShowing()); // shown as the request goes out

        type(screen, R.id.etEmail, "ben@example.com");
        screen.findViewById(R.id.btnRecover).performClick();
        // A non-matching pair is rejected by the server; the test waits for the server's error
        // text as the latest toast.
        waitFor(() -> "Error: No account matches that username and email.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
