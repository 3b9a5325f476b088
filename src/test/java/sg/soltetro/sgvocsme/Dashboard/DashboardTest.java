/*
 * Tests MainActivity: its tabs and titles, Home's banners and category lists with their progress
 * dialog and refresh, partial and late request failures, View all handing over the category, the
 * Offline tab after a download, and QR scans. Tests sign in through the base class and drive taps,
 * reading lists through row, which binds positions whether on screen or not. Some tests replace
 * the shared main Retrofit with one whose OkHttp client fails chosen calls; each test's new
 * Application builds a fresh Retrofit in onCreate.
 */
package sg.soltetro.sgvocsme.Dashboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import sg.soltetro.sgvocsme.AppTestBase;
import sg.soltetro.sgvocsme.Course.CourseDetailsActivity;
import sg.soltetro.sgvocsme.Course.CourseViewActivity;
import sg.soltetro.sgvocsme.Course.ViewAllCourseActivity;
import sg.soltetro.sgvocsme.Dashboard.Fragment.HomeFragment;
import sg.soltetro.sgvocsme.Dashboard.Fragment.OfflineFragment;
import sg.soltetro.sgvocsme.Dashboard.Fragment.ProfileFragment;
import sg.soltetro.sgvocsme.LoginSplash.Beans.CateogryBean;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AppPref;
import sg.soltetro.sgvocsme.VocApp;

/**
 * MainActivity with its Home and Offline tabs and the QR scan.
 */
public class DashboardTest extends AppTestBase {

    @Test
    public void opensWithTheProfileAndSwitchesTabs() {
        MainActivity main = openHome("anna@example.com", "anna123");
        // The saved profile reply must hold the first name before the tabs are checked.
        waitFor(() -> AppPref.getString(app, "profile_resp").contains("\"fname\":\"Anna\""));
        TextView title = main.findViewById(R.id.tvTitle);
        // Each row holds the tab's id, the fragment expected in the container, the title text and
        // its visibility; Profile keeps the title's text but hides it.
        Object[][] tabs = {{R.id.action_offline, OfflineFragment.class, "Offline", View.VISIBLE},
                {R.id.action_profile, ProfileFragment.class, "Profile", View.INVISIBLE},
                {R.id.action_home, HomeFragment.class, "Home", View.VISIBLE}};
        for (Object[] tab : tabs) {
            showTab(main, (int) tab[0]);
            assertEquals(tab[1], main.getSupportFragmentManager().findFragmentById(R.id.flContainer).getClass());
            assertEquals(tab[2], title.getText().toString());
            assertEquals(tab[3], title.getVisibility());
        }
        // Home's load ends here, not in the next case.
        waitFor(() -> !main.getpDialog().isShowing());
    }

    @Test
    public void homeShowsBannersAndTheCategoriesWithCoursesAndRefreshes() throws Exception {
        MainActivity main = openHome("anna@example.com", "anna123");
        waitFor(() -> !AppPref.getString(app, "profile_resp").isEmpty());
        // Back on Home the tab loads again, its progress up until the list is built.
        showTab(main, R.id.action_offline);
        showTab(main, R.id.action_home);
        // Returning to Home shows the progress dialog at once, before the categories arrive.
        assertTrue(main.getpDialog().isShowing());
        RecyclerView categories = main.findViewById(R.id.rvCategories);
        waitFor(() -> categories.getAdapter() != null);
        assertFalse(main.getpDialog().isShowing());
        // Two categories, each listed below as its name followed by its course names.
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Workplace Safety", "Fire Safety Basics", "Manual Handling Basics", "First Aid Essentials"),
                category(categories, 0));
        assertEquals(Arrays.asList("Customer Service", "Handling Complaints", "Phone Etiquette"), category(categories, 1));

