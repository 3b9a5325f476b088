package sg.soltetro.sgvocsme.Dashboard.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;


import sg.soltetro.sgvocsme.AppTestBase;
import sg.soltetro.sgvocsme.Dashboard.MainActivity;
import sg.soltetro.sgvocsme.Dashboard.NotificationDetailsActivity;
import sg.soltetro.sgvocsme.R;

public class NotificationsFragmentTest extends AppTestBase {

    /** Job 20, hosted in MainActivity: the list from the stand-in, pull to refresh, a tap into the detail. */
    @Test
    public void listsRefreshesAndOpensDetail() throws Exception {
        signIn("anna@example.com", "anna123");
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        NotificationsFragment fragment = new NotificationsFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.rvListing);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("New course available", text(list.getChildAt(0), R.id.tvNotificationTitle));
        assertEquals("2024-03-04 09:15:00", text(list.getChildAt(0), R.id.tvNotificationTime));
        assertEquals("Manual Handling Basics is now online.", text(list.getChildAt(0), R.id.tvNotificationDetail));

        RecyclerView.Adapter<?> first = list.getAdapter();
        pullToRefresh(fragment.getView().findViewById(R.id.srLayout));
        waitFor(() -> list.getAdapter() != first && list.getChildCount() == 2);

        list.getChildAt(1).performClick();
        Intent opened = waitForStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), opened.getComponent().getClassName());
        NotificationDetailsActivity detail = launch(NotificationDetailsActivity.class, opened);
        assertEquals("Live session tomorrow", text(detail.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("2024-03-05 17:40:00", text(detail.getWindow().getDecorView(), R.id.tvTime));
        assertEquals("Join the Safety Briefing Q&A.", shadowOf((WebView) detail.findViewById(R.id.wvMessage)).getLastLoadData().data);
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wvDetails)).getLastLoadData().data.contains("Open the Sessions tab"));
        detail.findViewById(R.id.ivBack).performClick();
        assertTrue(detail.isFinishing());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
