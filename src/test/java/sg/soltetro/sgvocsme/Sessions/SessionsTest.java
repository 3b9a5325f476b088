/*
 * Robolectric tests of the sessions tabs and the session detail screen, run against VocStubServer.
 * Most tests first call openSessions, which signs in, builds MainActivity, picks Sessions from the
 * Meetings popup and waits for the tab pager to load. Other tests build their meetings with
 * meeting(), which sets start times relative to now at +08:00. shown() renders the text a row is
 * expected to show and row() reads what it actually shows, both as
 * "title|start|end|duration|date", so one string comparison checks a whole row. Timers, network
 * answers and animations are driven by idling the main looper and by polling with waitFor.
 */
package sg.soltetro.sgvocsme.Sessions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import sg.soltetro.sgvocsme.AppTestBase;
import sg.soltetro.sgvocsme.Dashboard.MainActivity;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Sessions.Beans.MeetingBean;
import sg.soltetro.sgvocsme.Sessions.Fragment.SessionMainFragment;
import sg.soltetro.sgvocsme.Utils.AppPref;
import sg.soltetro.sgvocsme.VocApp;
import stubserver.VocStubServer;

/** The sessions tabs and the session detail, against the server stand-in. */
public class SessionsTest extends AppTestBase {
    /**
     * Server times carry no zone; they are wall-clock times at +08:00, and both meeting() and
     * millis() convert with this offset.
     */
    static final ZoneOffset SERVER_ZONE = ZoneOffset.ofHours(8);
    /**
     * Server format with no zone or fraction, parsed and produced by millis() and meeting() alike.
     */
    static final DateTimeFormatter SERVER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * A fresh folder per test holds the rewritten server data file for the refused-token case and
     * is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by openSessions; the rotation test uses the controller to save state and end the
     * activity.
     */
    ActivityController<MainActivity> screen;
    MainActivity main;

