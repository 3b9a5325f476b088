package sg.soltetro.sgvocsme;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import sg.soltetro.sgvocsme.Dashboard.MainActivity;
import sg.soltetro.sgvocsme.LoginSplash.LoginActivity;
import sg.soltetro.sgvocsme.Utils.AppPref;
import stubserver.VocStubServer;

/**
 * Runs the app under Robolectric against the server stand-in, which each test class starts on a
 * free loopback port; VocApp is pointed at it through its setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static VocStubServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = VocStubServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(VocApp.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each test has a new Application; Firebase keeps its instances in static state.
     */
    @After
    public void clearFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Lets the main looper run until the condition holds, for at most 10 seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in time");
    }

    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Waits for the next activity start and answers its Intent.
     */
    protected Intent waitForStartedActivity() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStartedActivity()) != null);
        return started[0];
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Signs in on the login screen as a user would and agrees to the terms, so the next screens
     * find the saved login, company texts and profile.
     */
    protected void signIn(String username, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.etUserId, username);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> !AppPref.getString(app, "companyOther").isEmpty());
        AppPref.setBoolean(app, "TNC", true);
        while (nextStartedActivity() != null) {
            // drops the Terms start
        }
    }

    /** Signs in and opens the Dashboard, waiting until the Home tab has built its category list. */
    protected MainActivity openHome(String username, String password) {
        signIn(username, password);
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        RecyclerView categories = main.findViewById(R.id.rvCategories);
        waitFor(() -> categories.getAdapter() != null);
        return main;
    }

    /** The row at this position of a list, bound by its adapter (on screen or not). */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps a course card of a Home category row; answers the Intent of the screen it starts. */
    protected Intent tapCourse(MainActivity main, int category, int course) {
        RecyclerView courses = row(main.findViewById(R.id.rvCategories), category).findViewById(R.id.rvCategory);
        row(courses, course).findViewById(R.id.llParent).performClick();
        return waitForStartedActivity();
    }

    /** Sends every call of the app's main Retrofit to a path the server stand-in doesn't know: each answers 404. */
    protected static void everyCallAnswersNotFound() {
        VocApp.retrofit = VocApp.retrofit.newBuilder().client(new OkHttpClient.Builder().addInterceptor(chain ->
                chain.proceed(chain.request().newBuilder().url(server.baseUrl() + "/gone").build())).build()).build();
    }

    /**
     * What a pull on a SwipeRefreshLayout ends in: its refresh listener, reached directly, since
     * Robolectric draws no frames to end the pull's animation.
     */
    protected static void pullToRefresh(View layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
