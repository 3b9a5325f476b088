/*
 * One test that signs in, opens the terms screen from the intent the sign-in started and agrees.
 * It then checks that a later launch from the launcher skips login and terms and goes straight to
 * the dashboard.
 */
package sg.soltetro.sgvocsme.LoginSplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

import sg.soltetro.sgvocsme.AppTestBase;
import sg.soltetro.sgvocsme.Dashboard.MainActivity;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AppPref;

public class TermsNServiceActivityTest extends AppTestBase {

    @Test
    public void showsTheSignedInCompanysTermsAndAgreeOpensTheDashboardNowAndOnTheNextLaunch() {
        LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.etUserId, "ben@example.com");
        type(login, R.id.etPassword, "ben123");
        login.findViewById(R.id.btnLogin).performClick();
        // The terms screen is launched from the sign-in's own started intent, so it shows the
        // texts fetched for the signed-in company.
        TermsNServiceActivity terms = launch(TermsNServiceActivity.class, waitForStartedActivity());
        WebView page = terms.findViewById(R.id.wvTnC);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("<h2>Terms of Use</h2>"));

        // Agreeing stores TNC as true, opens the dashboard and finishes the terms screen; that
        // stored flag is what steers the next launch.
        terms.findViewById(R.id.btnAgreed).performClick();
        assertTrue(AppPref.getBoolean(app, "TNC"));
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());

        // the next launch, here from a notification, goes straight to the dashboard and says so
        Intent next = SplashActivityTest.launchFromLauncher(app, "from_notification");
        // The from_notification extra on the launcher intent is carried over to the dashboard
        // intent.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_notification", false));
    }
}
