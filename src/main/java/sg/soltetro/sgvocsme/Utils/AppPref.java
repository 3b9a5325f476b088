package sg.soltetro.sgvocsme.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import sg.soltetro.sgvocsme.Dashboard.Beans.CourseUrlBean;
import sg.soltetro.sgvocsme.LoginSplash.LoginActivity;

/**
 * The app's saved state, kept in one SharedPreferences file.
 */
public class AppPref {
    private static final String PREF_NAME = "sgvocsme";
    private static final String LANGUAGE = "language";
    public static final String OFFLINE_COURSES = "offline_courses";
    /**
     * Set before MainActivity recreates itself, so that it comes back on the Profile tab.
     */
    public static final String ToProfile = "to_profile";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Answers "" for a key that was never saved.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The language code chosen by the user, "en" until one is saved.
     */
    public static String getLanguage(Context context) {
        return prefs(context).getString(LANGUAGE, "en");
    }

    public static void saveLanguage(Context context, String code) {
        prefs(context).edit().putString(LANGUAGE, code).apply();
    }

    /**
     * The courses downloaded for offline use, in the order they were saved; empty when none.
     */
    public static ArrayList<CourseUrlBean> getOfflineCourses(Context context) {
        ArrayList<CourseUrlBean> courses = new Gson().fromJson(getString(context, OFFLINE_COURSES),
                new TypeToken<ArrayList<CourseUrlBean>>() {
                }.getType());
        return courses != null ? courses : new ArrayList<>();
    }

    /**
     * Forgets the signed-in user and opens the login screen on a new task.
     */
    public static void logoutUser(Context context) {
        prefs(context).edit().remove("loginResp").remove("profile_resp").remove("companyOther")
                .remove("TNC").remove("token").apply();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
