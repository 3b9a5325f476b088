/*
 * Gives each screen the shared basics it builds on. onCreate applies the saved language, reads the
 * saved login and profile JSON into fields, and builds one progress dialog that showProgress and
 * hideProgress toggle. Messages go out as toasts or OK dialogs, and dialogs are skipped once the
 * screen is finishing. Offline courses are kept as one JSON list under AppPref.OFFLINE_COURSES:
 * saveCourseContent reads the whole list, edits it and writes it back, and getCourseContent
 * searches it by course id. Permission results are passed to RequestPermissionHandler, so a
 * request made through it from such a screen gets its answer.
 */
package sg.soltetro.sgvocsme;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import sg.soltetro.sgvocsme.Dashboard.Beans.CourseBean;
import sg.soltetro.sgvocsme.Dashboard.Beans.CourseUrlBean;
import sg.soltetro.sgvocsme.Dashboard.Beans.ProfileBean;
import sg.soltetro.sgvocsme.LoginSplash.Beans.loginBean;
import sg.soltetro.sgvocsme.Utils.AppPref;
import sg.soltetro.sgvocsme.Utils.RequestPermissionHandler;

/**
 * Base of every screen: the saved login and profile, the progress dialog, messages, the offline
 * course store, downloads to disk and calendar events. Each screen shows in the saved language.
 */
public class BaseActivity extends AppCompatActivity {
    public Gson gson = new Gson();
    /**
     * Null when nothing was saved: AppPref.getString answers "" for a missing key, and Gson parses
     * an empty string to null.
     */
    public loginBean loginResp;
    public ProfileBean profileBean;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so every string and layout the screen loads afterwards comes
        // from the saved locale.
        applyLanguage(this);
        super.onCreate(savedInstanceState);
        loginResp = gson.fromJson(AppPref.getString(this, "loginResp"), loginBean.class);
        profileBean = gson.fromJson(AppPref.getString(this, "profile_resp"), ProfileBean.class);
        // pDialog must exist before showProgress or hideProgress run, because neither checks it
        // for null.
        initProgressDialog();
    }

    /**
     * Builds a Locale from the saved code ("en" when none was saved), makes it the JVM default and
     * pushes it into this context's resource configuration.
     */
    static void applyLanguage(Context context) {
        Locale locale = new Locale(AppPref.getLanguage(context));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RequestPermissionHandler.onRequestPermissionsResult(requestCode, grantResults);
    }

    public void initProgressDialog() {
        // The null check lets repeated calls keep the same dialog rather than build a second one.
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.please_wait));
            // Back presses cannot dismiss it; only hideProgress closes it.
            pDialog.setCancelable(false);
        }
    }

    public ProgressDialog getpDialog() {
        return pDialog;
    }

    public void showProgress() {
        // Showing a window for a finishing activity can fail, and the isShowing check stops a
        // second show while one is up.
        if (!isFinishing() && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    public void hideProgress() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * A message from the server (or about it). A toast, so it stays readable when the screen
     * closes right after.
     */
    public void showServerError(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showNetworkAlert() {
        showMessageDialog(getString(R.string.app_name), getString(R.string.no_internet));
    }

    public void showMessageDialog(String title, String message) {
        // A finishing activity cannot show a new dialog, so the message is dropped.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * True for null, "" and whitespace such as "  ", because the text is trimmed first.
     */
    public boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * The screen's back arrow (ivBack) closes it.
     */
    public void backInit() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Keeps a downloaded course for offline use, replacing an earlier copy of the same course.
     */
    public void saveCourseContent(CourseUrlBean courseUrlBean) {
        ArrayList<CourseUrlBean> courses = AppPref.getOfflineCourses(this);
        // Walks backwards so a removal does not shift the next unchecked entry; with matches at 1
        // and 2, both go.
        for (int i = courses.size() - 1; i >= 0; i--) {
            // Matches on the course id only, so every stored copy of the same course is removed.
            if (courses.get(i).getCourseBean().getCourseid() == courseUrlBean.getCourseBean().getCourseid()) {
                courses.remove(i);
            }
        }
        // Appended last, so a saved-again course moves to the end of the list.
        courses.add(courseUrlBean);
        AppPref.setString(this, AppPref.OFFLINE_COURSES, gson.toJson(courses));
    }

    /**
     * The offline copy of this course, or null when it was not downloaded.
     */
    public CourseUrlBean getCourseContent(CourseBean courseBean) {
        for (CourseUrlBean course : AppPref.getOfflineCourses(this)) {
            if (course.getCourseBean() != null && course.getCourseBean().getCourseid() == courseBean.getCourseid()) {
                return course;
            }
        }
        return null;
    }

    /**
     * Streams a downloaded course package to <external files>/<courseid>.zip and answers the file's
     * path, or null when it could not be written.
     */
    public String writeResponseBodyToDisk(ResponseBody body, CourseBean courseBean) {
        // The name is the course id, so course 42 is written to 42.zip and a new download of it
        // overwrites the old file.
        File file = new File(getExternalFilesDir(null), courseBean.getCourseid() + ".zip");
        // try-with-resources closes both streams whether the copy ends normally or with an
        // exception.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies up to 8192 bytes per pass until read answers -1 at end of stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Adds an event to the device's first calendar. Needs the calendar permissions.
     */
    public void setCalendarEvent(Context context, Date start, Date end, String title, String description) {
        ContentResolver resolver = context.getContentResolver();
        // Stays 1 when the cursor is null or has no rows.
        long calendarId = 1;
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            // Takes the first row in the order the provider returns it.
            if (cursor != null && cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        // Milliseconds since the epoch, the unit DTSTART and DTEND expect.
        values.put(CalendarContract.Events.DTSTART, start.getTime());
        values.put(CalendarContract.Events.DTEND, end.getTime());
        // The calendar provider requires EVENT_TIMEZONE on insert.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        showMessageDialog(getString(R.string.success), getString(R.string.event_added));
    }
}