    /**
     * Checks the grouping and order of the six meetings, each tab's rows against its list, and the
     * extras a tap passes to the detail.
     */
    @Test
    public void tabsListTheStandInsMeetingsAndATapOpensTheDetail() {
        SessionMainFragment sessions = openSessions("anna@example.com", "anna123");
        List<List<MeetingBean>> tabs = List.of(sessions.getTodaysMeetings(), sessions.getUpcomingMeetings(),
                sessions.getPastMeetings());
        // Running first, then by start, past ones last first; "today" is the date at +08:00, so
        // near its midnight the meetings starting in 3 and 20 minutes are upcoming.
        List<String> ids = new ArrayList<>();
        // Flattens the tabs in order (today, upcoming, past) so one list comparison checks both
        // grouping and order.
        tabs.forEach(meetings -> meetings.forEach(m -> ids.add(m.getMeetingId())));
        assertEquals(List.of("mtg-1003", "mtg-1002", "mtg-1001", "mtg-1005", "mtg-1004", "mtg-1006"), ids);
        // Only the past tab's size is fixed; how the first four meetings split between today and
        // upcoming depends on the clock.
        assertEquals(2, tabs.get(2).size());
        // getChildCount counts only laid-out rows, so equality with the list size also requires
        // that every row fits on screen.
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView list = showTab(sessions, tab);
            assertEquals(tabs.get(tab).size(), list.getChildCount());
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows on the upcoming and past tabs must show a "Date:" line, while today's rows
                // show an empty date or have no date view, which text() reads as empty.
                assertEquals(shown(tabs.get(tab).get(i), tab > 0), row(list.getChildAt(i)));
            }
            // The detail must receive the same bean as the tab's list, with upcoming_session set
            // only from tab 1 and past_session only from tab 2.
            list.getChildAt(0).performClick();
            Intent detail = nextStartedActivity();
            assertEquals(SessionDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertSame(tabs.get(tab).get(0), detail.getSerializableExtra("data"));
            assertEquals(tab == 1, detail.getBooleanExtra("upcoming_session", false));
            assertEquals(tab == 2, detail.getBooleanExtra("past_session", false));
        }
    }

    /**
     * The second account has one upcoming meeting and nothing else, so only tab 1 hides its
     * no-data label.
     */
    @Test
    public void emptyTabsShowNoDataPullToRefreshLoadsAgainAndARefusedTokenIsReported() throws Exception {
        SessionMainFragment sessions = openSessions("ben@example.com", "ben123");
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView list = showTab(sessions, tab);
            assertEquals(tab == 1 ? 1 : 0, list.getChildCount());
            View noData = ((View) list.getParent()).findViewById(R.id.tvNoData);
            assertEquals(tab == 1 ? View.GONE : View.VISIBLE, noData.getVisibility());
        }
        // The token is captured so that the reload can be detected: a finished refresh stores a
        // new token and hides the progress dialog.
        String token = AppPref.getString(app, "token");
        pullToRefresh(sessions.getView().findViewById(R.id.srLayout));
        waitFor(() -> !token.equals(AppPref.getString(app, "token")) && !main.getpDialog().isShowing());
        // After the reload, the tap must pass the bean from the refreshed list.
        showTab(sessions, 1).getChildAt(0).performClick();
        assertSame(sessions.getUpcomingMeetings().get(0), nextStartedActivity().getSerializableExtra("data"));

        // Writes a copy of the server data with one value replaced and starts a second server from
        // it on a free port (port 0); pointing the sessions client at it makes the refresh fail
        // with the some_issue toast.
        Path data = folder.newFile().toPath();
        Files.writeString(data, Files.readString(Paths.get("stubs/server/data.json")).replace("YOUR_PASSWORD", "other"));
        VocStubServer refusing = VocStubServer.start(0, data);
        try {
            // Only the base URL changes; the rest of the client is kept. try/finally stops the
            // second server even if the wait fails.
            VocApp.retrofitSessions = VocApp.retrofitSessions.newBuilder().baseUrl(refusing.baseUrl() + "/api/").build();
            pullToRefresh(sessions.getView().findViewById(R.id.srLayout));
            waitFor(() -> app.getString(R.string.some_issue).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(main.getpDialog().isShowing());
        } finally {
            refusing.stop();
        }
    }

    /**
     * A refresh is left in flight while the activity is saved, destroyed and rebuilt from its
     * state; the test passes if no late answer crashes the app.
     */
    @Test
    public void turningThePhoneWhileTheSessionsLoadKeepsTheAppUp() throws Exception {
        SessionMainFragment sessions = openSessions("anna@example.com", "anna123");
        pullToRefresh(sessions.getView().findViewById(R.id.srLayout));
        // the system keeps the screen's state and ends it, as on a turn, then restores it
        Bundle state = new Bundle();
        screen.saveInstanceState(state).pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup(state);
        // OkHttp posts each answer before it counts its call done; the old tab answers detached
        OkHttpClient http = (OkHttpClient) VocApp.retrofitSessions.callFactory();
        for (int call = 0; call < 2; call++) {
            waitFor(() -> http.dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The old tab is detached when its answer arrives.
        assertFalse(sessions.isAdded());
    }

    @Test
    public void todaysRunningMeetingShowsItsDetailAndLaunchesItsJoinUrlInTheBrowser() {
        SessionMainFragment sessions = openSessions("anna@example.com", "anna123");
        // The first of today's meetings is the running one; its detail shows call_started with
        // launch enabled.
        MeetingBean running = sessions.getTodaysMeetings().get(0);
        showTab(sessions, 0).getChildAt(0).performClick();
        // Its label pulses forever: frames are paused so that idling ends, and stepped below.
        ShadowChoreographer.setPaused(true);
        SessionDetailActivity detail = launch(SessionDetailActivity.class, nextStartedActivity());
        // The detail's whole window is read with row(), undated like a today row.
        assertEquals(shown(running, false), row(detail.getWindow().getDecorView()));
        assertEquals("Spot the hazards in real photos, live with a trainer.", text(detail, R.id.tvDescription).trim());
        assertEquals(app.getString(R.string.call_started), text(detail, R.id.tvStartIn));
        assertTrue(detail.findViewById(R.id.btnLaunchCall).isEnabled());

        detail.findViewById(R.id.btnLaunchCall).performClick();
        Intent[] start = new Intent[1];
        // Each poll steps 20 ms of the paused frames, which lets the join request's answer reach
        // the main looper and start the next screen.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return (start[0] = nextStartedActivity()) != null;
        });
        assertEquals(SessionStartActivity.class.getName(), start[0].getComponent().getClassName());
        // The join URL from the server's answer is passed in the "data" extra.
        assertEquals("https://meet.example.com/join/mtg-1003?role=attendee", start[0].getStringExtra("data"));
        // The browser helper starts itself again in a new task, then opens the URL in a Custom Tab.
        launch(SessionStartActivity.class, start[0]);
        launch(SessionStartActivity.class, nextStartedActivity());
        Intent browser = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The opened URL is the join URL with a my_parameter of one to three digits appended; the
        // actual string is the failure message.
        assertTrue(browser.getDataString(), browser.getDataString()
                .matches("https://meet\\.example\\.com/join/mtg-1003\\?role=attendee&my_parameter=\\d{1,3}"));
    }

    @Test
    public void launchFromTodayFollowsTheClockAndUpcomingOrPastHaveNone() {
        // Starting in 5 min 6 s: a countdown and a disabled launch, enabled once under 5 minutes.
        SessionDetailActivity detail = detail(meeting("mtg-1001", "att1001", 306), null);
        View launch = detail.findViewById(R.id.btnLaunchCall);
        waitFor(() -> !text(detail, R.id.tvStartIn).isEmpty());
        assertTrue(text(detail, R.id.tvStartIn).matches("Starts in 5m \\d+s"));
        assertFalse(launch.isEnabled());
        waitFor(launch::isEnabled);
        assertTrue(text(detail, R.id.tvStartIn).matches("Starts in 4m 5\\ds"));
        // The timer field is cancelled so its ticks do not run into later cases.
        detail.timer.cancel();

        // Started two hours ago and lasting one hour, so it ended an hour ago: call_completed is
        // shown and launch is hidden.
        SessionDetailActivity ended = detail(meeting("mtg-1004", "att1004", -7200), null);
        assertEquals(app.getString(R.string.call_completed), text(ended, R.id.tvStartIn));
        assertEquals(View.GONE, ended.findViewById(R.id.btnLaunchCall).getVisibility());

        // Even while the meeting runs, the other tabs' flags hide launch and countdown.
        for (String flag : new String[]{"upcoming_session", "past_session"}) {
            // Started ten minutes ago, so it is running, yet either tab flag still hides both
            // views.
            SessionDetailActivity other = detail(meeting("mtg-1003", "att1003", -600), flag);
            assertEquals(View.GONE, other.findViewById(R.id.btnLaunchCall).getVisibility());
            assertEquals(View.GONE, other.findViewById(R.id.tvStartIn).getVisibility());
        }
    }

    @Test
    public void theCountdownStopsWithItsScreenAndEndsInTheStartedState() throws Exception {
        // Built through a controller so the screen can be destroyed while its countdown runs.
        ActivityController<SessionDetailActivity> later = Robolectric.buildActivity(SessionDetailActivity.class,
                new Intent(app, SessionDetailActivity.class).putExtra("data", meeting("mtg-1002", "att1002", 600))).setup();
        waitFor(() -> !text(later.get(), R.id.tvStartIn).isEmpty());
        later.pause().stop().destroy();
        String shown = text(later.get(), R.id.tvStartIn);
        // The label shows whole seconds, so a countdown still running would have changed it within
        // 2.1 s.
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, text(later.get(), R.id.tvStartIn));

        ShadowChoreographer.setPaused(true); // the started label pulses forever; frames are stepped
        // Two seconds away, so the countdown reaches zero, switches the label to call_started and
        // enables launch.
        SessionDetailActivity soon = detail(meeting("mtg-1001", "att1001", 2), null);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return app.getString(R.string.call_started).equals(text(soon, R.id.tvStartIn));
        });
        assertTrue(soon.findViewById(R.id.btnLaunchCall).isEnabled());
    }

    @Test
    public void aRefusedLaunchShowsTheServersMessage() {
        openSessions("anna@example.com", "anna123");
        // ben's meeting, which the stand-in refuses to anna
        SessionDetailActivity detail = detail(meeting("mtg-2001", "att2001", 120), null);
        detail.findViewById(R.id.btnLaunchCall).performClick();
        waitFor(() -> "Invalid meeting credentials".equals(ShadowToast.getTextOfLatestToast()));
        // a token the stand-in does not know: refused with no body the app reads
        AppPref.setString(app, "token", "expired");
        detail.findViewById(R.id.btnLaunchCall).performClick();
        waitFor(() -> "Unauthorized".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused launch may start a screen.
        assertNull(nextStartedActivity());
        detail.timer.cancel();
    }

    @Test
    public void copyUrlShareAndAddToCalendar() {
        // Starts four days ahead and is opened with the upcoming flag.
        MeetingBean meeting = meeting("mtg-1005", "att1005", 4 * 86400);
        SessionDetailActivity detail = detail(meeting, "upcoming_session");
        detail.findViewById(R.id.tvCopyUrl).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the meeting's private_url on the clipboard and confirms with a dialog.
        assertEquals("private/mtg-1005", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.meeting_copied_to_clipboard), dialogMessage());

        detail.findViewById(R.id.tvShare).performClick();
        // Share wraps an ACTION_SEND in a chooser; its subject is the title, which meeting() sets
        // to the id.
        Intent chooser = nextStartedActivity(), send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " mtg-1005",
                chooser.getAction() + " " + send.getAction() + " " + send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text opens with the public URL, and the duration of 60 minutes reads "1 h:0 m"
        // (60/60 = 1, 60%60 = 0).
        assertTrue(text, text.startsWith("Join Url public/mtg-1005\n") && text.contains("1 h:0 m")
                && text.contains(meeting.getStartDateTime()) && text.contains(meeting.getEndDateTime()));

        // Without the calendar permissions it asks, and adds the event once they are granted.
        String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // Without the permissions, the click requests both calendar permissions and inserts
        // nothing.
        detail.findViewById(R.id.tvAddToCalendar).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        assertEquals(List.of(permissions), List.of(request.requestedPermissions));
        assertEquals(0, inserts(detail).size());
        shadowOf(app).grantPermissions(permissions);
        // Result codes of 0 are PERMISSION_GRANTED, so the pending event is inserted after the
        // grant.
        detail.onRequestPermissionsResult(request.requestCode, permissions, new int[]{0, 0});
        assertEquals(1, inserts(detail).size());
        // with the permissions held, a click adds it at once
        detail.findViewById(R.id.tvAddToCalendar).performClick();
        assertEquals(2, inserts(detail).size());
        for (InsertStatement insert : inserts(detail)) {
            ContentValues event = insert.getContentValues();
            // Every insert targets the events URI with the id as title and start and end in epoch
            // milliseconds, taken from the server times at +08:00.
            assertEquals(Events.CONTENT_URI + " mtg-1005 " + millis(meeting.getStartDateTime()) + " " + millis(meeting.getEndDateTime()),
                    insert.getUri() + " " + event.get(Events.TITLE) + " " + event.get(Events.DTSTART) + " " + event.get(Events.DTEND));
        }
        assertEquals(app.getString(R.string.event_added), dialogMessage());
    }

    /** Signs in, opens the Dashboard, chooses Sessions in its Meetings popup and waits for the tabs. */
    private SessionMainFragment openSessions(String user, String password) {
        // Signs in through the base class and then builds the dashboard fresh through a controller
        // kept in screen.
        signIn(user, password);
        screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        main = screen.get();
        main.findViewById(R.id.action_meetings).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the Sessions item, as a user's pick
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.nav_sessions));
        // Idling commits the fragment transaction so the fragment can be found by its "Sessions"
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        SessionMainFragment sessions = (SessionMainFragment) main.getSupportFragmentManager().findFragmentByTag("Sessions");
        // Loading is done once the pager has an adapter and the progress dialog has closed.
        waitFor(() -> pager(sessions).getAdapter() != null && !main.getpDialog().isShowing());
        return sessions;
    }

    private static ViewPager pager(SessionMainFragment sessions) {
        return sessions.getView().findViewById(R.id.vpSessions);
    }

    /** Taps the tab as a user would and answers its list once the page is laid out. */
    private static RecyclerView showTab(SessionMainFragment sessions, int tab) {
        ((TabLayout) sessions.getView().findViewById(R.id.tlSessions)).getTabAt(tab).select();
        // Waits until that page's view is attached and laid out, so that the RecyclerView's
        // children are its visible rows.
        Fragment page = ((FragmentPagerAdapter) pager(sessions).getAdapter()).getItem(tab);
        waitFor(() -> page.getView() != null && page.getView().isAttachedToWindow() && !page.getView().isLayoutRequested());
        return page.getView().findViewById(R.id.rvListing);
    }

    /** A one-hour meeting as the stand-in sends it, starting the given seconds from now. */
    private static MeetingBean meeting(String id, String password, long startInSeconds) {
        // Begins from the current time at +08:00, so a negative offset gives a meeting that has
        // started or ended.
        OffsetDateTime start = OffsetDateTime.now(SERVER_ZONE).plusSeconds(startInSeconds);
        Map<String, Object> json = Map.of("meeting_id", id, "title", id, "description", "<p>About</p>",
                "start_date_time", SERVER_TIME.format(start), "end_date_time", SERVER_TIME.format(start.plusHours(1)),
                "duration", 60, "password_attendee", password, "private_url", "private/" + id,
                "public_url", "public/" + id);
        // Passing the map through Gson fills the bean from the server's JSON field names; for
        // "mtg-1001" the title is also "mtg-1001" and the URLs are "private/mtg-1001" and
        // "public/mtg-1001".
        return new Gson().fromJson(new Gson().toJson(json), MeetingBean.class);
    }

    /** Opens the detail as a tab does: the meeting in "data", and the tab's flag if any. */
    private SessionDetailActivity detail(MeetingBean meeting, String flag) {
        Intent intent = new Intent(app, SessionDetailActivity.class).putExtra("data", meeting);
        // The flag, when given, is added as a true boolean extra, matching what the tabs pass.
        return launch(SessionDetailActivity.class, flag == null ? intent : intent.putExtra(flag, true));
    }

    /** Title, start, end, duration and date as a row (or the detail) should show them. */
    private static String shown(MeetingBean m, boolean dated) {
        // Times appear in the device zone as 12-hour clock times; a duration of 90 would read "1
        // h:30 m".
        return m.getTitle() + "|" + local(m.getStartDateTime(), "hh:mm a") + "|" + local(m.getEndDateTime(), "hh:mm a")
                + "|" + m.getDuration() / 60 + " h:" + m.getDuration() % 60 + " m|"
                + (dated ? "Date: " + local(m.getStartDateTime(), "dd-MM-yyyy") : "");
    }

    private static String row(View row) {
        // Reads the same five fields in the same order as shown(); views absent from the screen
        // read as empty.
        return text(row, R.id.tvSessionname) + "|" + text(row, R.id.tvSessionStartTime) + "|"
                + text(row, R.id.tvSessionEndTime) + "|" + text(row, R.id.tvSessionTime) + "|" + text(row, R.id.tvDate);
    }

    /** A server time in the device's zone. */
    private static String local(String serverTime, String pattern) {
        // Turns the +08:00 server time into an instant and formats it in the device's default
        // zone.
        return Instant.ofEpochMilli(millis(serverTime)).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern(pattern));
    }

    private static long millis(String serverTime) {
        // A server time of 08:00:00 at +08:00 is 00:00:00 UTC on the same day.
        return LocalDateTime.parse(serverTime, SERVER_TIME).toInstant(SERVER_ZONE).toEpochMilli();
    }

    private static List<InsertStatement> inserts(Activity activity) {
        // Lists every insert made through the activity's content resolver, in order.
        return shadowOf(activity.getContentResolver()).getInsertStatements();
    }

    private static String dialogMessage() {
        // Reads the message view of the dialog shown most recently.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // A missing view reads as "" rather than throwing.
        return view == null ? "" : view.getText().toString();
    }
}
