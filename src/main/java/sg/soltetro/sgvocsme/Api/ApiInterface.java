/*
 * Declares every form-encoded POST call the app makes, with each request body sent as a map of
 * form fields whose keys come from ApiParams. Callers get a Retrofit client from ApiClient, create
 * this interface from it, and enqueue or execute the returned Call. Each call's response is
 * decoded into the bean type named in its Call, so a change to the response shape has to be made
 * in that bean.
 */
package sg.soltetro.sgvocsme.Api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import sg.soltetro.sgvocsme.Dashboard.Beans.BannerResp;
import sg.soltetro.sgvocsme.Dashboard.Beans.CourseResp;
import sg.soltetro.sgvocsme.Dashboard.Beans.CourseUrlBean;
import sg.soltetro.sgvocsme.Dashboard.Beans.NotificationResp;
import sg.soltetro.sgvocsme.Dashboard.Beans.ProfileResp;
import sg.soltetro.sgvocsme.Dashboard.Beans.QrCourseBean;
import sg.soltetro.sgvocsme.Dashboard.Beans.StatusBean;
import sg.soltetro.sgvocsme.LoginSplash.Beans.CompanyDataResp;
import sg.soltetro.sgvocsme.LoginSplash.Beans.loginBean;
import sg.soltetro.sgvocsme.Sessions.Beans.MeetingResp;
import sg.soltetro.sgvocsme.Sessions.Beans.SessionResp;
import sg.soltetro.sgvocsme.Sessions.Beans.TokenBean;

public interface ApiInterface {
    /*------------------Authentication------------------*/
    @FormUrlEncoded
    @POST(ApiConstants.LOGIN_API)
    Call<loginBean> userLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiConstants.GET_USERPROFILE)
    Call<ProfileResp> getUserProfile(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiConstants.GET_COMPANY_OTHER_INFO)
    Call<CompanyDataResp> getCompanyOtherInfo(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST(ApiConstants.GET_CETEGORY_BY_USERID)
    Call<BannerResp> getCategoryById(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiConstants.GET_COURSE_BY_CATEGORY)
    Call<CourseResp> getCourseByCategory(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiConstants.GET_DOWNLOAD_COURSE_URL)
    Call<CourseUrlBean> getDownloadCourseUrl(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiConstants.GET_PUSH)
    Call<NotificationResp> getPushNotifications(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiConstants.UPDATE_PROFILE)
    Call<StatusBean> updateUserProfile(@FieldMap Map<String, String> params);


    /**
     * This is the only call whose response is typed as a plain String rather than a response bean.
     */
    @FormUrlEncoded
    @POST(ApiConstants.FORGOT_PASSWORD)
    Call<String> forgotPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiConstants.GET_COURSE_QRCODE)
    Call<QrCourseBean> getCourseQrCode(@FieldMap Map<String, String> params);

    /**
     * Only this call and getMeetingUrl send an Authorization header, and the caller passes its
     * full value, so any scheme prefix must already be part of the string.
     */
    @FormUrlEncoded
    @POST(ApiConstants.GET_SESSIONS)
    Call<SessionResp> getSessions(@FieldMap Map<String, String> params,@Header("Authorization") String Auth);

    @FormUrlEncoded
    @POST(ApiConstants.GET_MEETING_URL)
    Call<MeetingResp> getMeetingUrl(@FieldMap Map<String, String> params,@Header("Authorization") String Auth);

    /**
     * getToken sends no Authorization header, unlike the two session calls above it.
     */
    @FormUrlEncoded
    @POST(ApiConstants.GET_TOKEN)
    Call<TokenBean> getToken(@FieldMap Map<String, String> params);

}
