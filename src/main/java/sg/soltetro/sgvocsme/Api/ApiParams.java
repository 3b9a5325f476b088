/*
 * Lists the form field names that callers put into the FieldMap maps passed to ApiInterface. Each
 * value is sent verbatim as a field name, so its spelling and case, such as the capital P in the
 * password key, must stay exactly as written.
 */
package sg.soltetro.sgvocsme.Api;

public class ApiParams {
    public static final String APIKEY ="apiKey";
    public static final String USER_SECURITY_KEY="userSecurityKey";
    public static final String EMAIL="email";
    public static final String PASSWORD="Password";
    public static final String CID="cid";
    public static final String USERNAME="username";
    public static final String PROFILEIMAGNAME="ProfileImgName";
    public static final String BASESTRING="base64ProfileImg";
    public static final String FIRSTNAME="fname";
    public static final String LASTNAME="lname";
    public static final String PHONE="phone";
    public static final String ADDRESS="address";
    public static final String NEWPASSWORD="newpassword";
    public static final String CURRENTPASSWORD="currentpassword";
    public static final String CATEGORY_ID="categoryid";
    public static final String EMAIL_ID="email_id";
    public static final String DEVICEID="deviceId";
    public static final String DEVICETYPE="devicetype";
    public static final String TOKEN="devicetoken";
    public static final String CODE="qrcode";
    public static final String MEETING_PASSWORD="meeting_password";
    public static final String MEETING_ID="meeting_id";
    public static final String USER_ID="user_id";

}