        ViewPager pager = main.findViewById(R.id.vpPromo);
        assertEquals(2, pager.getAdapter().getCount());
        // The ViewPager may lay out a neighbour page next to the current one; the child at left 0
        // is the page on screen.
        View page = pager.getChildAt(0).getLeft() == 0 ? pager.getChildAt(0) : pager.getChildAt(1);
        // Banner images load asynchronously, so the test waits for a drawable.
        waitFor(() -> ((ImageView) page.findViewById(R.id.ivPromo)).getDrawable() != null);
        page.performClick();
        Intent banner = waitForStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), banner.getComponent().getClassName());
        // A banner opens the content screen with the banner's own link as "data".
        assertEquals("https://www.example.com/news/safety-week", banner.getStringExtra("data"));

        // A pull ends in the layout's refresh listener (reached here directly: no frames are drawn to end the drag).
        RecyclerView.Adapter<?> before = categories.getAdapter();
        pullToRefresh(main.findViewById(R.id.srLayout));
        // A new adapter instance shows the categories were loaded and built again.
        waitFor(() -> categories.getAdapter() != before);
    }

    @Test
    public void aFailedCourseRequestStillShowsTheOtherCategoryAndAFailureAfterLeavingHomeShowsNothing() {
        // The counter starts at 1, so the first course-list call sees 1 and fails, and later calls
        // see 0 or less and pass.
        AtomicInteger courseFailures = new AtomicInteger(1);
        boolean[] offline = {false};
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            // The || short-circuits: while offline every call fails and the counter is not
            // touched.
            if (offline[0] || chain.request().url().encodedPath().endsWith("getcourselistbycategory") && courseFailures.getAndDecrement() > 0) {
                // An IOException is how OkHttp reports a failed connection, so the app sees a
                // network failure.
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        }).build();
        // The client must be in place before sign-in, so Home's first load already uses it.
        VocApp.retrofit = VocApp.retrofit.newBuilder().client(client).build();
        MainActivity main = openHome("ben@example.com", "ben123");
        // Only the category whose course list came back is shown, and the dialog still closes.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rvCategories)).getAdapter().getItemCount());
        assertFalse(main.getpDialog().isShowing());

        offline[0] = true;
        int toasts = ShadowToast.shownToastCount();
        showTab(main, R.id.action_offline);
        // Home starts its requests again and is left before they fail.
        showTab(main, R.id.action_home);
        showTab(main, R.id.action_offline);
        // The wait covers every call ending; idling then delivers their callbacks to the main
        // thread.
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Failures that arrive after Home was left must show no toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void viewAllHandsTheCategoryToTheCourseScreen() {
        MainActivity main = openHome("anna@example.com", "anna123");
        row(main.findViewById(R.id.rvCategories), 0).findViewById(R.id.tvViewAll).performClick();
        ViewAllCourseActivity all = launch(ViewAllCourseActivity.class, waitForStartedActivity());
        row(all.findViewById(R.id.rvCourses), 0).findViewById(R.id.llParent).performClick();
        // The course tapped in View all gets the whole category under "Content" as a serialized
        // extra.
        CateogryBean category = (CateogryBean) waitForStartedActivity().getSerializableExtra("Content");
        assertEquals("Workplace Safety", category.getCategoryname());
    }

    private static List<String> category(RecyclerView categories, int position) {
        View row = row(categories, position);
        // The list starts with the category name, then each course name in adapter order.
        List<String> names = new ArrayList<>(Arrays.asList(text(row, R.id.tvCategoryName)));
        RecyclerView courses = row.findViewById(R.id.rvCategory);
        for (int i = 0; i < courses.getAdapter().getItemCount(); i++) {
            names.add(text(row(courses, i), R.id.tvCourseName));
        }
        return names;
    }

    @Test
    public void offlineListsTheDownloadedCourseWhichOpensItsLocalCopy() {
        MainActivity main = openHome("anna@example.com", "anna123");
        // tapCourse already consumed the started Intent, which is kept to open the course view
        // later.
        Intent firstAid = tapCourse(main, 0, 2);
        showTab(main, R.id.action_offline);
        TextView noData = main.findViewById(R.id.tvNoData);
        // Before any download the Offline tab shows its no-data text.
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("No data found", noData.getText().toString());

        launch(CourseViewActivity.class, firstAid).findViewById(R.id.btnDownload).performClick();
        // A finished download opens the content screen; that Intent is only drained here.
        waitForStartedActivity();
        showTab(main, R.id.action_home);
        // The Offline tab reads the saved courses again when shown, so switching away and back
        // picks up the download.
        showTab(main, R.id.action_offline);
        assertEquals(View.GONE, main.findViewById(R.id.tvNoData).getVisibility());
        RecyclerView list = main.findViewById(R.id.rvListing);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("First Aid Essentials", text(row, R.id.tvCourseName));
        row.findViewById(R.id.llParent).performClick();
        CourseViewActivity course = launch(CourseViewActivity.class, waitForStartedActivity());
        // A course opened from the Offline tab hides its download button.
        assertEquals(View.GONE, course.findViewById(R.id.btnDownload).getVisibility());
        course.findViewById(R.id.btnShowContent).performClick();
        File index = new File(app.getExternalFilesDir(null), ".103/index.html");
        // The content then comes from the local folder .103 instead of the server.
        assertEquals("file:////" + index, waitForStartedActivity().getStringExtra("data"));
    }

    @Test
    public void scannedCodeOpensItsCourseAndAnUnknownOneShowsTheError() {
        signIn("anna@example.com", "anna123");
        // No wait for Home here: scanning needs only the signed-in state.
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        scan(main, "https://learn.example.com/course?qr=VOCQR-102");
        Intent content = waitForStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), content.getComponent().getClassName());
        // A known code opens the same content, with the same "Content" extra, as opening that
        // course from its view.
        assertEquals(server.baseUrl() + "/files/courses/102/index.html", content.getStringExtra("data"));
        assertEquals("L", content.getStringExtra("Content"));

        // An unknown code gives the some_issue toast and starts no screen.
        scan(main, "https://learn.example.com/course?qr=VOCQR-999");
        waitFor(() -> main.getString(R.string.some_issue).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStartedActivity());
    }

    /**
     * Taps the QR icon and hands back the result as zxing's scanner returns it.
     */
    private void scan(MainActivity main, String text) {
        main.findViewById(R.id.ivQrCode).performClick();
        Intent scanner = nextStartedActivity();
        // The QR icon must start the zxing CaptureActivity.
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // The result comes back through onActivityResult with the text under "SCAN_RESULT", as the
        // scanner returns it.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    private static void showTab(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        // Running pending transactions puts the new tab's fragment in place before the caller
        // inspects it.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
