/*
 * Covers the course screens reached from the Dashboard's Home tab: the View all list and its
 * search, the course view, downloading and unzipping a course, refusing a zip that writes outside
 * its folder, and the content WebView. Each test signs in through the base class, opens Home, and
 * follows the Intents that taps start, launching each next activity from the Intent it receives.
 * The test server supplies the categories, courses, zips and pages.
 */
package sg.soltetro.sgvocsme.Course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.soltetro.sgvocsme.AppTestBase;
import sg.soltetro.sgvocsme.Dashboard.MainActivity;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.AppPref;

/**
 * View all, course view (with download) and course content.
 */
public class CourseScreensTest extends AppTestBase {

    @Test
    public void viewAllSearchFiltersByNameDescriptionOrTagInAnyCase() {
        // Home must have built its categories before the View all link of the first row can be
        // tapped.
        MainActivity main = openHome("anna@example.com", "anna123");
        row(main.findViewById(R.id.rvCategories), 0).findViewById(R.id.tvViewAll).performClick();
        ViewAllCourseActivity all = launch(ViewAllCourseActivity.class, waitForStartedActivity());
        assertEquals("Workplace Safety", text(all.findViewById(R.id.tvTitle)));
        // An empty query lists all three courses of the category in the order the server sends
        // them.
        search(all, "", "Fire Safety Basics", "Manual Handling Basics", "First Aid Essentials");
        // Matching ignores case: "fire SAFETY" finds the course named Fire Safety Basics.
        search(all, "fire SAFETY", "Fire Safety Basics");
        // This query matches none of the three names yet finds one course, so the filter also
        // looks at fields other than the name.
        search(all, "WORKPLACE", "First Aid Essentials");
        search(all, "Ergonomics", "Manual Handling Basics");
        // With no expected names, search waits for the list to be empty.
        search(all, "welding");
        assertEquals(View.VISIBLE, all.findViewById(R.id.tvNoData).getVisibility());
        // Clearing the query must bring back the full list and hide the no-data message.
        search(all, "", "Fire Safety Basics", "Manual Handling Basics", "First Aid Essentials");
        assertEquals(View.GONE, all.findViewById(R.id.tvNoData).getVisibility());
    }

