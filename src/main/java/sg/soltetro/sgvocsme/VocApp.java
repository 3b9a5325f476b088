package sg.soltetro.sgvocsme;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import sg.soltetro.sgvocsme.Api.ApiConstants;
import sg.soltetro.sgvocsme.Api.NetworkConnectivity;

/**
 * The Application: builds the shared Retrofit instances that ApiClient hands out and the
 * NetworkConnectivity that screens ask before a call.
 */
public class VocApp extends Application {
    /**
     * Setting that points the app at another server, e.g. "http://127.0.0.1:8080": it replaces the
     * scheme, host and port of the base URLs and keeps their paths.
     */
    public static final String SERVER_PROPERTY = "vocapp.server";

    public static Retrofit retrofit;
    public static Retrofit retrofitSessions;
    public static Retrofit retrofitCourse;
    public static NetworkConnectivity networkConnectivity;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        networkConnectivity = new NetworkConnectivity(this);
        retrofit = buildRetrofit(ApiConstants.BASE_URL);
        retrofitSessions = buildRetrofit(ApiConstants.BASE_URL_SESSIONS);
        retrofitCourse = buildRetrofit(ApiConstants.COURSE_BASE_URL);
    }

    /**
     * Scalars come first so that Call&lt;String&gt; (forgotpassword) gets the plain text; every
     * other reply goes through Gson. Callbacks run on the main thread.
     */
    private static Retrofit buildRetrofit(String baseUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(serverUrl(baseUrl))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }

    static String serverUrl(String baseUrl) {
        String server = System.getProperty(SERVER_PROPERTY, "");
        if (server.isEmpty()) {
            return baseUrl;
        }
        int pathStart = baseUrl.indexOf('/', baseUrl.indexOf("://") + 3);
        String path = pathStart < 0 ? "/" : baseUrl.substring(pathStart);
        return server.replaceAll("/+$", "") + path;
    }
}
