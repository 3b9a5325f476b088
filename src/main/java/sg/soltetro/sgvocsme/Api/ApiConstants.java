/*
 * Holds the base URLs and endpoint paths that the Retrofit interfaces use. Each endpoint path has
 * no leading slash, so Retrofit appends it to the path of the client's base URL instead of
 * replacing that path.
 */
package sg.soltetro.sgvocsme.Api;

public class ApiConstants {
    public static final String BASE_URL ="https://mapi.learning.example/api/AppPress/";
    public static final String BASE_URL_SESSIONS ="https://learning.example/api/";
    public static final String COURSE_BASE_URL ="http://portal.coursehost.example";
    public static final String LOGIN_API ="validatelogin";
    public static final String GET_USERPROFILE ="getuserprofile";
    public static final String GET_COMPANY_OTHER_INFO ="getcompanyotherinfo";
    public static final String GET_CETEGORY_BY_USERID ="getcategorybyuserid";
    public static final String GET_COURSE_BY_CATEGORY ="getcourselistbycategory";
    public static final String GET_DOWNLOAD_COURSE_URL ="getdownloadurlbycourseid";
    public static final String GET_PUSH ="getpushnotificationbyuser";
    public static final String UPDATE_PROFILE ="updateuserprofile";
    public static final String FORGOT_PASSWORD ="forgotpassword";
    public static final String GET_COURSE_QRCODE ="getcourseurlbyqrcode";
    public static final String GET_SESSIONS ="get/session";
    public static final String GET_MEETING_URL ="launch/student/meeting";
    public static final String GET_TOKEN ="token/create";

}