    /**
     * submit is false, so the filter has to react to the text change itself, not to a submit.
     */
    private static void search(ViewAllCourseActivity all, String query, String... expected) {
        ((SearchView) all.findViewById(R.id.svCourse)).setQuery(query, false);
        RecyclerView courses = all.findViewById(R.id.rvCourses);
        // The list is rebuilt on every poll because filtering may finish after setQuery returns;
        // row binds each position even when it is off screen.
        waitFor(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < courses.getAdapter().getItemCount(); i++) {
                names.add(text(row(courses, i).findViewById(R.id.tvCourseName)));
            }
            // The comparison is ordered, so the right names in a different order still fail.
            return names.equals(Arrays.asList(expected));
        });
    }

    @Test
    public void courseViewShowsTheCourseAndOpensItsContent() {
        MainActivity main = openHome("anna@example.com", "anna123");
        // Position 1 of the first category is the second course.
        CourseViewActivity course = launch(CourseViewActivity.class, tapCourse(main, 0, 1));
        assertEquals("Manual Handling Basics", text(course.findViewById(R.id.tvCourseName)));
        assertEquals("Lift and carry safely. Best viewed in landscape.", text(course.findViewById(R.id.tvDescription)));
        ImageView logo = course.findViewById(R.id.ivCourse);
        // The course image arrives asynchronously, so the test waits for a drawable.
        waitFor(() -> logo.getDrawable() != null);
        course.findViewById(R.id.btnShowContent).performClick();
        Intent content = waitForStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), content.getComponent().getClassName());
        // The content URL is built from the server's base URL plus the course's id, 102 here.
        assertEquals(server.baseUrl() + "/files/courses/102/index.html", content.getStringExtra("data"));
        // The second course's Intent carries "L" under "Content"; the first course's Intent,
        // checked below, has no such extra.
        assertEquals("L", content.getStringExtra("Content"));

        launch(CourseViewActivity.class, tapCourse(main, 0, 0)).findViewById(R.id.btnShowContent).performClick();
        content = waitForStartedActivity();
        assertEquals(server.baseUrl() + "/files/courses/101/index.html", content.getStringExtra("data"));
        assertFalse(content.hasExtra("Content"));
    }

    @Test
    public void downloadUnzipsTheCourseKeepsItAndOpensTheLocalCopy() throws Exception {
        MainActivity main = openHome("anna@example.com", "anna123");
        // The controller is kept so that pause and resume can be driven later on the same
        // activity.
        ActivityController<CourseViewActivity> controller =
                Robolectric.buildActivity(CourseViewActivity.class, tapCourse(main, 0, 0)).setup();
        View download = controller.get().findViewById(R.id.btnDownload);
        download.performClick();
        // The course unpacks into a folder named by a dot and its id, .101.
        File folder = new File(app.getExternalFilesDir(null), ".101");
        assertEquals("file:////" + folder + "/index.html", waitForStartedActivity().getStringExtra("data"));
        assertTrue(new String(Files.readAllBytes(new File(folder, "index.html").toPath())).contains("<h1>Fire Safety Basics</h1>"));
        // A nested entry proves the zip's folders were recreated.
        assertTrue(new File(folder, "css/style.css").exists());
        assertEquals(101, AppPref.getOfflineCourses(app).get(0).getCourseBean().getCourseid());
        // Pausing and resuming must re-check the saved offline list, which now holds this course,
        // and hide the download button.
        controller.pause().resume();
        assertEquals(View.GONE, download.getVisibility());
    }

    @Test
    public void zipWithAnEntryLeavingTheCourseFolderIsRefused() {
        // The second account's course at this position serves a zip with an entry whose path
        // leaves the course folder.
        MainActivity main = openHome("ben@example.com", "ben123");
        CourseViewActivity course = launch(CourseViewActivity.class, tapCourse(main, 0, 1));
        course.findViewById(R.id.btnDownload).performClick();
        waitFor(() -> course.getString(R.string.some_issue).equals(ShadowToast.getTextOfLatestToast()));
        File files = app.getExternalFilesDir(null);
        // The downloaded zip stays in the files directory even though extraction is refused.
        assertTrue(new File(files, "202.zip").exists());
        // Neither the escaping file nor the course folder may exist afterwards.
        assertFalse(new File(files, "outside.txt").exists() || new File(files, ".202").exists());
        // A refused course is not saved for offline use and opens no screen.
        assertTrue(AppPref.getOfflineCourses(app).isEmpty());
        assertNull(nextStartedActivity());
    }

    @Test
    public void contentLoadsTheUrlSendsMailAndPhoneLinksOnAndWalksBack() {
        String first = server.baseUrl() + "/files/courses/101/index.html";
        String lesson = server.baseUrl() + "/files/courses/101/lesson1.html";
        CourseDetailsActivity details = launch(CourseDetailsActivity.class,
                new Intent(app, CourseDetailsActivity.class).putExtra("data", first));
        WebView page = details.findViewById(R.id.wvCourses);
        ShadowWebView web = shadowOf(page);
        // The screen loads the URL it received in the "data" extra.
        assertEquals(first, web.getLastLoadedUrl());
        // The shadow WebView keeps no history from loadUrl, so entries are pushed by hand for back
        // navigation to have something to go back to.
        web.pushEntryToHistory(first);
        tap(page, "mailto:help@example.com");
        // A mailto link is handed to another app with ACTION_SENDTO carrying the same Uri.
        assertEquals(Intent.ACTION_SENDTO + " mailto:help@example.com", started());
        tap(page, "tel:+6561000001");
        // A tel link goes out as ACTION_DIAL, and neither link changes the loaded page.
        assertEquals(Intent.ACTION_DIAL + " tel:+6561000001", started());
        assertEquals(first, web.getLastLoadedUrl());

        Runnable backKey = () -> details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Runnable backArrow = () -> details.findViewById(R.id.ivBack).performClick();
        // The key and the arrow are each tried from the same state: lesson loaded in the WebView
        // and pushed onto history.
        for (Runnable back : new Runnable[]{backKey, backArrow}) {
            tap(page, lesson);
            assertEquals(lesson, web.getLastLoadedUrl());
            web.pushEntryToHistory(lesson);
            back.run();
            assertEquals(first, page.getOriginalUrl());
            // With a page to go back to, back only walks the history and the screen stays open.
            assertFalse(details.isFinishing());
        }
        // Back at the first page with no earlier entry, the arrow finishes the screen.
        backArrow.run();
        assertTrue(details.isFinishing());
    }

    /**
     * Reads the next started Intent as its action, a space, then its data Uri.
     */
    private String started() {
        Intent intent = nextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    /**
     * A link tapped in the page, as the WebView hands it to the screen's client.
     */
    private static void tap(WebView page, String url) {
        // Every method of the proxy answers the parsed Uri, so getUrl gives the tapped link.
        WebResourceRequest link = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        // The screen's own WebViewClient decides, exactly as when the WebView hands it a link.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
