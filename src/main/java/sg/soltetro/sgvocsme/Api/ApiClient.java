/*
 * Hands out the three shared Retrofit instances kept as static fields on VocApp, without building
 * any of its own.
 */
package sg.soltetro.sgvocsme.Api;

import retrofit2.Retrofit;

import sg.soltetro.sgvocsme.VocApp;

public class ApiClient {

    public static Retrofit getClient() {
        return VocApp.retrofit;
    }
    public static Retrofit getSessionsClient() {
        return VocApp.retrofitSessions;
    }

    public static Retrofit getCourseDownloadClient() {
        return VocApp.retrofitCourse;
    }
}
