/*
 * Drives NotificationsFragment inside a signed-in MainActivity under Robolectric. One test checks
 * the two listed notifications, a pull-to-refresh that must install a new adapter, and the detail
 * screen opened from the second row. The other test points Retrofit at an unreachable address and
 * removes the fragment before the call fails. It then checks that no toast was shown. Each test
 * signs in before launching MainActivity, and commits the fragment with commitNow so its view
 * exists before the list is read.
 */
package sg.soltetro.sgvocsme.Dashboard.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import sg.soltetro.sgvocsme.AppTestBase;
import sg.soltetro.sgvocsme.Dashboard.MainActivity;
import sg.soltetro.sgvocsme.Dashboard.NotificationDetailsActivity;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.VocApp;

public class NotificationsFragmentTest extends AppTestBase {

    /** Hosted in MainActivity: the list from the stand-in, pull to refresh, a tap into the detail. */
    @Test
    public void listsRefreshesAndOpensDetail() throws Exception {
        signIn("anna@example.com", "anna123");
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        NotificationsFragment fragment = new NotificationsFragment();
        // commitNow runs the transaction synchronously, so getView() on the next line is already
        // non-null; a plain commit would leave it null until the main looper ran.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.rvListing);
        // The rows are bound only after the fragment's request returns, so the test polls until
        // both children exist rather than reading them straight away.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("New course available", text(list.getChildAt(0), R.id.tvNotificationTitle));
        assertEquals("2024-03-04 09:15:00", text(list.getChildAt(0), R.id.tvNotificationTime));
        assertEquals("Manual Handling Basics is now online.", text(list.getChildAt(0), R.id.tvNotificationDetail));

        // The wait below requires a different adapter instance, so keeping the first one lets the
        // test tell a finished refresh apart from the list that was already showing.
        RecyclerView.Adapter<?> first = list.getAdapter();
        pullToRefresh(fragment.getView().findViewById(R.id.srLayout));
        waitFor(() -> list.getAdapter() != first && list.getChildCount() == 2);

        // The second row is the one whose detail values are asserted below.
        list.getChildAt(1).performClick();
        Intent opened = waitForStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The click only records the start, so the test launches the detail activity itself with
        // the recorded intent.
        NotificationDetailsActivity detail = launch(NotificationDetailsActivity.class, opened);
        assertEquals("Live session tomorrow", text(detail.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("2024-03-05 17:40:00", text(detail.getWindow().getDecorView(), R.id.tvTime));
        // Message and details are loaded through loadDataWithBaseURL, and the shadow keeps the
        // last data string; the message is compared whole, the details only by substring.
        assertEquals("Join the Safety Briefing Q&A.", shadowOf((WebView) detail.findViewById(R.id.wvMessage)).getLastLoadDataWithBaseURL().data);
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wvDetails)).getLastLoadDataWithBaseURL().data.contains("Open the Sessions tab"));
        detail.findViewById(R.id.ivBack).performClick();
        assertTrue(detail.isFinishing());
    }

    /** A failure that comes after the user has left the list shows nothing. */
    @Test
    public void aFailureAfterLeavingTheListShowsNothing() {
        signIn("anna@example.com", "anna123");
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // Swapped before the fragment is attached, so its request goes to port 1 on localhost,
        // where the connection is expected to fail.
        VocApp.retrofit = VocApp.retrofit.newBuilder().baseUrl("http://127.0.0.1:1/").build();
        // Counting toasts first keeps any toast from the sign-in or launch out of the final
        // comparison.
        int toasts = ShadowToast.shownToastCount();
        NotificationsFragment fragment = new NotificationsFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commitNow();
        // A separate commitNow detaches the fragment while its request is still in flight.
        main.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // No running calls in OkHttp's dispatcher means the failing call has completed; idling the
        // main looper afterwards runs any callback it posted before the toast count is compared.
        waitFor(() -> ((OkHttpClient) VocApp.retrofit.callFactory()).dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * Reads the text of the view with this id under parent; a view that is not a TextView makes
     * the cast throw ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
